package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.ItemIcon2;

/**
 * Offers a shop item for its coin price (level) or gold price (value); the chosen payment sends
 * the buy request through SendItemOneAction or SendItemTwoAction.
 */
final class OpenPromptAction implements Action {
    private FarmScreen owner;
    private ItemIcon2 item;

    public OpenPromptAction(FarmScreen owner2, ItemIcon2 item2) {
        this.owner = owner2;
        this.item = item2;
    }

    @Override
    public final void execute() {
        CanvasAvatar.showPurchase(this.item.level, this.item.value, new SendItemOneAction(this.owner, this.item.x, 1, 1), new SendItemTwoAction(this.owner, this.item.x, 1, 1), new NoOpActionW(this.owner));
    }
}
