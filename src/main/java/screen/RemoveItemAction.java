/*
 * Removes a confirmed item. It sends the sprite's imageId with the amount, drops the cursor's
 * entry from the narrowed list and the attribute from the full list, then refreshes the view.
 */
package screen;

import unnamed.Action;
import unnamed.Attribute;
import unnamed.FarmScreen;
import unnamed.ItemGridMenu;
import unnamed.PacketSender;
import unnamed.SpriteObject;

import java.util.Vector;

final class RemoveItemAction implements Action {
    private ChatState owner;
    private Attribute entry;
    private SpriteObject info;
    private Vector list;
    private Vector entries;
    private int amount;
    private int mode;

    /**
     * The first ChatState is ignored, and owner comes from the last argument.
     */
    public RemoveItemAction(ChatState screenA, Vector entries, int amount, int mode, SpriteObject spriteObject, Vector vector, Attribute attribute, ChatState screenB) {
        owner = screenB;
        entry = attribute;
        info = spriteObject;
        list = vector;
        this.entries = entries;
        this.amount = amount;
        this.mode = mode;
    }

    @Override
    public final void execute() {
        PacketSender.getInstance().sendIntPair(info.imageId, amount);
        // The cursor indexes the narrowed list, so removal by index must use that list.
        list.removeElementAt(ItemGridMenu.cursor);
        entries.removeElement(entry);
        // Mode 0 refreshes the item wheel if it is busy, and ChatState's items otherwise; any
        // other mode refreshes the farm menu.
        if (mode == 0) {
            if (ItemWheelScreen.getInstance().busy) {
                ItemWheelScreen.getInstance().showInventory();
            } else {
                owner.reloadItems();
            }
        } else {
            FarmScreen.getInstance().refreshMenu();
        }
    }
}
