/*
 * Sends the byte 1 with the stored index through ActionSender, then closes the open dialog.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.ActionSender;

final class ShowAlertAction implements Action {
    private int index;

    public ShowAlertAction(ChatState screen, int flag) {
        index = flag;
    }

    @Override
    public final void execute() {
        ActionSender.getInstance().sendByteInt(1, index);
        CanvasAvatar.closeDialog();
    }
}
