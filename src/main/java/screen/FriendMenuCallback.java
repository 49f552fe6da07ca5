/*
 * Builds and opens the popup of per-list actions that parseFriendList puts behind the Menu
 * softkey. execute turns each name the server sent into a MenuItem running MenuOptionAction with
 * the list id, action byte, kinds array and the item's index. For the friend list it adds the chat
 * item first and, unless loading, refresh and remove last. The popup is placed at the selected
 * row, kept clear of the screen bottom. While a refresh is pending, the stored actionMenu is
 * activated instead.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import unnamed.MenuItem;

/**
 * Opens the action list menu for the selected entry.
 */
final class FriendMenuCallback implements unnamed.Action {
    private FriendListScreen owner;
    private String[] names;
    /**
     * Holds the list key passed by parseFriendList.
     */
    private String friendName;
    private byte[] kinds;
    /**
     * Holds the list id read from the payload.
     */
    private int count;
    /**
     * Holds the payload's action byte.
     */
    private byte flag;

    public FriendMenuCallback(FriendListScreen owner, String[] names, String friendName, byte[] kinds, int count, byte flag) {
        this.owner = owner;
        this.names = names;
        this.friendName = friendName;
        this.kinds = kinds;
        this.count = count;
        this.flag = flag;
    }

    @Override
    public final void execute() {
        // While a refresh is pending, the popup is skipped and actionMenu runs directly.
        if (!FriendListScreen.instance.refreshPending) {
            com.TeaM.Avatar.DebugLog.log("IActionListMenu: " + friendName.equals(FriendListScreen.friendListKey));
            Vector items = new Vector();
            if (friendName.equals(FriendListScreen.friendListKey)) {
                items.addElement(FriendListScreen.instance.actionMenu);
            }
            for (int i = 0; i < names.length; i++) {
                items.addElement(new MenuItem(names[i], new MenuOptionAction(owner, count, flag, kinds, i)));
            }
            if (!FriendListScreen.instance.loading && friendName.equals(FriendListScreen.friendListKey)) {
                items.addElement(new MenuItem(unnamed.Text.refresh, 3, FriendListScreen.instance));
                // delete mode (command 2): a tap on a row's right edge then asks to remove that friend
                items.addElement(new MenuItem(unnamed.Text.remove, 2, FriendListScreen.instance));
            }
            // Screen y of the selected row's centre: with row 3, height 120, scroll 100 and origin
            // 80, 360-100+80+60 = 400.
            int y = FriendListScreen.instance.selectedIndex3 * FriendListScreen.instance.rowHeight2 - unnamed.CameraScroller.scrollY + CanvasAvatar.listView.mapOriginY + FriendListScreen.instance.rowHeight2 / 2;
            // Moves the popup up so its bottom stays 20*uiScale above the screen bottom.
            if (ScrollMenu2.getInstance().height + y > CanvasAvatar.screenHeight - FriendListScreen.uiScale * 20) {
                y = CanvasAvatar.screenHeight - ScrollMenu2.getInstance().height - FriendListScreen.uiScale * 20;
            }
            // Centred horizontally.
            ScrollMenu2.getInstance().open(items, CanvasAvatar.screenWidth / 2 - ScrollMenu2.getInstance().width / 2, y);
            return;
        }
        FriendListScreen.instance.actionMenu.activate();
    }
}
