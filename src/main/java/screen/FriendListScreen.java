/*
 * Shows a scrollable list decoded from a server byte payload: either player entries (friends or
 * other players) or text entries with icons. The list lets the user chat, open a friend's details
 * or remove a friend. show either asks the server for the friend list or reparses a cached payload
 * through load. parseFriendList decodes the payload, sets mode2 and hands the entries to
 * enterMode, which stores them in the static items vector and sizes the list view before the
 * softkeys are chosen. render draws only the rows visible at CameraScroller.scrollY, while update,
 * tick and the command callbacks react to touch and menu choices. State is shared through statics
 * (instance, friends, items, cache, pendingAction), so callers go through getInstance.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.Attribute;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.Character;
import unnamed.ScrollMenu2;
import unnamed.Stage;
import unnamed.TextLine;

/**
 * Friend list screen. Displays a scrollable list of friends or of text entries.
 */
public final class FriendListScreen extends BaseScreen {
    /**
     * Singleton built lazily by getInstance. parseFriendList, onTouchUp and FriendMenuCallback
     * read it directly, so it must exist before they run.
     */
    public static FriendListScreen instance;
    /**
     * Friend entries as Character objects. While it is null, show sends a request to the server
     * instead of reparsing the cache. findFriend and command 1 index it without a null check.
     */
    public static Vector friends;
    /**
     * Consumed once by the next friend list that arrives: 1 opens ChatState and 2 sends
     * command 1. enterMode clears it back to 0.
     */
    public static byte pendingAction = 0;
    /**
     * Set when a friend list reaches enterMode in mode 0, then cleared again if pendingAction 2
     * sends command 1 instead of showing the list.
     */
    public static boolean active = false;
    /**
     * Cache key for the friend list. parseFriendList compares the key with it to decide whether
     * player entries carry two extra icon shorts and whether mode 0 is forced.
     */
    public static String friendListKey = "friendlist";
    /**
     * Maps a list key to its raw payload bytes. load reparses from here and reset drops the friend
     * list entry.
     */
    public static Hashtable cache = new Hashtable();
    public static Bitmap[] iconFrames;
    /**
     * Close button frame: update sets 5 while it is pressed and 0 when it is released or dragged
     * off. render divides by 3, so 5 picks avatarFrames[1] and 0 picks avatarFrames[0].
     */
    private static byte iconFrame;
    public static Bitmap[] avatarFrames;
    /**
     * Rows currently shown: TextLine objects in mode 5 and Character objects otherwise. onSelected
     * sets it to null, and render, tick and updateScroll call items.size().
     */
    public static Vector items = new Vector();

    private String title;
    /**
     * parseFriendList sets 5 or 6 from the payload's type byte, then forces 0 for the friend list
     * key.
     */
    private int mode2 = 0; // 0=friend list, 5=text entries, 6=player entries
    /**
     * Highlighted row. enter, enterMode and refreshList put it back to 0.
     */
    public int selectedIndex3;
    /**
     * True from show(true) until enter; FriendMenuCallback omits refresh and remove while it is
     * set.
     */
    public boolean loading = false;
    /**
     * When set, parseFriendList makes actionMenu the left softkey and clears the flag, and
     * FriendMenuCallback activates actionMenu instead of opening its popup.
     */
    public boolean refreshPending = false;
    /**
     * The back or chat item. setMode fires the left softkey only when this is non-null, and the
     * friend list popup lists it first.
     */
    public MenuItem actionMenu;
    /**
     * Set by setSuspended and by enter. While true the selected row is neither highlighted nor
     * scrolled.
     */
    private boolean noScroll = false;
    /**
     * Horizontal shift of the selected row's overflowing text. Negative values draw as 0, so
     * starting at -20 holds the text still for ten steps of +2 before it moves.
     */
    private int scrollOffset2 = -20;
    /**
     * Copy of show's load flag. parseFriendList reads it to keep actionMenu as the left softkey,
     * then clears it.
     */
    private boolean pendingLoad = false;
    public BaseScreen previousScreen;
    /**
     * Right softkey, used only in AvatarMenu mode; enter assigns it.
     */
    private MenuItem refreshItem = new MenuItem(unnamed.Text.close, 1);
    /**
     * True while a touch that began on the close button is held.
     */
    private boolean pressing;
    /**
     * Armed by a press inside the delete strip. The removal dialog opens only on a later release.
     */
    private boolean confirmPending;
    /**
     * Delete mode, switched on by command 2 and off by command 0. While it is set, update watches
     * the strip at the list's edge.
     */
    public boolean touchActive;
    /**
     * Fixed when the instance is built; with uiScale 2 each row is 120 pixels high.
     */
    int rowHeight2 = uiScale * 60;

