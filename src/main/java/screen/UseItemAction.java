package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import unnamed.Action;
import unnamed.ActionSender;
import unnamed.ItemGridMenu;

/**
 * Confirmed use of an item from the item grid: the item goes to the target character, or to the
 * local player when the target is -1 (packet 59).
 */
final class UseItemAction implements Action {
    private int itemId;
    private int targetId;

    public UseItemAction(ChatState screen, int item, int type, int target) {
        itemId = item;
        targetId = target;
    }

    @Override
    public final void execute() {
        ActionSender.getInstance().sendIntShort(targetId != -1 ? targetId : GameMidlet.gameData.id, itemId);
        CanvasAvatar.closeDialog();
        ItemGridMenu.getInstance().goBack();
    }
}
