/*
 * Sends the text line's pause value with the selected character's id, or with -1 when no character
 * is selected.
 */
package screen;

import unnamed.Action;
import unnamed.PacketSender;
import unnamed.TextLine;

final class SendRequestAction implements Action {
    private TextLine target;

    public SendRequestAction(ChatState screen, TextLine textLine) {
        target = textLine;
    }

    @Override
    public final void execute() {
        PacketSender.getInstance().sendShortInt(target.pause, ChatState.selectedCharacter != null ? ChatState.selectedCharacter.id : -1);
    }
}
