/*
 * Action that sends the held record's id as a short through the ActionSender singleton, then
 * closes the open dialog.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.ActionSender;
import unnamed.Action;
import unnamed.IdRecord;

final class CloseAndRefreshAction implements Action {
    private IdRecord target;

    public CloseAndRefreshAction(ChatState screen, IdRecord idRecord) {
        target = idRecord;
    }

    @Override
    public final void execute() {
        ActionSender.getInstance().sendShort(target.id);
        CanvasAvatar.closeDialog();
    }
}
