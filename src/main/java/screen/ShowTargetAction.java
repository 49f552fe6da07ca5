/*
 * When run, asks the kept FarmScreen to use the stored record with a count of 1.
 */
package screen;

import unnamed.Action;
import unnamed.IdRecord;

final class ShowTargetAction implements Action {
    private IdRecord entry;
    private FarmScreen owner;

    public ShowTargetAction(FarmScreen owner2, FarmScreen owner3, IdRecord entry2) {
        // The second FarmScreen argument is the one kept; the first is ignored.
        this.owner = owner3;
        this.entry = entry2;
    }

    @Override
    public final void execute() {
        this.owner.useItem(this.entry, 1);
    }
}