    /**
     * Find a friend by ID from the friends list.
     */
    public static Character findFriend(int friendId) {
        // Linear scan that returns the first match, so with duplicate ids the earlier entry wins.
        // friends must not be null here.
        for (int i = 0, n = friends.size(); i < n; i++) {
            Character friend = (Character) friends.elementAt(i);
            if (friend.id == friendId) {
                return friend;
            }
        }
        // Returned when no entry has this id.
        return null;
    }

    /**
     * Enter a mode with a new list.
     */
    private void enterMode(int mode, Vector list, BaseScreen screen) {
        // Remember where to return only if the list isn't already showing, so a refresh doesn't
        // make this screen its own previous screen.
        if (CanvasAvatar.currentScreen != this.getInstance()) {
            previousScreen = screen;
        }
        // Branches on the mode2 field, not on the mode argument. Only mode 0 stores friends and
        // consumes pendingAction.
        switch (mode2) {
            case 0: {
                active = true;
                friends = list;
                // Action 1 opens ChatState on its default page instead of showing the list.
                if (pendingAction == 1) {
                    ChatState.getInstance();
                    ChatState.open(ChatState.defaultPage);
                } else if (pendingAction == 2) {
                    // Action 2 stores the list but marks it inactive, and sends command 1 behind a
                    // loading screen.
                    active = false;
                    CanvasAvatar.showLoading();
                    unnamed.RequestWriter.getInstance().sendIntCode67(1);
                } else if (CanvasAvatar.currentScreen != this) {
                    // With no pending action the screen is entered, unless it is already current.
                    enter();
                }
                // Cleared after every mode-0 arrival, so a pending action fires once.
                pendingAction = 0;
                break;
            }
        }
        items = null;
        items = list;
        // Prepare each player entry (mode 5 holds text entries)
        if (mode2 != 5) {
            // Player entries get their attributes sorted and images loaded before render draws
            // them. Mode 5 holds TextLine objects, so the loop is skipped there.
            for (int i = 0; i < items.size(); i++) {
                Character item = (Character) items.elementAt(i);
                item.sortItems();
                item.loadImages();
            }
        }
        // A new list starts at the top, and the list view is resized to the new row count.
        selectedIndex3 = 0;
        this.updateScroll();
    }

    public static FriendListScreen getInstance() {
        if (instance == null) {
            instance = new FriendListScreen();
        }
        return instance;
    }

    /**
     * Reset cache and friends list.
     */
    public static void reset() {
        // Next show then finds friends null and asks the server again.
        cache.remove(friendListKey);
        friends = null;
    }

    /**
     * Selects a row; selecting the current row again with invoke set triggers the left softkey.
     * @param index the new selected index
     */
    @Override
    public final void setMode(int index, boolean invoke) {
        com.TeaM.Avatar.DebugLog.log("setSelected: " + index + "   " + invoke);
        // A second tap on the row that is already selected acts as the left softkey.
        if (invoke && index == selectedIndex3 && actionMenu != null) {
            leftButton.activate();
        }
        // Any selection restarts the text scroll delay, even one that is then ignored.
        scrollOffset2 = -20;
        // Indexes outside items leave the selection unchanged.
        if (index >= 0 && index < items.size()) {
            selectedIndex3 = index;
        }
    }

