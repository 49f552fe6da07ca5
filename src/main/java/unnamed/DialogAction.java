/*
 * Sends the text typed in the shared input dialog through the packet sender singleton, tagged with
 * a zero byte.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class DialogAction
        implements Action {
    DialogAction(final FarmScreen owner) {
    }

    @Override
    public final void execute() {
        final PacketSender requestWriter = PacketSender
                .getInstance();
        final String text = CanvasAvatar.inputDialog.getText();
        requestWriter.sendStringByte(text, (byte) 0);
    }
}
