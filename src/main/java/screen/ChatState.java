package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import unnamed.ActionSender;
import unnamed.AnimatedEffect;
import unnamed.Attribute;
import unnamed.Character;
import unnamed.FrameData2;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.ItemGridMenu2;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.MonsterData;
import unnamed.MovingSprite2;
import unnamed.NamedRecord;
import unnamed.PacketSender;
import unnamed.Point3;
import unnamed.ScreenFade;
import unnamed.ServerSender;
import unnamed.SpriteObject;
import unnamed.Stage;
import unnamed.SubMenu;
import unnamed.Text;
import unnamed.TextLine;
import unnamed.TutorialScreen;

/**
 * The city screen shown after login. It builds the map panels the server sends, keeps the
 * characters on them and the selected one, and holds the ids that GameFlow reads when the game
 * state changes (home, rooms, positions to return to).
 */
public final class ChatState extends BaseScreen implements StringCallback {
    private static final int PAGE_MENU = 0;
    private static final int PAGE_ITEMS = 1;
    private static final int PAGE_RECORDS = 2;
    private static final int PAGE_SERVICES = 3;
    private static final int PAGE_FRIENDS = 4;
    private static final int PAGE_STATS = 5;

    public static ChatState instance;

    /** The character picked on the map; the radial menu and the item actions act on it. */
    public static Character selectedCharacter;
    /** Copy of an avatar that shows the items under the grid cursor. */
    public static Character hint;

    public static Bitmap barImage;
    public static Bitmap markerImage;
    public static FrameImage iconFrame;

    public static Vector battleSlots = new Vector();
    public static Vector buddies = new Vector();
    public static Vector friends = new Vector();
    public static Vector records = new Vector();
    public static Vector inventoryItems = new Vector();

    public static int defaultPage = PAGE_ITEMS;
    public static byte selectedSlot;
    public static byte selectedKind;

    // Ids GameFlow reads on the next state change; -1 means none is pending.
    public static int pendingIndex = -1;
    public static int pendingLeaveId = -1;
    public static int pendingPosition = -1;
    public static int pendingRequest = -1;
    public static int targetRoom = -1;
    public static int currentPosition = -1;
    public static int lastAreaIndex = -1;
    public static int targetId = -1;

    public static int firstPartner = -1;
    public static int secondPartner = -1;
    public static boolean locked;
    public static boolean limitLevel;
    public static boolean awaitingReply;
    // the camera follows the local player (MapCamera); a drag of the map stops it until the player walks
    public static boolean active;
    public static boolean enabled;
    public static boolean alternateMode;
    public static String chatText = "";

    public boolean spectating;


    private static final int CMD_CLOSE = -1;
    private static final int CMD_ACTION = 1;
    private static final int CMD_EMOTE = 2;
    private static final int CMD_CHOICE = 3;
    private static final int CMD_SHOP = 4;
    private static final int CMD_STATUS = 5;
    private static final int CMD_HOME = 6;
    private static final int CMD_VISIT = 7;
    private static final int CMD_PASSWORD = 8;
    private static final int CMD_FORM_BACK = 9;

    /** Character states for the entries of Text.actions: jump, lie, sit, kneel. */
    private static final byte[] ACTION_STATES = {10, 3, 2, 4};

    private Vector shownItems;
    private String shownTitle;
    private byte shownType;
    /** The panel (open) is the grid shown, not a list of openItems or a shop. */
    private boolean panelShown;
    private Vector shownTabs;
    private int choiceActorId;
    private byte choiceLength;
    private int shopSource;
    private byte shopType;
    private short[] shopActions;
    private int statusActorId;
    private boolean pressing;
    private boolean panned;
    private float pressCameraX;
    private float pressCameraY;
    // direction keys held down: the canvas reports a press in one frame only
    private final boolean[] heldKeys = new boolean[9];
    // the bus that takes the player from a bus stop back to the area map, and to the next area
    private static final ScreenFade bus = new ScreenFade();
    private static boolean byBus;
    private static boolean arrivingByBus;

    public static ChatState getInstance() {
        if (instance == null) {
            instance = new ChatState();
        }
        return instance;
    }

    /**
     * Drops the item preview. Movement calls it before sending a new position, the grid before
     * previewing another item.
     */
    public static void clear() {
        hint = null;
    }

    /**
     * Sends the local player's position and state (packet 54).
     */
    public static void show(int x, int y, byte state) {
        ActionSender.getInstance().sendTargetAction(x, y, state);
    }

    /**
     * Puts the item on the preview avatar and shows it beside the grid details.
     */
    public static void show(SpriteObject item) {
        if (hint == null) {
            bindPlayer(GameMidlet.gameData);
        }
        hint.replaceItem(new Attribute(item.imageId));
        ItemGridMenu.showDetails(true);
    }

    /**
     * Starts the preview from a copy of the character's worn items.
     */
    public static void bindPlayer(Character character) {
        hint = new Character();
        hint.setName(character.label);
        for (int i = 0; i < character.items.size(); i++) {
            hint.addItem(new Attribute(((Attribute) character.items.elementAt(i)).index));
        }
    }

    /**
     * Tells the server the local player's pose (packet 60), e.g. 2 when sitting down, 13 when
     * casting a fishing line.
     */
    public static void setMode(byte state) {
        ActionSender.getInstance().sendByteAction(state);
    }

    public static void setTarget(Character character) {
        selectedCharacter = character;
        Board.activeMenu = character;
    }

    /**
     * Another character changes its pose (packet 57).
     */
    public static void updateChat(int id, byte state) {
        Character character = Board.findActorById(id);
        if (character != null && character != GameMidlet.gameData) {
            character.setAction(state);
        }
    }

    /**
     * A character leaves the map (packet 53). It is marked waiting and leaves the board once its
     * queued moves are done.
     */
    public static void removeById(int id) {
        Character character = Board.findActorById(id);
        if (character != null) {
            character.waiting = true;
        }
    }

    public static void proposeMarriage() {
        if (selectedCharacter != null) {
            firstPartner = GameMidlet.gameData.id;
            secondPartner = selectedCharacter.id;
            PacketSender.getInstance().sendAcceptId(selectedCharacter.id);
            CanvasAvatar.showMessage(Text.requestSent);
        }
    }

