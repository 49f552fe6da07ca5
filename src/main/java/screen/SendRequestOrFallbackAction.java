/*
 * Mode 0 declines the stored id. Any other mode sends the text line's pause value with the
 * selected character's id, or -1 when none is selected.
 */
package screen;

import unnamed.Action;
import unnamed.PacketSender;
import unnamed.TextLine;

final class SendRequestOrFallbackAction implements Action {
    private int id;
    private TextLine target;
    private int mode;

    public SendRequestOrFallbackAction(ChatState screen, int index, int arg, TextLine textLine) {
        id = index;
        target = textLine;
        // The constructor's third argument becomes mode and its second becomes id.
        mode = arg;
    }

    @Override
    public final void execute() {
        if (mode == 0) {
            PacketSender.getInstance().sendDeclineId(id);
        } else {
            PacketSender.getInstance().sendShortInt(target.pause, ChatState.selectedCharacter != null ? ChatState.selectedCharacter.id : -1);
        }
    }
}
