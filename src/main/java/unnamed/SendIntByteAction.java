package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

// SendIntByteAction - Sends the id, flag and entered text through PacketSender when callback fires
final class SendIntByteAction implements Action {
    private final int id;
    private final byte flag;

    SendIntByteAction(ServerMessageHandler2 handler, int id, byte flag) {
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final void execute() {
        // The text is read when the callback fires, so it holds what was typed. The dialog closes
        // after sending.
        PacketSender.getInstance().sendIntByteString(this.id, this.flag, CanvasAvatar.inputDialog.getText());
        CanvasAvatar.closeDialog();
    }
}