    /**
     * Draws the list.
     * In normal mode: draws the background, the popup and the item list.
     * In AvatarMenu mode: draws title + content inside the menu panel.
     */
    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        // AvatarMenuScreen.started chooses the layout: a popup over the painted background, or the
        // AvatarMenu panel with the content shifted down 50*uiScale.
        if (!AvatarMenuScreen.started) {
            // Normal mode: background + popup, clipped to the list area
            CanvasAvatar.painter.paint(g);
            CanvasAvatar.resetGraphics(g);
            CanvasAvatar.painter.paintBack(g);
            ScrollMenu2.getInstance().draw(g);
            // Clips drawing to the popup width, with a 5*uiScale margin on each side.
            Graphics.setClip(5 * uiScale, 0, CanvasAvatar.screenWidth - 10 * uiScale, CanvasAvatar.screenHeight);
            // Translate to popup body area
            g.translate(0, CanvasAvatar.listView.mapOriginY);
        } else {
            // AvatarMenu mode: inner content panel with title
            CanvasAvatar.painter.paintIcons(g);
            // Title is centred and moves up with the list scroll.
            Font.titleFont.drawString(g, title, CanvasAvatar.centerX, 5 * uiScale - unnamed.CameraScroller.scrollY + 22 * uiScale - Font.titleFont.lineHeight() / 2, 2);
            CanvasAvatar.resetGraphics(g);
            // Translate: content area starts at y=50*popupBackFrame
            g.translate(0, 50 * uiScale);
        }
        // Compute visible row range
        int firstRow = unnamed.CameraScroller.scrollY / rowHeight2;
        // One extra row above is drawn in AvatarMenu mode to cover the 50*uiScale shift. With
        // scrollY 250 and rowHeight2 120: 250/120 = 2, or 1 in AvatarMenu mode.
        if (AvatarMenuScreen.started) firstRow--;
        if (firstRow < 0) firstRow = 0;
        // Rows that fit in the screen height minus 40, plus one partly visible row, capped at the
        // item count. With height 800, rowHeight2 120 and firstRow 2: 760/120 + 2 + 1 = 9.
        int lastRow = (CanvasAvatar.screenHeight - 40) / rowHeight2 + firstRow + 1;
        if (AvatarMenuScreen.started) lastRow += 2;
        if (lastRow > items.size()) lastRow = items.size();
        if (mode2 == 5) {
            // Text entries: icon + name + text
            int y = 0 + firstRow * rowHeight2;
            for (int i = firstRow; i < lastRow; i++) {
                if (!AvatarMenuScreen.started) {
                    Graphics.setClip(5 * uiScale, 2 * uiScale, CanvasAvatar.screenWidth - 10 * uiScale, CanvasAvatar.screenHeight);
                }
                // Each row applies the scroll translation and removes it at the end of the loop
                // body, so g's offset is back where it started after each row.
                g.translate(0, -unnamed.CameraScroller.scrollY);
                int scrollAmt = 0;
                // Only the selected row is highlighted and shifted, and only when noScroll is off.
                if (!this.noScroll && i == selectedIndex3) {
                    if (AvatarMenuScreen.started) {
                        CanvasAvatar.painter.paintRegion(g, 4 * uiScale, y + 2, CanvasAvatar.screenWidth - 8 * uiScale, rowHeight2 - 4);
                    } else {
                        g.setColor(-1);
                        g.fillRect(4 * uiScale, y + 2, CanvasAvatar.screenWidth - 8 * uiScale, rowHeight2 - 4);
                    }
                    // Negative offsets, the start delay, draw the text unshifted.
                    scrollAmt = (scrollOffset2 < 0) ? 0 : scrollOffset2;
                }
                TextLine line = (TextLine) items.elementAt(i);
                // Label starts after the icon plus 4 pixels; the scrolling text starts at x=30,
                // under the icon.
                int iconW = SpriteTable.getSpriteInfo(line.iconId).width + 4;
                int startX = 30;
                SpriteTable.drawSprite(g, line.iconId, startX + iconW / 2, y + rowHeight2 / 2 - uiScale * 12 + Font.boldFont.lineHeight() / 2, 3);
                if (AvatarMenuScreen.started) {
                    Font.boldFont.drawString(g, line.label, startX + iconW, y + rowHeight2 / 2 - uiScale * 5, 0);
                    Font.smallFont.drawString(g, line.text, startX - scrollAmt, y + rowHeight2 / 2, 0);
                } else {
                    Font.boldFont.drawString(g, line.label, startX + iconW, y + rowHeight2 / 2 - uiScale * 12, 0);
                    Font.smallFont.drawString(g, line.text, startX - scrollAmt, y + rowHeight2 / 2 + uiScale * 3, 0);
                }
                y += rowHeight2;
                g.translate(0, unnamed.CameraScroller.scrollY);
            }
        } else if (mode2 == 6 || mode2 == 0) {
            // Player entries: avatar + icons + name + status
            int y = 0 + firstRow * rowHeight2;
            for (int i = firstRow; i < lastRow; i++) {
                if (!AvatarMenuScreen.started) {
                    Graphics.setClip(5 * uiScale, 2 * uiScale, CanvasAvatar.screenWidth - 10 * uiScale, CanvasAvatar.screenHeight);
                }
                g.translate(0, -unnamed.CameraScroller.scrollY);
                Character item = (Character) items.elementAt(i);
                int scrollAmt = 0;
                if (!this.noScroll && i == selectedIndex3) {
                    if (AvatarMenuScreen.started) {
                        CanvasAvatar.painter.paintRegion(g, 4 * uiScale, y + 2, CanvasAvatar.screenWidth - 8 * uiScale, rowHeight2 - 4);
                    } else {
                        g.setColor(-1);
                        g.fillRect(4 * uiScale, y + 2, CanvasAvatar.screenWidth - 8 * uiScale, rowHeight2 - 4);
                    }
                    // Player status scrolls here, once per frame, rather than in tick. Scrolling
                    // happens when the status is wider than the menu width minus the left indent
                    // (uiScale-1)*30+57. With width 400 and uiScale 1 that leaves 343, so a
                    // 400-pixel status wraps to -20 once the offset passes 57.
                    int nickW = Font.smallFont.measure(item.status);
                    if (nickW > ScrollMenu2.getInstance().width - ((uiScale - 1) * 30 + 57)) {
                        scrollOffset2 += 2;
                        if (scrollOffset2 > nickW - (ScrollMenu2.getInstance().width - ((uiScale - 1) * 30 + 57))) {
                            scrollOffset2 = -20;
                        }
                    }
                    scrollAmt = (scrollOffset2 < 0) ? 0 : scrollOffset2;
                }
                // Draw character avatar
                item.renderExtra(g, (uiScale - 1) * 20 + 45, y + rowHeight2 / 2 + 35 * uiScale / 2, false);
                // Name sits a fifth of a row above the centre, leaving room for the status line
                // below it.
                int nameY = y + rowHeight2 / 2 - rowHeight2 / 5 - textHeight / 2;
                // An empty status centres the name vertically; a null status keeps the upper
                // position.
                if (item.status != null && item.status.equals("")) {
                    nameY = y + rowHeight2 / 2 - textHeight / 2;
                }
                int nameX = 0;
                // -1 means no badge. Otherwise the name moves right by 2*nameX, that is
                // 12*uiScale, to clear the badge.
                if (item.badgeIcon != -1) {
                    nameX = 6 * uiScale;
                    SpriteTable.drawSprite(g, item.badgeIcon, 60 + nameX + (uiScale - 1) * 30, nameY + textHeight / 2, 3);
                }
                if (!AvatarMenuScreen.started) {
                    Graphics.setClip(5 * uiScale, 2 * uiScale + unnamed.CameraScroller.scrollY, CanvasAvatar.screenWidth - 10 * uiScale, CanvasAvatar.screenHeight);
                }
                if (AvatarMenuScreen.started) {
                    Font.boldFont.drawString(g, item.label, 60 + (nameX << 1) + 10 * uiScale + (uiScale - 1) * 30, nameY, 0);
                    Font.smallFont.drawString(g, item.status, 60 + 10 * uiScale - scrollAmt + (uiScale - 1) * 30, y + rowHeight2 / 2 + rowHeight2 / 5 - Font.boldFont.lineHeight() / 2, 0);
                } else {
                    int attrX = 60;
                    // Name icon follows the measured width of the name text.
                    if (item.nameIcon != -1) {
                        int attrWidth = Font.boldFont.measure(item.label);
                        SpriteTable.drawSprite(g, item.nameIcon, 60 + (nameX << 1) + 6 * uiScale + attrWidth + (uiScale - 1) * 30, y + rowHeight2 / 2 - 12 * uiScale, 3);
                    }
                    int attr2X = 0;
                    // A status icon pushes the status right by 12*uiScale, and it scrolls together
                    // with the status.
                    if (item.statusIcon != -1) {
                        attr2X = 12 * uiScale;
                        SpriteTable.drawSprite(g, item.statusIcon, 60 - scrollAmt + 6 * uiScale + (uiScale - 1) * 30, y + rowHeight2 / 2 + 3 * uiScale + textHeight / 2, 3);
                    }
                    Font.boldFont.drawString(g, item.label, attrX + (nameX << 1) + (uiScale - 1) * 30, nameY, 0);
                    Font.smallFont.drawString(g, item.status, attr2X + 60 - scrollAmt + (uiScale - 1) * 30, y + rowHeight2 / 2 + rowHeight2 / 5 - textHeight / 2, 0);
                }
                y += rowHeight2;
                g.translate(0, unnamed.CameraScroller.scrollY);
            }
        }
        // AvatarMenu mode draws its own HUD. Softkeys are drawn only when no popup is open.
        if (AvatarMenuScreen.started) {
            // Restore clip, draw inner panel border, draw softkeys
            CanvasAvatar.resetGraphics(g);
            CanvasAvatar.painter.paintHud(g);
            if (CanvasAvatar.popup == null) {
                CanvasAvatar.painter.paintGroup(g, leftButton, centerButton, rightButton);
            }
        }
        CanvasAvatar.resetGraphics(g);
        // Draw close button in normal mode
        if (!AvatarMenuScreen.started) {
            // Close button image picked by iconFrame/3. BaseScreen then draws the softkeys.
            Graphics.drawImageAnchored(avatarFrames[iconFrame / 3], CanvasAvatar.screenWidth - 25 * uiScale, 35 * uiScale, 3);
            // the soft keys (Menu), which update() handles
            super.render(g);
        }
    }

    /**
     * Show the friend list screen: the cached list if there is one, else it is requested from the server.
     * @param load true keeps the back item as left softkey after the list is parsed
     */
    public final void show(boolean load) {
        // Always shows the friend list, so mode 0 is set before any parsing.
        mode2 = 0;
        com.TeaM.Avatar.DebugLog.log("setFriendList: " + friends);
        this.loading = false;
        this.pendingLoad = load;
        // With load, a back item is prepared and pendingLoad makes parseFriendList keep it as the
        // left softkey.
        if (load) {
            this.loading = true;
            actionMenu = new MenuItem(unnamed.Text.back, 1, this);
        }
        // Without a stored list, a request goes to the server behind a loading screen.
        if (friends == null) {
            CanvasAvatar.showLoading();
            unnamed.ServerSender.getInstance().requestFriendList();
        } else {
            // With a list, the cached friend payload is reparsed. If the cache has no entry, load
            // returns false and only enter runs.
            previousScreen = CanvasAvatar.currentScreen;
            this.load(friendListKey);
            enter();
        }
    }

    /**
     * Parse list data from a server response.
     * Parses: title, id, type byte, action byte, entry list (text entries for
     * type 0, player entries otherwise), then optional popup menu items.
     */
    public final void parseFriendList(byte[] data, String key) {
        // Payload, read big-endian: UTF title, int list id, type byte, action byte, short entry
        // count, the entries, a byte popup count, then that many pairs of a byte subid and a UTF
        // name.
        String[] popupNames = null;
        byte[] popupSubids = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        try {
            String title = dis.readUTF();
            int characterId = dis.readInt();
            byte uses = dis.readByte();
            byte actionId = dis.readByte();
            short count = dis.readShort();
            Vector vec = new Vector();
            // Type 0 means text entries, each a short icon id, a UTF label and a UTF text.
            if (uses == 0) {
                // Text entries
                mode2 = 5;
                for (int i = 0; i < count; i++) {
                    TextLine entry = new TextLine();
                    entry.iconId = dis.readShort();
                    entry.label = dis.readUTF();
                    entry.text = dis.readUTF();
                    // Measured width is capped at the screen width. tick compares it with the menu
                    // width to decide whether the text scrolls.
                    entry.width = (short) Font.smallFont.measure(entry.text);
                    if (entry.width > CanvasAvatar.screenWidth) {
                        entry.width = (short) CanvasAvatar.screenWidth;
                    }
                    vec.addElement(entry);
                }
            } else {
                // Player entries
                mode2 = 6;
                // Each player entry: byte attribute count and that many shorts, int id, short
                // badge icon, two more icon shorts only for the friend list key, UTF name, UTF
                // status.
                for (int i = 0; i < count; i++) {
                    Character entry = new Character();
                    entry.state = 0;
                    byte attrCount = dis.readByte();
                    entry.items = new Vector();
                    for (int j = 0; j < attrCount; j++) {
                        entry.addItem(new Attribute(dis.readShort()));
                    }
                    entry.id = dis.readInt();
                    entry.badgeIcon = dis.readShort();
                    // Other keys send no name or status icon, so those fields are not read.
                    if (key.equals(friendListKey)) {
                        entry.nameIcon = dis.readShort();
                        entry.statusIcon = dis.readShort();
                    }
                    entry.label = dis.readUTF();
                    entry.status = dis.readUTF();
                    vec.addElement(entry);
                }
            }
            // Read optional popup menu items
            byte popupCount = dis.readByte();
            // A count of zero, or a byte read as negative, leaves the popup arrays null and no
            // Menu softkey is made.
            if (popupCount > 0) {
                popupNames = new String[popupCount];
                popupSubids = new byte[popupCount];
                for (int i = 0; i < popupCount; i++) {
                    popupSubids[i] = dis.readByte();
                    popupNames[i] = dis.readUTF();
                }
            }
            // The friend list key forces mode 0, so enterMode stores the entries in friends.
            if (key.equals(friendListKey)) {
                mode2 = 0;
            }
            // title is assigned before enter because enter calls initList, which opens ScrollMenu2
            // with it.
            this.getInstance().enterMode(mode2, vec, CanvasAvatar.currentScreen);
            this.title = title;
            enter();
            // The left softkey is actionMenu while refreshPending or pendingLoad is set. Otherwise
            // it is a Menu popup, made only when the payload had popup items.
            leftButton = null;
            if (instance.refreshPending) {
                leftButton = actionMenu;
                instance.refreshPending = false;
            } else if (pendingLoad) {
                leftButton = actionMenu;
            } else {
                if (popupCount > 0) {
                    leftButton = new MenuItem(unnamed.Text.menu, new FriendMenuCallback(this, popupNames, key, popupSubids, characterId, actionId));
                }
                // Friend lists get a chat item (command 0). Other lists get a back item that runs
                // ListCommandAction with the list id and action byte.
                if (!loading) {
                    if (key.equals(friendListKey)) {
                        actionMenu = new MenuItem(unnamed.Text.chatLabel, 0);
                    } else if (!loading) {
                        actionMenu = new MenuItem(unnamed.Text.back, new ListCommandAction(this, characterId, actionId));
                    }
                }
            }
            // Consumed, so the next parse picks softkeys normally.
            pendingLoad = false;
        } catch (IOException ex) {
            // A truncated payload stops reading here and is only logged; if it fails before
            // enterMode, no list is entered.
            ex.printStackTrace();
        }
    }

    /**
     * Load friend list from cache by key.
     */
    public final boolean load(String key) {
        byte[] cached = (byte[]) cache.get(key);
        // endWait runs whether or not the key is cached.
        CanvasAvatar.endWait();
        if (cached == null) {
            return false;
        }
        parseFriendList(cached, key);
        return true;
    }

    @Override
    public final void onSelected() {
        // Clears the softkeys and the list, then returns to AvatarMenuScreen or ChatState,
        // depending on which mode is running.
        actionMenu = null;
        rightButton = null;
        leftButton = null;
        items = null;
        if (AvatarMenuScreen.started) {
            AvatarMenuScreen.getInstance().enter();
        } else {
            CanvasAvatar.listView.active = false;
            ChatState.getInstance().enter();
        }
    }

    /**
     * Handle menu commands.
     * 0 = leave delete mode, 1 = open the selected friend's info, 2 = enter delete mode, 3 = request the friend list.
     */
    @Override
    public final void onTouchUp(int zone, int action) {
        // zone carries the command number of the chosen menu item.
        switch (zone) {
            case 0: // leave delete mode
                touchActive = false;
                break;
            case 1: // view friend details
                CanvasAvatar.showLoading();
                // Indexes friends, not items, with the current selection.
                Character friend = (Character) friends.elementAt(instance.selectedIndex3);
                UserInfoScreen.getInstance().showUser(friend.id, true);
                break;
            case 2: // enter delete mode
                touchActive = true;
                break;
            case 3: // request the friend list
                // Asks the server again; the cached copy is left as it is.
                unnamed.ServerSender.getInstance().requestFriendList();
                break;
        }
    }

    @Override
    public final void setSuspended(boolean suspended) {
        // noScroll also suppresses the row highlight in render.
        noScroll = suspended;
    }

    /**
     * Process touch input: the close button, removing a friend in delete mode,
     * and the softkeys in AvatarMenu mode; otherwise delegates to BaseScreen.
     */
    @Override
    public final void update() {
        // A press on the close button, a 40*uiScale square near the top right, is consumed by
        // clearing touchDown, so the list below ignores it.
        if (CanvasAvatar.touchDown && !AvatarMenuScreen.started) {
            // Check if press is on the close button
            if (CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 45 * uiScale, 15 * uiScale, 40 * uiScale, 40 * uiScale)) {
                pressing = true;
                iconFrame = 5;
                CanvasAvatar.touchDown = false;
            }
        }
        // Closing happens on release, and only if the pointer didn't leave the button, which would
        // have set iconFrame to 0.
        if (pressing) {
            // Dragged off the button: reset its frame
            if (CanvasAvatar.pointerDragged && !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 45 * uiScale, 15 * uiScale, 40 * uiScale, 40 * uiScale)) {
                iconFrame = 0;
            }
            if (CanvasAvatar.pointerReleased) {
                pressing = false;
                CanvasAvatar.pointerReleased = false;
                if (iconFrame != 0) {
                    iconFrame = 0;
                    this.onSelected();
                }
            }
        }
        ScrollMenu2.getInstance().updateTouch();
        if (touchActive) {
            // Delete mode: a tap on a row's right edge asks to remove that friend
            if (CanvasAvatar.touchDown) {
                // A press in the delete strip is consumed and arms confirmPending.
                if (CanvasAvatar.hitTest(CanvasAvatar.listView.mapOriginX + CanvasAvatar.listView.viewHeight - 70, CanvasAvatar.listView.mapOriginY, 70, CanvasAvatar.listView.viewWidth)) {
                    CanvasAvatar.touchDown = false;
                    confirmPending = true;
                }
            }
            // The release must also land in the strip, with a drag under uiScale * 5, so that
            // scrolls are not taken as taps.
            if (confirmPending && CanvasAvatar.pointerReleased && CanvasAvatar.hitTest(CanvasAvatar.listView.mapOriginX + CanvasAvatar.listView.viewHeight - 70, CanvasAvatar.listView.mapOriginY, 70, CanvasAvatar.listView.viewWidth) && Math.abs(CanvasAvatar.dragDistanceY()) < Stage.uiScale * 5) {
                // Row under the pointer in list coordinates. With scrollY 100, pointerY 400,
                // origin 80 and rowHeight2 120: 420/120 = row 3.
                int index = (unnamed.CameraScroller.scrollY + CanvasAvatar.pointerY - CanvasAvatar.listView.mapOriginY) / rowHeight2;
                // Rows outside items are ignored, and wasPressedIn also requires the press to have
                // started inside the strip.
                if (index >= 0 && index < items.size() && CanvasAvatar.wasPressedIn(CanvasAvatar.listView.mapOriginX + CanvasAvatar.listView.viewHeight - 70, CanvasAvatar.listView.mapOriginY, 70, CanvasAvatar.listView.viewWidth)) {
                    // Yes runs RemoveFriendAction for this row index; no sends command 0 back to
                    // this screen.
                    CanvasAvatar.inputDialog.show("B\u1ea1n mu\u1ed1n x\u00f3a ng\u01b0\u1eddi n\u00e0y ?",
                        new MenuItem(unnamed.Text.yes, new RemoveFriendAction(this, index)),
                        new MenuItem(unnamed.Text.no, 0, this));
                }
                // The release is consumed whether or not the dialog opened.
                CanvasAvatar.pointerReleased = false;
            }
        }
        // AvatarMenu mode handles the softkeys through the painter; otherwise BaseScreen processes
        // them.
        if (AvatarMenuScreen.started) {
            CanvasAvatar.painter.pickFarthest(leftButton, centerButton, rightButton);
        } else {
            super.update();
        }
    }

    /**
     * Handle menu commands.
     * 0 = open a chat with the selected entry, 1 = close the screen.
     */
    @Override
    public final void onDrag(int progress, int unused) {
        // progress carries the command number of the chosen item.
        switch (progress) {
            case 0: // chat with the selected entry
                // Out-of-range selections do nothing.
                if (selectedIndex3 >= 0 && selectedIndex3 < items.size()) {
                    Character friend = (Character) items.elementAt(selectedIndex3);
                    ChatScreen.getInstance().open(friend);
                }
                break;
            case 1: // close
                onSelected();
                break;
        }
    }

    @Override
    public final void enter() {
        // Every entry starts at the top row and rebuilds the popup around the current title.
        selectedIndex3 = 0;
        if (CanvasAvatar.currentScreen != this.getInstance()) {
            previousScreen = CanvasAvatar.currentScreen;
        }
        initList();
        loading = false;
        super.enter();
        // The highlight and text scroll stay off until setSuspended clears this.
        noScroll = true;
        if (AvatarMenuScreen.started) {
            // The close item becomes the right softkey only in AvatarMenu mode.
            rightButton = refreshItem;
        }
        // Any refresh still pending is dropped on entry.
        refreshPending = false;
    }

    /**
     * Shows items again after a caller replaced or shortened it: player entries are prepared, the
     * selection goes back to the top and the scroll extent follows the new count.
     */
    public final void refreshList() {
        // Same preparation as enterMode, without touching friends or pendingAction.
        if (mode2 != 5) {
            for (int i = 0; i < items.size(); i++) {
                unnamed.Character item = (unnamed.Character) items.elementAt(i);
                item.sortItems();
                item.loadImages();
            }
        }
        selectedIndex3 = 0;
        this.updateScroll();
    }

    /**
     * Update scroll dimensions based on mode (normal vs AvatarMenu).
     */
    public final void updateScroll() {
        // AvatarMenu mode: full width below the 50*uiScale header. Otherwise the list is inset
        // 4*uiScale inside ScrollMenu2 below its 40*uiScale title. In both layouts the content
        // height is the row count times rowHeight2.
        if (AvatarMenuScreen.started) {
            CanvasAvatar.listView.setup(0, 50 * uiScale, CanvasAvatar.screenWidth, rowHeight2, CanvasAvatar.screenWidth, items.size() * rowHeight2, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight - 50 * uiScale - 4, items.size());
        } else {
            CanvasAvatar.listView.setup(4 * uiScale, ScrollMenu2.getInstance().y + 40 * uiScale, CanvasAvatar.screenWidth - 8 * uiScale, rowHeight2, CanvasAvatar.screenWidth - 8 * uiScale, items.size() * rowHeight2, CanvasAvatar.screenWidth - 8 * uiScale, ScrollMenu2.getInstance().height - 40 * uiScale - 15, items.size());
        }
    }

    /**
     * Tick: update popup and previous screen, animate overflow text scroll of text entries.
     */
    @Override
    public final void tick() {
        // previousScreen keeps ticking underneath, so it must have been set by show, enter or
        // enterMode before the first tick.
        ScrollMenu2.getInstance().clampScroll();
        previousScreen.tick();
        // Text entries scroll here, once per tick; player rows scroll in render.
        if (mode2 == 5 && selectedIndex3 >= 0 && selectedIndex3 < items.size()) {
            TextLine item = (TextLine) items.elementAt(selectedIndex3);
            // The text scrolls only when wider than the menu minus 10*uiScale. It wraps once the
            // offset passes the menu width, not the text width: with width 300 it returns to -20
            // after 302.
            if (!noScroll && item.width > ScrollMenu2.getInstance().width - 10 * uiScale) {
                scrollOffset2 += 2;
                if (scrollOffset2 > ScrollMenu2.getInstance().width) {
                    scrollOffset2 = -20;
                }
            }
        }
    }

    /**
     * Initialize the title popup layout via ScrollMenu2.
     */
    public final void initList() {
        // Opens the title popup over the whole screen at y 0.
        ScrollMenu2.getInstance().open(title, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight, 1, -1, null, null);
        ScrollMenu2.getInstance().y = 0;
        ScrollMenu2.getInstance().visible = true;
        // updateScroll reads items.size(), so it is skipped until a list exists.
        if (items != null) {
            this.updateScroll();
        }
    }
}
