/*
 * When run, asks the kept FarmScreen to select the entity whose id is the stored record's id.
 */
package screen;

import unnamed.Action;
import unnamed.IdRecord;

final class UseItemAction3 implements Action {
    private IdRecord entry;
    private FarmScreen owner;

    public UseItemAction3(FarmScreen owner2, FarmScreen owner3, IdRecord entry2) {
        // The second FarmScreen argument is the one kept; the first is ignored.
        this.owner = owner3;
        this.entry = entry2;
    }

    @Override
    public final void execute() {
        this.owner.selectEntity(this.entry.id);
    }
}
