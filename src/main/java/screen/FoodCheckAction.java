/*
 * When run, looks through FarmScreen.bagItems for a food entry that fits the target monster and
 * uses it on that monster. If no entry fits, it shows an out-of-food message and sends touch code
 * 8 to the farm screen. The monster's AnimalDef rank is matched against each entry's entity type.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.AnimalDef;
import unnamed.IdRecord;
import unnamed.ItemIcon2;
import unnamed.Monster;

final class FoodCheckAction implements Action {
    private FarmScreen owner;
    private Monster target;

    public FoodCheckAction(FarmScreen owner2, Monster target2) {
        this.owner = owner2;
        this.target = target2;
    }

    @Override
    public final void execute() {
        // Stays false when bagItems is empty or no entry passes the test, and that is what leads
        // to the message branch below.
        boolean available = false;
        AnimalDef monsterDef = GameData.getAnimalDef(this.target.type);

        // The first bag entry whose entity has the monster's rank, count 5 and stock left triggers a
        // use. Later matches are skipped.
        for (int i = 0; i < FarmScreen.bagItems.size(); i++) {
            IdRecord entry = (IdRecord) FarmScreen.bagItems.elementAt(i);
            ItemIcon2 zone = FarmScreen.findEntity(entry.id);
            // The entity is looked up by entry.id, but the stock checked is entry.extra. An entry
            // with extra 0 is passed over even when its entity matches.
            if (zone.type == monsterDef.rank && zone.count == 5 && entry.extra > 0) {
                available = true;
                this.target.recruitable = false;
                // The icon's x field is what goes to tryUseItem as the item, together with the
                // monster's id.
                FarmScreen.getInstance().tryUseItem(zone.x, this.target.id);
                this.owner.onTouchUp(27, -1);
                break;
            }
        }

        if (!available) {
            CanvasAvatar.showMessage("Kho của bạn đã hết thức ăn, xin vào cửa hàng để mua.");
            FarmScreen.getInstance().onTouchUp(8, -1);
        }
    }
}
