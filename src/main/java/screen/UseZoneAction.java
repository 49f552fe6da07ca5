/*
 * When run, asks the kept FarmScreen to select the entity given by the stored icon's x field.
 */
package screen;

import unnamed.Action;
import unnamed.ItemIcon2;

final class UseZoneAction implements Action {
    private ItemIcon2 entry;
    private FarmScreen owner;

    public UseZoneAction(FarmScreen owner2, FarmScreen owner3, ItemIcon2 entry2) {
        // The second FarmScreen argument is the one kept; the first is ignored.
        this.owner = owner3;
        this.entry = entry2;
    }

    @Override
    public final void execute() {
        this.owner.selectEntity(this.entry.x);
    }
}
