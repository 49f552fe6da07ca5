/*
 * Action that hands its stored record to the owning ChatState's openRecord when executed.
 */
package screen;

import unnamed.Action;
import unnamed.IdRecord;

final class OpenDialogAction implements Action {
    private IdRecord target;
    private ChatState owner;

    public OpenDialogAction(ChatState screen, IdRecord idRecord) {
        owner = screen;
        target = idRecord;
    }

    @Override
    public final void execute() {
        owner.openRecord(target);
    }
}