    public static void proposeBrotherhood() {
        if (selectedCharacter != null) {
            PacketSender.getInstance().sendRemoveId(selectedCharacter.id);
            CanvasAvatar.showMessage(Text.requestSent);
        }
    }

    /**
     * alternateMode is set by the radial menu just before the call and is used up here.
     */
    public static void proposeFriendship() {
        if (selectedCharacter != null) {
            if (alternateMode) {
                PacketSender.getInstance().sendOpenId(selectedCharacter.id);
            } else {
                PacketSender.getInstance().sendJoinId(selectedCharacter.id);
            }
            CanvasAvatar.showMessage(Text.requestSent);
        }
        alternateMode = false;
    }

    /**
     * Asks for the items the local player can offer; the list comes back in packet -47.
     */
    public static void startTrade(Character character) {
        if (character != null) {
            setTarget(character);
            CanvasAvatar.showLoading();
            PacketSender.getInstance().sendRequestId(character.id);
        }
    }

    /**
     * Opens the local player's items; the chosen one is given to the selected character.
     */
    public static void sendGift() {
        if (selectedCharacter != null) {
            getInstance().openItems(GameMidlet.gameData.items, Text.sendGift, (byte) 26);
        }
    }

    /**
     * Uses the item on the local player (packet 59).
     */
    public static void applyItem(short itemId) {
        ActionSender.getInstance().sendIntShort(GameMidlet.gameData.id, itemId);
    }

    public static void removeMember(Character member) {
        ActionSender.getInstance().sendIntAltAction(member.id);
        CanvasAvatar.showMessage(Text.requestSent);
    }

