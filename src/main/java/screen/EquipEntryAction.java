package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.ItemIcon2;

/**
 * Throws one food item at the tapped map point for the poultry or the fish to eat.
 */
final class EquipEntryAction implements Action {
    private FarmScreen owner;
    private ItemIcon2 food;
    private int x;
    private int y;

    public EquipEntryAction(FarmScreen owner2, ItemIcon2 food2, int x2, int y2) {
        this.owner = owner2;
        this.food = food2;
        this.x = x2;
        this.y = y2;
    }

    @Override
    public final void execute() {
        CanvasAvatar.closeDialog();
        this.owner.throwFood(this.food, this.x, this.y);
    }
}
