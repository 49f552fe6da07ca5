/*
 * Asks for confirmation before removing the item under the grid cursor. The list is first narrowed
 * to attributes whose sprite exists and whose alpha is neither 30 nor 40. The cursor then indexes
 * that narrowed list, and confirming runs a RemoveItemAction built from both lists.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.Attribute;
import unnamed.ItemGridMenu;
import unnamed.SpriteObject;
import unnamed.Text;

import java.util.Vector;

final class FilterAndConfirmAction implements Action {
    private ChatState owner;
    private Vector list;
    private int extra;
    private int flag;

    public FilterAndConfirmAction(ChatState screen, Vector vectorList, int flag, int extra) {
        this.owner = screen;
        this.list = vectorList;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public final void execute() {
        Vector filtered = new Vector();
        for (int i = 0; i < list.size(); ++i) {
            Attribute attribute = (Attribute) list.elementAt(i);
            SpriteObject spriteObject = SpriteTable.get(attribute.index);
            if (spriteObject != null && spriteObject.alpha != 30 && spriteObject.alpha != 40) {
                filtered.addElement(attribute);
            }
        }
        // A cursor past the end of the narrowed list does nothing; for example, cursor 3 with two
        // matches shows no prompt.
        if (ItemGridMenu.cursor < filtered.size()) {
            Attribute attribute2 = (Attribute) filtered.elementAt(ItemGridMenu.cursor);
            SpriteObject spriteObject = SpriteTable.get(attribute2.index);
            if (!SpriteTable.has((int) spriteObject.alpha) || flag == 1) {
                // The flag is passed on as the amount to send and extra as the mode.
                CanvasAvatar.showConfirm(Text.deleteItemQuestion, new RemoveItemAction(owner, list, flag, extra, spriteObject, filtered, attribute2, ChatState.instance));
            }
        }
    }
}