    /**
     * Every field must hold text, and the new text (field 1) must match its confirmation (field 2)
     * when there is one.
     */
    public static boolean validateFields(TextInputField[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText() == null || fields[i].getText().trim().length() == 0) {
                CanvasAvatar.showMessage(Text.emptyLabel);
                return false;
            }
        }
        if (fields.length > 2 && !fields[1].getText().equals(fields[2].getText())) {
            CanvasAvatar.showMessage(Text.reEnter);
            return false;
        }
        return true;
    }

    /**
     * Opens the panel on the given page, asking for the friend list first when the friends page
     * is wanted and the list has not come yet.
     */
    public static void switchTab(int page) {
        if (page == PAGE_FRIENDS && FriendListScreen.friends == null) {
            defaultPage = page;
            FriendListScreen.pendingAction = 1;
            CanvasAvatar.showLoading();
            ServerSender.getInstance().requestFriendList();
            return;
        }
        open(page);
    }

    /**
     * The panel: page 0 lists the other pages, then the worn items, the records, the services,
     * the friends and the player's own stats from login (StatsPanel, in place of a grid).
     */
    public static void open(int page) {
        ChatState owner = getInstance();
        Vector[] pages = new Vector[6];
        pages[PAGE_MENU] = new Vector();
        String[] titles = {Text.menu, Text.ownTabTitle, Text.itemInfoTitle, Text.shopLabel, Text.friend, Text.informations};
        for (int i = PAGE_ITEMS; i < titles.length; i++) {
            pages[PAGE_MENU].addElement(new PageDrawer(owner, titles[i], new GoToScreenAction(owner, (byte) i), i - 1));
        }
        pages[PAGE_ITEMS] = owner.buildOwnItems(GameMidlet.gameData, 0, false);
        pages[PAGE_RECORDS] = new Vector();
        for (int i = 0; i < records.size(); i++) {
            NamedRecord record = (NamedRecord) records.elementAt(i);
            pages[PAGE_RECORDS].addElement(new StatusMenuItem(owner, record.label, new GridAction(owner, record), i, record, 0));
        }
        pages[PAGE_SERVICES] = owner.buildServices(buddies);
        pages[PAGE_FRIENDS] = new Vector();
        if (FriendListScreen.friends != null) {
            for (int i = 0; i < FriendListScreen.friends.size(); i++) {
                Character friend = (Character) FriendListScreen.friends.elementAt(i);
                MenuItem item = new MenuItem(friend.label, CMD_VISIT, owner);
                item.argument = (short) i;
                pages[PAGE_FRIENDS].addElement(item);
            }
        }
        pages[PAGE_MENU].addElement(new MenuItem(Text.changePassword, CMD_PASSWORD, owner));
        Vector panels = new Vector();
        panels.setSize(pages.length);
        panels.setElementAt(new StatsPanel(owner, Text.informations, null, GameMidlet.resources), PAGE_STATS);
        ItemGridMenu.getInstance().init(titles, pages, panels, null);
        ItemGridMenu.getInstance().setMainItem(new MenuItem(Text.goHome, CMD_HOME, owner), PAGE_MENU);
        ItemGridMenu.getInstance().setMainItem(owner.buildGridItems(GameMidlet.gameData.items, 0, 0), PAGE_ITEMS);
        ItemGridMenu.tabIndex = page;
        ItemGridMenu.getInstance().reloadTab();
        owner.showGrid();
        owner.panelShown = true;
    }

    public static void showPanel() {
        switchTab(defaultPage);
    }

    /**
     * Goes to the room the player chose before the state change (state 9); room ids are offset
     * by 57 as in GameFlow.
     */
    public static void openTargetRoom() {
        CanvasAvatar.showLoading();
        ActionSender.getInstance().sendPosition(targetRoom + 57, -1);
        targetRoom = -1;
    }

    /**
     * Leaves the city for the mini-game rooms (state 3) and asks for the game of the hub's icon
     * (AvatarMenuScreen keeps it in selectedSlot): the server names it (61 [b game]).
     */
    public static void prepareRoom() {
        selectedCharacter = null;
        Board.activeMenu = null;
        battleSlots.removeAllElements();
        GameMidlet.gameData.actions.removeAllElements();
        CanvasAvatar.closeDialog();
        PacketSender.getInstance().sendEnterId(selectedSlot);
    }

    /**
     * Forgets the area, so the next city entry starts from the server's default map.
     */
    public static void resetArea() {
        currentPosition = -1;
        lastAreaIndex = -1;
        Board.currentLevel = -1;
    }

    /**
     * Clears the map and the selection, e.g. when the connection is lost.
     */
    public static void clearView() {
        selectedCharacter = null;
        hint = null;
        Board.activeMenu = null;
        battleSlots.removeAllElements();
        Board.actors.removeAllElements();
        Board.entities.removeAllElements();
        MapCamera.getInstance().followTarget = null;
    }

    /**
     * Back to the state of a fresh start, before the next login.
     */
    public static void reset() {
        clearView();
        resetArea();
        pendingIndex = -1;
        pendingLeaveId = -1;
        pendingPosition = -1;
        pendingRequest = -1;
        targetRoom = -1;
        targetId = -1;
        firstPartner = -1;
        secondPartner = -1;
        locked = false;
        awaitingReply = false;
        alternateMode = false;
        buddies = new Vector();
        friends = new Vector();
        records = new Vector();
        inventoryItems = new Vector();
    }

    @Override
    public final void refresh() {
        reset();
        spectating = false;
    }

    /**
     * The home after login or after the scene loads (state 8): asks to enter the city. A new
     * account has no avatar yet: it makes one first (MenuScreen, -35), whose answer enters the city.
     */
    public final void showHome() {
        if (GameMidlet.gameData.items.size() == 0) {
            CanvasAvatar.endWait();
            MenuScreen.getInstance().enter();
            return;
        }
        CanvasAvatar.showLoading();
        PacketSender.getInstance().sendSetId(9);
    }

    /**
     * The city with nothing pending (state 9): goes back to the last map, or, with none yet, asks
     * for the area map (packet -92) to pick one from.
     */
    public final void showDefault() {
        CanvasAvatar.showLoading();
        if (currentPosition == -1) {
            PacketSender.getInstance().sendByteOptional((byte) -1);
        } else {
            ActionSender.getInstance().sendPosition(currentPosition, -1);
        }
    }

    /**
     * Map panel (packet 50). Map ids -1 and -2 carry no players and only replace the map objects.
     */
    public final void showPanel(byte panelType, byte mapId, Vector players, Vector frames, Vector sprites) {
        if (mapId == -1 || mapId == -2) {
            placeObjects(frames, sprites);
            Board.actors = Board.sortByY(Board.actors);
            CanvasAvatar.endWait();
            return;
        }
        loadPanel(mapId, players, frames, sprites);
    }

    /**
     * Map panel whose characters talk on their own (packet -99): each has lines it repeats.
     */
    public final void showShopList(byte mapId, Vector characters, Vector frames, Vector sprites) {
        loadPanel(mapId, characters, frames, sprites);
    }

    /**
     * Map panel that brings its own cells (packet -93, laid out as Board.loadStage reads them) and
     * its own tile strip, with no other players on it.
     */
    public final void showOptions(byte[] stage, byte mapId, byte entry, byte mode, Bitmap tiles, short[] objects, Vector frames, Vector sprites) {
        CanvasAvatar.board.loadStage(mapId, stage);
        if (tiles != null) {
            Board.tileImage = tiles;
            Board.hudSprite = new FrameImage(tiles, Board.tileSize * CanvasAvatar.scale, Board.tileSize * CanvasAvatar.scale);
        }
        Board.mode = mode;
        loadPanel(mapId, new Vector(), frames, sprites);
    }

    private void loadPanel(int mapId, Vector players, Vector frames, Vector sprites) {
        currentPosition = mapId;
        // The cells of a map come with packet -94; they are asked for when the map changes.
        if (Board.currentLevel != mapId) {
            Board.currentLevel = mapId;
            PacketSender.getInstance().sendByteSimple((byte) mapId);
        }
        selectedCharacter = null;
        hint = null;
        Board.activeMenu = null;
        battleSlots.removeAllElements();
        Board.actors = new Vector();
        Board.entities = new Vector();
        Character player = GameMidlet.gameData;
        for (int i = 0; i < players.size(); i++) {
            Object o = players.elementAt(i);
            if (o instanceof Character) {
                Character character = (Character) o;
                if (character.id == player.id) {
                    player.setAnchor(character.posX, character.posY);
                } else {
                    character.setAnchor(character.posX, character.posY);
                    character.refresh();
                }
            } else {
                Board.actors.addElement(o);
            }
        }
        player.refresh();
        placeObjects(frames, sprites);
        Board.actors = Board.sortByY(Board.actors);
        MapCamera.getInstance().followTarget = player;
        MapCamera.getInstance().centerOn(mapId + 1, CanvasAvatar.screenHeight);
        CanvasAvatar.endWait();
        CanvasAvatar.inGame = true;
        if (CanvasAvatar.currentScreen != this) {
            enter();
        }
        // an area reached by bus: the bus brings the player in once the map's cells are in (tick)
        arrivingByBus = byBus;
        byBus = false;
    }

    private static void placeObjects(Vector frames, Vector sprites) {
        if (frames != null) {
            Board.objectDefs = frames;
        }
        if (sprites != null) {
            for (int i = 0; i < sprites.size(); i++) {
                Board.actors.addElement(sprites.elementAt(i));
            }
        }
    }

    /**
     * A character comes onto the map (packet 51).
     */
    public final void addCharacter(Character character) {
        Character old = Board.findActorById(character.id);
        if (old != null) {
            Board.removeActor(old);
        }
        character.setAnchor(character.posX, character.posY);
        character.refresh();
        Board.actors = Board.sortByY(Board.actors);
    }

    /**
     * A character walks to a point and faces the given way once there (packet 54).
     */
    public final void startBattle(int id, short x, short y, byte facing) {
        Character character = Board.findActorById(id);
        if (character != null && character != GameMidlet.gameData) {
            character.actions.addElement(new unnamed.Point3(x, y, facing));
        }
    }

    /**
     * A chat line from a character on the map (packet 55).
     */
    public final void showText(int id, String text) {
        Character character = Board.findActorById(id);
        if (character != null && character != GameMidlet.gameData) {
            character.enqueue(100, text, (byte) (id >= 2000000000 ? 1 : 0));
        }
    }

    @Override
    public final void onText(String text) {
        addMessage(text);
    }

    /**
     * Sends a chat line from the city chat bar and shows it over the local player.
     */
    public final void addMessage(String text) {
        // Blank or whitespace-only text is ignored (as TeamScreen.onText does).
        if (text.trim().length() == 0) {
            return;
        }
        ActionSender.getInstance().sendText(text);
        GameMidlet.gameData.enqueue(100, text, (byte) 0);
    }

    /**
     * A character gives an item or a text to another (packet 58).
     */
    public final void addEntry(int fromId, int toId, short itemId, String text, int amount, byte kind) {
        Character to = Board.findActorById(toId);
        showItemOn(to, itemId, text);
        if (toId == GameMidlet.gameData.id) {
            Character from = Board.findActorById(fromId);
            CanvasAvatar.showMessage((from != null ? from.label + ": " : "") + (itemId == -1 ? text : Text.gift + " x" + amount));
        }
    }

    /**
     * A character uses an item on another, or on itself when toId is -1 (packet 59).
     */
    public final void addMessage(int fromId, int toId, short itemId, String text, short value) {
        Character to = Board.findActorById(toId != -1 ? toId : fromId);
        showItemOn(to, itemId, text);
        if (to != null && value != 0) {
            CanvasAvatar.spawnAmountEffect(value, to.posX, to.posY, -1, -1);
        }
    }

    private static void showItemOn(Character character, short itemId, String text) {
        if (character == null) {
            return;
        }
        if (itemId == -1) {
            CanvasAvatar.showFloatingText(text, character.posX, character.posY - 50, -1, 1, 0);
        } else {
            CanvasAvatar.spawnItemEffect(0, character.posX, character.posY - 50, -1, 0, -1, itemId);
        }
    }

    /**
     * The slots of the parking grid (packet 60); picking a free one enters the map at it.
     */
    public final void setList(int[] slots) {
        targetId = Board.currentLevel;
        ItemGridMenu2.getInstance().setItems(slots);
        ItemGridMenu2.getInstance().open(this);
    }

    /**
     * Packet -68: type 0 asks the player to confirm the index (answered with -68 [1, index]); any
     * other type ends the wedding, so the partners may leave the map again.
     */
    public final void setMode(byte type, int value) {
        if (type == 0) {
            CanvasAvatar.showConfirm(Text.doYouWant, new ShowAlertAction(this, value));
        } else {
            locked = false;
            firstPartner = -1;
            secondPartner = -1;
        }
    }

    /**
     * Packet 93, the answer to ActionSender.startWedding: the wedding of the two characters begins
     * and keeps them on the map until it ends.
     */
    public final void applyStatus(int first, int second) {
        locked = true;
        firstPartner = first;
        secondPartner = second;
    }

    /**
     * The action button of the top bar: a menu of poses at the button.
     */
    public final void onTap(int x, int y) {
        Vector items = new Vector();
        for (int i = 0; i < Text.actions.length && i < ACTION_STATES.length; i++) {
            MenuItem item = new MenuItem(Text.actions[i], CMD_ACTION, this);
            item.argument = ACTION_STATES[i];
            items.addElement(item);
        }
        unnamed.ScrollMenu.getInstance().open(items, x, y);
    }

    /**
     * The feel button of the top bar: a menu of the moods in iconFrame at the button. The chosen
     * mood is the icon shown beside the player's name (iconSlot).
     */
    public final void openAt(int x, int y) {
        Vector items = new Vector();
        for (int i = 0; i < iconFrame.frameCount; i++) {
            EmoteItem item = new EmoteItem(this);
            item.argument = (short) i;
            items.addElement(item);
        }
        unnamed.ScrollMenu.getInstance().open(items, x, y);
    }

    /**
     * The services a character can be given, from the radial menu.
     */
    public final void openService(Vector services) {
        if (selectedCharacter == null) {
            return;
        }
        ItemGridMenu.getInstance().init(new String[] {Text.shopLabel}, new Vector[] {buildServices(services)}, null, null);
        showGrid();
    }

    private Vector buildServices(Vector services) {
        Vector cells = new Vector();
        for (int i = 0; i < services.size(); i++) {
            TextLine line = (TextLine) services.elementAt(i);
            cells.addElement(new ImagePanel2(this, line.label, new SendTargetAction(this, line), line.scroll));
        }
        return cells;
    }

    /**
     * Packet -83: the services on offer change.
     */
    public final void updateBuddies(Vector lines) {
        buddies = lines;
        if (CanvasAvatar.currentScreen == ItemGridMenu.getInstance() && ItemGridMenu.tabIndex == PAGE_SERVICES) {
            open(PAGE_SERVICES);
        }
    }

    /**
     * Packet -85: the sprite sequence a character plays.
     */
    public final void showPlayers(int characterId, Vector sequence) {
        Character character = Board.findActorById(characterId);
        if (character != null) {
            character.queue2 = sequence;
            character.queueIndex = 0;
        }
    }

    /**
     * Packet -82, the answer to PacketSender.requestHeal: the character's health after healing.
     */
    public final void updateStat(int actorId, short health) {
        Character character = Board.findActorById(actorId);
        if (character != null) {
            CanvasAvatar.spawnAmountEffect(health - character.hp, character.posX, character.posY, -1, -1);
            character.hp = health;
        }
    }

    /**
     * Packet -36: a character takes an item off.
     */
    public final void updateActorValue(int actorId, short itemIndex) {
        Character character = Board.findActorById(actorId);
        if (character != null) {
            for (int i = 0; i < character.items.size(); i++) {
                if (((Attribute) character.items.elementAt(i)).index == itemIndex) {
                    character.items.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Packet -70: a character's level, sent as 100 minus the level.
     */
    public final void updateGold(int actorId, byte level) {
        Character character = Board.findActorById(actorId);
        if (character != null) {
            character.maxLevel = level;
        }
    }

    /**
     * Packet 89 type 0: the time left on an object the player tapped, shown over it.
     */
    public final void showCountdown(byte delay, int info, short seconds, int ownerId, short spriteId, short height) {
        chatText = CanvasAvatar.formatTime(seconds);
        for (int i = 0; i < Board.actors.size(); i++) {
            Object o = Board.actors.elementAt(i);
            if (o instanceof MovingSprite2 && ((MovingSprite2) o).owner == ownerId) {
                MovingSprite2 sprite = (MovingSprite2) o;
                CanvasAvatar.showFloatingText(chatText, sprite.posX, sprite.posY - height, -1, 1, delay);
                return;
            }
        }
        CanvasAvatar.showMessage(chatText);
    }

    /**
     * Packet 89: a value over a character.
     */
    public final void showHint(int actorId, int value) {
        Character character = Board.findActorById(actorId);
        if (character != null) {
            CanvasAvatar.spawnAmountEffect(value, character.posX, character.posY, -1, -1);
        }
    }

    /**
     * Packet -84: an effect played on a character (mode 0, value is its id) or at a point; kind 2
     * plays it at each of the listed points.
     */
    public final void showEffect(FrameData2 frames) {
        if (frames.kind == 2) {
            for (int i = 0; i < frames.xs.length; i++) {
                addEffect(frames, 1, frames.xs[i], frames.ys[i], -1);
            }
        } else if (frames.mode == 0) {
            addEffect(frames, 0, 0, 0, frames.value);
        } else {
            addEffect(frames, frames.mode, frames.x, frames.y, -1);
        }
    }

    private static void addEffect(FrameData2 frames, int layer, int x, int y, int actorId) {
        AnimatedEffect effect = new AnimatedEffect();
        effect.spriteId = (short) frames.effectId;
        effect.layer = (byte) layer;
        effect.actorId = actorId;
        effect.posX = x;
        effect.posY = y;
        effect.delay = frames.delay;
        switch (layer) {
            case 0:
                Board.entities.addElement(effect);
                break;
            case 2:
                Board.menuItems.addElement(effect);
                break;
            case 3:
                Board.buttons.addElement(effect);
                break;
            default:
                Board.actors.addElement(effect);
                Board.actors = Board.sortByY(Board.actors);
                break;
        }
    }

    /**
     * Packet -77: a character offers choices; the pick goes back as -77.
     */
    public final void showChoices(int actorId, byte length, String message, String[] choices) {
        choiceActorId = actorId;
        choiceLength = length;
        Vector items = new Vector();
        for (int i = 0; i < choices.length; i++) {
            MenuItem item = new MenuItem(choices[i], CMD_CHOICE, this);
            item.argument = (short) i;
            items.addElement(item);
        }
        Character character = Board.findActorById(actorId);
        CanvasAvatar.clearDialogs();
        ChatPopup.getInstance().open(items, actorId, character != null ? character.label : "", message, new boolean[choices.length]);
    }

    /**
     * Packet -78 (messages given: a list of actions of the source, picked back as -78) and packet
     * -49 (a shop of items, bought with -24).
     */
    public final void openShop(byte encoding, byte type, String message, short[] actions, int source, String[] messages) {
        CanvasAvatar.clearDialogs();
        shopType = type;
        panelShown = false;
        if (messages != null) {
            shopSource = source;
            shopActions = actions;
            Vector items = new Vector();
            for (int i = 0; i < messages.length; i++) {
                MenuItem item = new MenuItem(messages[i], CMD_SHOP, this);
                item.argument = (short) i;
                items.addElement(item);
            }
            Character speaker = Board.findActorById(source);
            ChatPopup.getInstance().open(items, source, speaker != null ? speaker.label : "", message, new boolean[messages.length]);
            return;
        }
        Vector cells = new Vector();
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                SpriteObject sprite = SpriteTable.get(actions[i]);
                cells.addElement(new UnitDetailPanel(this, sprite.label, new ShortCommand(this, actions[i]), sprite, i));
            }
        }
        bindPlayer(GameMidlet.gameData);
        ItemGridMenu.getInstance().init(new String[] {message}, new Vector[] {cells}, null, null);
        showGrid();
    }

    /**
     * A shop cell was activated: confirm, then buy it (packet -24).
     */
    public final void runCommand(short itemId) {
        CanvasAvatar.showConfirm(Text.buyQuestion, new ShortIntCommand(this, itemId, shopType));
    }

    /**
     * Packet -24: the result of a purchase; id -1 means it failed.
     */
    public final void showResult(short itemId, int money, byte result, String message) {
        if (itemId != -1) {
            GameMidlet.gameData.setValue(money);
            if (result == 1) {
                GameMidlet.gameData.addItem(new Attribute(itemId));
            }
        }
        CanvasAvatar.showMessage(message);
    }

    /**
     * Packet -48: a reward of money and an item.
     */
    public final void showReward(int money, short itemId) {
        if (money != 0) {
            CanvasAvatar.spawnAmountEffect(money, GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, -1);
        }
        if (itemId != -1) {
            GameMidlet.gameData.addItem(new Attribute(itemId));
            CanvasAvatar.spawnItemEffect(0, GameMidlet.gameData.posX, GameMidlet.gameData.posY - 50, -1, 0, -1, itemId);
        }
    }

    /**
     * Packet -38: what an item is worth; item -1 means there is none.
     */
    public final void showSlot(short itemId, int value) {
        if (itemId == -1) {
            CanvasAvatar.showMessage(Text.noneText);
        } else {
            CanvasAvatar.showMessage(SpriteTable.get(itemId).label + ": " + CanvasAvatar.a(value) + Text.unitSuffix);
        }
    }

    /**
     * Packet -47: the items the local player can offer to the selected character.
     */
    public final void showInventory(Vector items) {
        inventoryItems = items;
        openItems(items, Text.ownTabTitle, (byte) -1);
    }

    private void openItems(Vector items, String title, byte type) {
        shownItems = items;
        shownTitle = title;
        shownType = type;
        panelShown = false;
        shownTabs = new Vector();
        int target = selectedCharacter != null ? selectedCharacter.id : -1;
        for (int i = 0; i < items.size(); i++) {
            Attribute attribute = (Attribute) items.elementAt(i);
            SpriteObject sprite = SpriteTable.get(attribute.index);
            byte kind = type != -1 ? type : attribute.tag;
            // the server's list (-47) names its items; the worn ones are named by their sprite
            String label = type != -1 ? sprite.label : attribute.text;
            shownTabs.addElement(new AvatarItemSlot(this, label, new HandleItemAction(this, sprite, attribute.index, kind, Text.useConfirmText, attribute.index, target), sprite, attribute.index, i, 0, 0));
        }
        bindPlayer(GameMidlet.gameData);
        ItemGridMenu.getInstance().init(new String[] {title}, new Vector[] {shownTabs}, null, null);
        showGrid();
    }

    /**
     * Rebuilds the open item grid after an item was removed from it.
     */
    public final void reloadItems() {
        if (panelShown) {
            open(PAGE_ITEMS);
        } else if (shownItems != null) {
            openItems(shownItems, shownTitle, shownType);
        }
    }

    /**
     * A gift cell was picked: give the item to the selected character (packet 58).
     */
    public final void selectItem(short itemId) {
        if (selectedCharacter != null) {
            CanvasAvatar.showConfirm(Text.sendGift + " " + selectedCharacter.label + "?", new ReportAction(this, (MonsterData) SpriteTable.get(itemId), 1));
        }
    }

    public final void showItemInfo(SpriteObject sprite) {
        ItemGridMenu.clearMessages();
        ItemGridMenu.addMessage(sprite.label);
        show(sprite);
    }

    public final void openRecord(unnamed.IdRecord record) {
        CanvasAvatar.showConfirm(record.text, new CloseAndRefreshAction(this, record));
    }

    /**
     * Packet -22, after the profile was asked for: the character's levels and its partner.
     */
    public final void showBattleResult(Character actor, Character partner, short partnerLevel, byte progress, byte status, String image, short icon, String title) {
        // MyInfoPanel copies the panel's size, which the grid lays out when first made
        ItemGridMenu.getInstance();
        Vector panel = new Vector();
        panel.addElement(new MyInfoPanel(this, actor.label, null, actor, partner, title, (byte) partnerLevel, progress, icon));
        ItemGridMenu.getInstance().init(new String[] {actor.label}, new Vector[] {null}, panel, null);
        showGrid();
    }

    /**
     * Packet -21: a request from a character; OK answers -21 with its id.
     */
    public final void showStatus(Character actor, String text) {
        statusActorId = actor.id;
        CanvasAvatar.inputDialog.show(text, new MenuItem(Text.acceptLabel, CMD_STATUS, this), new MenuItem(Text.declineLabel, CMD_CLOSE, this));
    }

    /**
     * Packet -19: a friend request; the answer goes back as -19 with the choice.
     */
    public final void showPrompt(Character avatar, String text) {
        new ShowDialogAction2(this, avatar, text).execute();
    }

    /**
     * Cells of the local player's worn items; the preview avatar shows the one under the cursor.
     */
    public final Vector buildOwnItems(Character character, int type, boolean readOnly) {
        Vector cells = new Vector();
        int target = selectedCharacter != null ? selectedCharacter.id : -1;
        for (int i = 0; i < character.items.size(); i++) {
            Attribute attribute = (Attribute) character.items.elementAt(i);
            SpriteObject sprite = SpriteTable.get(attribute.index);
            // shoes and face (alpha 30, 40) are not listed: the remove command under the grid
            // (FilterAndConfirmAction) counts its cursor in the list without them
            if (sprite.alpha == 30 || sprite.alpha == 40) {
                continue;
            }
            cells.addElement(new AvatarItemSlot(this, sprite.label, new HandleItemAction(this, sprite, attribute.index, readOnly ? 17 : type, Text.useConfirmText, readOnly ? -1 : attribute.index, target), sprite, attribute.index, cells.size(), -1, 0));
        }
        bindPlayer(character);
        return cells;
    }

    /**
     * Cells of items with their wear bar; an empty list gets one cell with the empty text. mode 0
     * shows the catalog value, other modes the level.
     */
    public final Vector buildList(Vector items, int ownerId, int mode, String emptyText, boolean readOnly) {
        Vector cells = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Attribute attribute = (Attribute) items.elementAt(i);
            cells.addElement(new ProgressPanel(this, attribute.text, readOnly ? null : new ReturnAction(this, mode, attribute.index), attribute, i, mode));
        }
        if (cells.size() == 0) {
            cells.addElement(new MenuItem(emptyText, CMD_CLOSE, this));
        }
        return cells;
    }

    /**
     * The remove command under an item grid; flag 1 may remove restricted items, mode 0 refreshes
     * the city grid and other modes the farm menu.
     */
    public final MenuItem buildGridItems(Vector items, int flag, int mode) {
        return new MenuItem(Text.remove, new FilterAndConfirmAction(this, items, flag, mode));
    }

    private void showGrid() {
        if (CanvasAvatar.currentScreen != ItemGridMenu.getInstance()) {
            ItemGridMenu.getInstance().enter();
        }
        // as ItemWheelScreen.showInventory: the details (money row, item texts) show
        ItemGridMenu.showDetails(true);
        ItemGridMenu.pendingRefresh = true;
        ItemGridMenu.getInstance().refresh();
        CanvasAvatar.endWait();
    }

    /**
     * Restores the camera on the local player, e.g. back from the house menu.
     */
    public final void resetView() {
        MapCamera.getInstance().followTarget = GameMidlet.gameData;
        MapCamera.getInstance().centerOn(Board.currentLevel + 1, CanvasAvatar.screenHeight);
    }

    /**
     * Back from the world map without leaving the current screen.
     */
    public final void resume() {
        active = true;
        resetView();
    }

    /**
     * Before a map's objects are added: no selection and no fishing lines left from the last map.
     */
    public final void prepare() {
        selectedCharacter = null;
        hint = null;
        Board.activeMenu = null;
        battleSlots.removeAllElements();
        MapCamera.getInstance().followTarget = GameMidlet.gameData;
    }

    /**
     * Stops a walk the player started by tapping, e.g. when a ladder takes over.
     */
    public final void resetPending() {
        Board.resetTarget();
    }

    /**
     * The top-bar menu button of the city opens the panel.
     */
    @Override
    public final void onResume() {
        showPanel();
    }

    /**
     * Closes what the city has open over the map.
     */
    public final void close() {
        selectedCharacter = null;
        Board.activeMenu = null;
        hint = null;
        CanvasAvatar.activeMenu = null;
    }

    /**
     * Leaves the tutorial view: nothing selected, nothing open.
     */
    public final void clearState() {
        close();
        active = false;
    }

    @Override
    public final void onTouchUp(int command, int argument) {
        switch (command) {
            case CMD_ACTION:
                GameMidlet.gameData.setAction((byte) argument);
                setMode((byte) argument);
                break;
            case CMD_EMOTE:
                GameMidlet.gameData.iconSlot = (byte) argument;
                PacketSender.getInstance().sendUseId(argument);
                break;
            case CMD_CHOICE:
                ActionSender.getInstance().sendByteIntByte(choiceActorId, choiceLength, argument);
                CanvasAvatar.closeDialog();
                break;
            case CMD_SHOP:
                ActionSender.getInstance().sendIntByteShort(shopSource, shopType, shopActions[argument]);
                CanvasAvatar.closeDialog();
                break;
            case CMD_STATUS:
                ActionSender.getInstance().sendIntAction(statusActorId);
                CanvasAvatar.closeDialog();
                break;
            case CMD_HOME:
                ItemGridMenu.getInstance().goBack();
                pendingRequest = 0;
                pendingIndex = GameMidlet.gameData.id;
                CanvasAvatar.showLoading();
                PacketSender.getInstance().sendSetId(11);
                break;
            case CMD_PASSWORD:
                openPasswordForm();
                break;
            case CMD_FORM_BACK:
                SubMenu.close();
                SubMenu.clear();
                break;
            case CMD_VISIT:
                ItemGridMenu.getInstance().goBack();
                pendingIndex = ((Character) FriendListScreen.friends.elementAt(argument)).id;
                CanvasAvatar.showLoading();
                PacketSender.getInstance().sendSetId(11);
                break;
            default:
                CanvasAvatar.closeDialog();
                break;
        }
    }

    /**
     * The change of password form: current password, new one and its confirmation; OK checks them
     * and sends the first two (packet -62, SwapItemsAction).
     */
    private void openPasswordForm() {
        TextInputField[] fields = new TextInputField[3];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new TextInputField();
            fields[i].setInputMode(2);
        }
        fields[0].setEnabled(true);
        ItemGridMenu.getInstance().goBack();
        SubMenu.getInstance().setup(fields, Text.changePassword, Text.passwordFields, new MenuItem(Text.okLabel, new SwapItemsAction(this, fields)), CanvasAvatar.screenHeight);
        CanvasAvatar.activeScreen = SubMenu.getInstance();
        SubMenu.getInstance().leftButton = new MenuItem(Text.back, CMD_FORM_BACK, this);
    }

    /**
     * A tap on the map: the skin looks for characters and places near it first; otherwise the
     * board walks the player there.
     */
    public final void handleTap(int x, int y) {
        if (spectating) {
            return;
        }
        int worldX = x + (int) MapCamera.getInstance().currentX;
        int worldY = y + (int) MapCamera.getInstance().currentY;
        Board.camera.x = worldX;
        Board.camera.y = worldY;
        // The skin opens the ring of characters and places near the player; a tap near the player
        // with nothing there is left to the walk (the skin has set mode -5).
        if (!CanvasAvatar.painter.isBlocked(worldX, worldY) || GameMidlet.gameData.mode == -5) {
            CanvasAvatar.board.handleTap((int) (worldX / (uiScale * Stage.zoom)), (int) (worldY / (uiScale * Stage.zoom)));
        }
    }

    /**
     * A press on the map either drags it, which stops the camera following the player until the
     * player walks again, or is a tap once released without dragging (the city, and the house in
     * its normal mode).
     */
    public final void touchMap() {
        if (CanvasAvatar.touchDown) {
            CanvasAvatar.touchDown = false;
            pressing = true;
            panned = false;
            pressCameraX = MapCamera.getInstance().currentX;
            pressCameraY = MapCamera.getInstance().currentY;
        }
        if (pressing && CanvasAvatar.pointerDragged) {
            int dx = CanvasAvatar.dragDeltaX();
            int dy = CanvasAvatar.dragDistanceY();
            if (panned || Math.abs(dx) + Math.abs(dy) > 8 * uiScale) {
                panned = true;
                active = false;
                MapCamera.getInstance().currentX = MapCamera.getInstance().targetX = pressCameraX + dx;
                MapCamera.getInstance().currentY = MapCamera.getInstance().targetY = pressCameraY + dy;
            }
        }
        if (pressing && CanvasAvatar.pointerReleased) {
            CanvasAvatar.pointerReleased = false;
            pressing = false;
            if (!panned) {
                handleTap(CanvasAvatar.pointerX, CanvasAvatar.pointerY);
            }
        }
    }

    /**
     * The local player has reached the place it was sent to: a fishing spot starts fishing (86),
     * a bus stop (72, also the airport 73 and the ports 76, 77) calls the bus, which takes the
     * player back to the area map, the casino (108, 109) opens the mini-game hub, a house door on
     * the house road (68 + house type) offers the own house or a friend's, and any other
     * place is asked for as the map of its id (50; a door -n leads to map n): the server answers
     * with that map, or with the state the place belongs to (farm, house). While the tutorial
     * runs on this map, only the place it points at can be entered.
     */
    private void enterPlace(int type) {
        Character player = GameMidlet.gameData;
        if (CanvasAvatar.tutorial != null && TutorialScreen.currentScreen == this && !TutorialScreen.matchesKey(type)) {
            return;
        }
        switch (type) {
            case 54:
                BattleScreen.getInstance().selectTarget(player.posX, player.posY);
                break;
            case 72:
            case 73:
            case 76:
            case 77:
                ScreenFade.playerPos = new Point3(player.posX, player.posY);
                currentPosition = -1;
                byBus = true;
                bus.startFade((byte) -1);
                break;
            case 108:
            case 109:
                LogoScreen.getInstance().enter();
                break;
            case 68:
            case 69:
            case 70:
                unnamed.FarmScreen.getInstance().onModeSelected(type - 68);
                break;
            default:
                ActionSender.getInstance().sendPosition(type < 0 ? -type : type, -1);
                break;
        }
    }

    @Override
    public final void enter() {
        for (int key = 0; key < heldKeys.length; key++) {
            heldKeys[key] = false;
        }
        super.enter();
    }

    @Override
    public final void tick() {
        for (int key = 2; key < heldKeys.length; key += 2) {
            if (CanvasAvatar.keysPressed[key]) {
                heldKeys[key] = true;
            }
            if (CanvasAvatar.keysReleased[key]) {
                heldKeys[key] = false;
            }
        }
        CanvasAvatar.painter.onStart();
        if (CanvasAvatar.currentScreen == this && CanvasAvatar.activePopup == null && CanvasAvatar.activeMenu == null) {
            // a direction key walks on while it is held, as Character.handleInput reads it
            for (int key = 2; key < heldKeys.length; key += 2) {
                CanvasAvatar.keysPressed[key] |= heldKeys[key];
            }
            if (!locked) {
                GameMidlet.gameData.handleInput();
            }
            touchMap();
        }
        if (GameMidlet.gameData.state == 1) {
            active = true;
        }
        Character player = GameMidlet.gameData;
        if (Board.placeType != Board.NO_PLACE && player.mode == 0 && player.posX == player.anchorX && player.posY == player.anchorY) {
            int place = Board.placeType;
            Board.placeType = Board.NO_PLACE;
            enterPlace(place);
        }
        if (arrivingByBus && Board.stageLevel == Board.currentLevel) {
            arrivingByBus = false;
            // the bus that left from the last map drove on out of sight under the area map
            ScreenFade.fading = false;
            ScreenFade.playerPos = new Point3(player.posX, player.posY);
            bus.startFade((byte) 1);
        }
        if (ScreenFade.fading) {
            bus.updateFade();
        }
        for (int i = Board.actors.size() - 1; i >= 0; i--) {
            if (i < Board.actors.size()) {
                ((Sprite) Board.actors.elementAt(i)).update();
            }
        }
        for (int i = Board.entities.size() - 1; i >= 0; i--) {
            Sprite sprite = (Sprite) Board.entities.elementAt(i);
            if (sprite instanceof AnimatedEffect) {
                sprite.update();
            }
        }
        for (int i = Board.menuItems.size() - 1; i >= 0; i--) {
            ((Sprite) Board.menuItems.elementAt(i)).update();
        }
        for (int i = Board.buttons.size() - 1; i >= 0; i--) {
            ((Sprite) Board.buttons.elementAt(i)).update();
        }
        for (int i = 0; i < battleSlots.size(); i++) {
            ((ChainPhysics) battleSlots.elementAt(i)).update();
        }
        if (CanvasAvatar.frameCounter % 10 == 0) {
            Board.actors = Board.sortByY(Board.actors);
        }
        MapCamera.getInstance().update();
    }

    /**
     * The map with everything on it, also drawn under the screens opened over the city: the cells
     * in view, then the sprites in y order, the effects, the fishing lines and the top layers.
     */
    @Override
    public final void drawBackground(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        g.setColor(0);
        g.fillRect(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
        int cameraX = (int) MapCamera.getInstance().currentX;
        int cameraY = (int) MapCamera.getInstance().currentY;
        g.translate(-cameraX, -cameraY);
        if (Board.hudSprite != null) {
            int cell = Board.tileSize * uiScale;
            int firstX = cameraX > 0 ? cameraX / cell : 0;
            int firstY = cameraY > 0 ? cameraY / cell : 0;
            int lastX = Math.min(Board.mapWidth, (cameraX + CanvasAvatar.screenWidth) / cell + 1);
            int lastY = Math.min(Board.mapHeight, (cameraY + CanvasAvatar.screenHeight) / cell + 1);
            for (int y = firstY; y < lastY; y++) {
                for (int x = firstX; x < lastX; x++) {
                    int tile = Board.tileIndices[y * Board.mapWidth + x];
                    if (tile >= 0) {
                        Board.hudSprite.drawFrame(tile, x * cell, y * cell, 0, 0, g);
                    }
                }
            }
        }
        for (int i = 0; i < Board.actors.size(); i++) {
            ((Sprite) Board.actors.elementAt(i)).paint(g);
        }
        for (int i = 0; i < Board.entities.size(); i++) {
            Sprite sprite = (Sprite) Board.entities.elementAt(i);
            if (sprite instanceof AnimatedEffect) {
                sprite.paint(g);
            }
        }
        for (int i = 0; i < Board.menuItems.size(); i++) {
            ((Sprite) Board.menuItems.elementAt(i)).paint(g);
        }
        for (int i = 0; i < battleSlots.size(); i++) {
            ((ChainPhysics) battleSlots.elementAt(i)).paint(g);
        }
        for (int i = 0; i < Board.buttons.size(); i++) {
            ((Sprite) Board.buttons.elementAt(i)).paint(g);
        }
        g.translate(cameraX, cameraY);
        // The bus goes along the bottom of the view: ScreenFade places it from the map's bottom
        // edge, which is drawn here at the top of the view.
        if (ScreenFade.fading) {
            int mapBottom = Board.mapHeight * Board.tileSize * uiScale;
            g.translate(-cameraX, -mapBottom);
            bus.render(g);
            g.translate(cameraX, mapBottom);
        }
    }

    @Override
    public final void render(Graphics g) {
        drawBackground(g);
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintBack(g);
        super.render(g);
    }

    /**
     * A cell of the feel menu: one emoticon of iconFrame.
     */
    private static final class EmoteItem extends MenuItem {
        EmoteItem(ChatState owner) {
            super("", CMD_EMOTE, owner);
        }

        @Override
        public final void drawLabel(Graphics g, int x, int y) {
            iconFrame.drawFrame(this.argument, x, y, 0, 3, g);
        }
    }
}
