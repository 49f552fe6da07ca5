/*
 * Checks that the player holds enough of every item a crafting request lists, and only then sends
 * the craft selection and resets the item grid menu. spawnList and requirementList are read as
 * parallel arrays, so requirementList must be at least as long as spawnList. The first shortfall
 * shows a not-enough message with that item's name and stops the check.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.IdRecord;
import unnamed.ItemGridMenu;
import unnamed.RequestSender;
import unnamed.StageData;
import unnamed.Text;

final class RequirementCheckAction implements Action {
    private StageData request;

    public RequirementCheckAction(FarmScreen owner, StageData data) {
        this.request = data;
    }

    @Override
    public final void execute() {
        // Entries are checked in order, so the message names only the first missing item, even
        // when several are short.
        for (int i = 0; i < this.request.spawnList.length; i++) {
            String name = "";

            IdRecord got;
            // Ids below 100 are looked up with findItem and ids from 100 up with findStoredItem.
            if (this.request.spawnList[i] < 100) {
                got = FarmScreen.findItem(this.request.spawnList[i]);
                // Ids below 50 take the entity name. Ids 50 to 99 take the animal label, prefixed
                // with the rank 1 or rank 2 text. Any other rank leaves the name empty, so the
                // message is just the not-enough text.
                if (this.request.spawnList[i] < 50) {
                    name = FarmScreen.findEntity(this.request.spawnList[i]).name;
                } else if (GameData.getAnimalDef(this.request.spawnList[i]).rank == 1) {
                    name = new StringBuilder(String.valueOf(Text.typeOneLabel)).append(" ")
                            .append(GameData.getAnimalDef(this.request.spawnList[i]).label).toString();
                } else if (GameData.getAnimalDef(this.request.spawnList[i]).rank == 2) {
                    name = new StringBuilder(String.valueOf(Text.typeTwoLabel)).append(" ")
                            .append(GameData.getAnimalDef(this.request.spawnList[i]).label).toString();
                }
            } else {
                got = FarmScreen.findStoredItem(this.request.spawnList[i]);
                name = FarmScreen.findEntity(this.request.spawnList[i]).name;
            }

            // For example, requirementList[i] = 3 with got.extra = 2 shows the message and returns
            // before anything is sent. A null lookup counts as zero held.
            if (got == null || got.extra < this.request.requirementList[i]) {
                CanvasAvatar.showMessage(new StringBuilder(String.valueOf(Text.notEnough)).append(name).toString());
                return;
            }
        }

        // Reached only after every entry has passed.
        RequestSender.getInstance().sendSelectCraft(this.request.kind);
        ItemGridMenu.getInstance().reset();
    }
}
