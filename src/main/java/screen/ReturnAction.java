/*
 * Leaves the item grid menu, first applying the item unless the code is 0 while Board.mode is not
 * -1.
 */
package screen;

import unnamed.Action;
import unnamed.ItemGridMenu;

final class ReturnAction implements Action {
    private int code;
    private short itemId;

    public ReturnAction(ChatState screen, int newCode, short item) {
        code = newCode;
        itemId = item;
    }

    @Override
    public final void execute() {
        if (code != 0 || Board.mode == -1) {
            ChatState.applyItem(itemId);
        }
        ItemGridMenu.getInstance().goBack();
    }
}
