package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

// LoginConfirmAction - Confirms the server's -7 question by sending -7 back with the text it came with
final class LoginConfirmAction implements Action {
    private final String reply;

    LoginConfirmAction(GameFlow parent, String reply) {
        this.reply = reply;
    }

    @Override
    public final void execute() {
        // The loading stays up until the server answers: GameFlow.awaitingReply keeps the map
        // screen from hiding it.
        PacketSender sender = PacketSender.getInstance();
        sender.startPacket((byte) -7);
        sender.writeString(this.reply);
        sender.send();
        CanvasAvatar.showLoading();
    }
}
