/*
 * Sends the text line's pause value paired with the selected character's id, falling back to -1
 * when no character is selected. Both branches use the same sendShortInt call.
 */
package screen;

import unnamed.Action;
import unnamed.PacketSender;
import unnamed.TextLine;

final class SendTargetAction implements Action {
    private TextLine target;

    public SendTargetAction(ChatState screen, TextLine textLine) {
        target = textLine;
    }

    @Override
    public final void execute() {
        if (ChatState.selectedCharacter != null) {
            PacketSender.getInstance().sendShortInt(target.pause, ChatState.selectedCharacter.id);
        } else {
            PacketSender.getInstance().sendShortInt(target.pause, -1);
        }
    }
}
