/*
 * Closes the item grid menu, then opens the wheel screen for the item over whichever screen is
 * current once goBack has run.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.ItemGridMenu;

final class SelectItemAction2 implements Action {
    private short itemId;

    public SelectItemAction2(ChatState screen, short item) {
        itemId = item;
    }

    @Override
    public final void execute() {
        ItemGridMenu.getInstance().goBack();
        WheelScreen.getInstance().open(CanvasAvatar.currentScreen, itemId);
    }
}
