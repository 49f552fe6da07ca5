/*
 * Chooses what happens when an item is picked, going by its type. Type 100 asks for confirmation
 * before opening the wheel screen for the item. Type 26 selects the item in ChatState and leaves
 * the grid menu. Any other type either confirms a use or shows the item's info.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.ItemGridMenu;
import unnamed.SpriteObject;
import unnamed.Text;

final class HandleItemAction implements Action {
    private ChatState owner;
    private SpriteObject info;
    private short itemId;
    private int type;
    private String text;
    private int value;
    private int extra;

    public HandleItemAction(ChatState screen, SpriteObject spriteObject, short item, int newType, String newText, int newValue, int newExtra) {
        owner = screen;
        info = spriteObject;
        itemId = item;
        type = newType;
        text = newText;
        value = newValue;
        extra = newExtra;
    }

    @Override
    public final void execute() {
        if (type == 100) {
            CanvasAvatar.showConfirm(Text.useConfirmText, new SelectItemAction2(owner, itemId));
        } else if (type == 26) {
            CanvasAvatar.closeDialog();
            ChatState.getInstance().selectItem(itemId);
            ItemGridMenu.getInstance().goBack();
        } else {
            SpriteObject spriteObject = info;
            // An info whose imageId is -1 is replaced by the table entry for the item id before it
            // is used.
            if (info.imageId == -1) {
                spriteObject = SpriteTable.get(itemId);
            }
            // Types 17 and 18, and a value of -1, skip the confirmation and only show the item's
            // info.
            if (value != -1 && type != 17 && type != 18) {
                CanvasAvatar.showConfirm(text, new UseItemAction(owner, value, type, extra));
            } else {
                ChatState.instance.showItemInfo(spriteObject);
            }
        }
    }
}
