package screen;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import unnamed.AnimalDef;
import unnamed.ExitZone;
import unnamed.FieldObject;
import unnamed.FollowZone;
import unnamed.FrameImage;
import unnamed.Graphics;
import unnamed.IdRecord;
import unnamed.ItemGridMenu;
import unnamed.ItemIcon;
import unnamed.ItemIcon2;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.Monster;
import unnamed.Mover;
import unnamed.Pet;
import unnamed.Point3;
import unnamed.RequestSender;
import unnamed.StageData;
import unnamed.Text;
import unnamed.TimedSlot;

/**
 * The farm (state 10, levels 24, 25 and 53). ServerMessageHandler fills it: 60 gives the stock
 * (loadFarm), 61 the plots, animals and farm house (loadWorld), the other farm packets change
 * single parts. Plots are laid out mapWidth columns wide from the right part of the map, the pen
 * of the walking animals (ExitZone) takes the left mapHeight columns, the yard between them holds
 * the poultry and the dog, and the pond (farmBounds) lies under the plots.
 */
public final class FarmScreen extends BaseScreen {
    public static FarmScreen instance;

    /** Plots (TimedSlot), one per slot index of packet 61. */
    public static Vector plots;
    /** Animals (Monster), their uid is CharacterMover.id. */
    public static Vector farmEntities = new Vector();
    public static int farmOwnerId = -1;
    /** The farm house: level and upgrade countdown. */
    public static Pet hud;

    /** Seeds, food and tools (IdRecord id, extra = count). */
    public static Vector bagItems = new Vector();
    /** Harvested crops (id below 50) and animal products (50 to 99); null until the first 60. */
    public static Vector items;
    /** Cooked products, ids of 100 and up. */
    public static Vector storedItems = new Vector();
    /** Items for sale from the farm stall. */
    public static Vector sellItems = new Vector();

    /** Craft id being cooked (0 when none) and the seconds left on it. */
    public static short stat;
    public static int cooldown;

    public static byte extraHeight;
    public static byte extraWidth;
    /** Plot columns, and the width in columns of the pen. */
    public static int mapWidth;
    public static int mapHeight;
    /** Land cells owned; plots past it show the buy-land sign. */
    public static int cellPixels;
    public static boolean needsRebuild;

    /** Work state shown by the cut animation on the worked plot, -1 when idle. */
    public static int state = -1;
    public static int animSpeed;

    /** Food thrown for group 0 (poultry) and group 1 (fish), as Movers carrying the item id in delay2. */
    public static Vector[] particleLists = new Vector[] { new Vector(), new Vector() };

    public static Point3 maxCell = new Point3(24, 48);
    public static Rect farmBounds = new Rect();
    public static Point3 hoverCell = new Point3();
    public static Point3 rightMarker = new Point3();
    public static Point3 selectedCell = new Point3(-1, -1);
    /** Index of the plot whose menu is open, -1 when none (TimedSlot.ownerId). */
    public static int selectedIndex7 = -1;
    public static int anchorX;
    public static int anchorY;
    /** Kitchen label position, written by the kitchen ItemIcon while it paints. */
    public static int labelCellX;
    public static int labelCellY;

    /** Pen signs: Point3 x, y and the animal type in z (A: walking animals, B: poultry and dog). */
    public static Vector cropSlotsA = new Vector();
    public static Vector cropSlotsB = new Vector();

    public static FrameImage mSprite;
    public static FrameImage tcSprite;
    public static FrameImage vpSprite;
    public static FrameImage wgSprite;
    public static FrameImage cutSprite;
    public static FrameImage iconSprite;
    public static Bitmap buyLandIcon;
    public static Bitmap coinIcon;
    public static Bitmap focusBitmap;
    public static Bitmap[] tileBitmaps;

    /** Tile positions of the seed store, the warehouse and the kitchen. */
    public Point3[] groups;
    /** The menu shown last (its labels feed GameUtil.updateHash). */
    public Vector menuItems = new Vector();
    /** A menu waiting for the screen to become current again. */
    public Vector pendingMenu;

    private static final int PLOT_ROW = 3;
    private int plotColumn;
    private FieldObject workMark;
    private int workTicks;
    private long lastSecond;
    private int pressCameraX = -1;
    private int pressCameraY;
    private boolean inWarehouse;
    /** Everything loadWorld put on the board, taken off again on the next load. */
    private Vector placed = new Vector();
    private ItemIcon kitchen;

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    public FarmScreen() {
        int s = CanvasAvatar.scale;
        FilePack.open2(Text.farm + Text.scaleSuffixes[s]);
        mSprite = FrameImage.load("trough", 24 * s, 24 * s);
        tcSprite = FrameImage.load("bowl", 16 * s, 16 * s);
        vpSprite = FrameImage.load("flag", 20 * s, 20 * s);
        wgSprite = FrameImage.load("need", 9 * s, 9 * s);
        cutSprite = FrameImage.load("work", 24 * s, 24 * s);
        iconSprite = FrameImage.load("product", 9 * s, 13 * s);
        buyLandIcon = FrameImage.load("buyland", 24 * s, 30 * s).bitmap;
        coinIcon = FrameImage.load("coin", 12 * s, 12 * s).bitmap;
        focusBitmap = FrameImage.load("focus", 26 * s, 20 * s).bitmap;
        tileBitmaps = new Bitmap[] { FrameImage.load("weed", 10 * s, 10 * s).bitmap, FrameImage.load("bug", 10 * s, 10 * s).bitmap };
        FilePack.instance = null;
    }

    /**
     * Clears what belongs to the farm shown before: selection, thrown food, feeding targets and
     * the work animation. Callers then load a farm with refreshPlot.
     */
    public static void resetFlags() {
        clearSelection();
        particleLists[0].removeAllElements();
        particleLists[1].removeAllElements();
        ExitZone.targetId = -1;
        FollowZone.targetId = -1;
        FollowZone.following = false;
        state = -1;
        animSpeed = 0;
        needsRebuild = false;
    }

    /**
     * Asks for the plots and animals of a farm (61). A fresh visit shows the loading indicator;
     * keep is set when the farm shown is only being brought up to date.
     */
    public final void refreshPlot(int ownerId, boolean keep) {
        farmOwnerId = ownerId;
        if (!keep) {
            CanvasAvatar.showLoading();
        }
        RequestSender.getInstance().sendRequestSync(ownerId);
    }

    /**
     * Packet 60: the player's stock. value is the work state to show, amount the land cells
     * owned, and flag asks for the farm to be rebuilt once it is shown.
     */
    public static void loadFarm(Vector bag, Vector produce, Vector stored, Vector sell, byte value, int amount, boolean flag) {
        bagItems = bag;
        items = produce;
        storedItems = stored;
        sellItems = sell;
        state = value;
        cellPixels = amount;
        needsRebuild = flag;
    }

    /**
     * Packet 61 (and 90, 94 with the fields already held): lays out the plots, places the animals
     * and the farm house on the board, then shows the farm.
     */
    public final void loadWorld(int ownerId, Vector slots, Vector monsters, byte height, byte width, short craftId, int craftSeconds) {
        farmOwnerId = ownerId;
        plots = slots;
        extraHeight = height;
        extraWidth = width;
        mapWidth = width;
        mapHeight = height;
        stat = craftId;
        cooldown = craftSeconds;
        needsRebuild = false;
        CanvasAvatar.endWait();

        // Only what the farm placed itself is taken off the board; the map's own objects stay.
        for (int i = 0; i < placed.size(); i++) {
            Board.actors.removeElement(placed.elementAt(i));
            Board.entities.removeElement(placed.elementAt(i));
        }
        placed.removeAllElements();

        plotColumn = Board.mapWidth - mapWidth - 2;
        int rows = (plots.size() + mapWidth - 1) / mapWidth;
        for (int i = 0; i < plots.size(); i++) {
            TimedSlot slot = (TimedSlot) plots.elementAt(i);
            slot.ownerId = (short) i;
            slot.gridX = plotColumn + i % mapWidth;
            slot.gridY = PLOT_ROW + i / mapWidth;
            slot.posX = slot.gridX * 24 + 12;
            slot.posY = slot.gridY * 24 + 24;
            setGrowthFrame(slot);
            place(Board.actors, slot);
        }
        anchorX = plotColumn * 24 + 12;
        anchorY = PLOT_ROW * 24;
        farmBounds.set(plotColumn * 24, (PLOT_ROW + rows) * 24 + 12, (plotColumn + mapWidth) * 24, (PLOT_ROW + rows + 3) * 24);
        maxCell = new Point3(24, 48);
        rightMarker = new Point3((Board.mapWidth - 2) * 24, 24);
        groups = new Point3[] { new Point3(plotColumn - 3, 1), new Point3(plotColumn - 6, 1), new Point3(mapHeight + 5, 1) };

        // Feeding spots: the trough of the pen and the dog's bowl in the yard.
        ExitZone.exitPoint = new Point3(maxCell.x + 24, maxCell.y + 12);
        FollowZone.targetPoint = new Point3((mapHeight + 4) * 24, 60);
        place(Board.actors, new FieldObject(-5, ExitZone.exitPoint.x, ExitZone.exitPoint.y, 24));
        place(Board.actors, new FieldObject(-6, FollowZone.targetPoint.x, FollowZone.targetPoint.y, 16));

        // Pen signs list the animal types each part of the farm keeps.
        cropSlotsA.removeAllElements();
        cropSlotsB.removeAllElements();
        Point3 signA = new Point3(maxCell.x, maxCell.y - 12);
        Point3 signB = new Point3((mapHeight + 3) * 24, 36);
        for (int i = 0; i < GameData.animals.size(); i++) {
            AnimalDef def = (AnimalDef) GameData.animals.elementAt(i);
            if (def.kind == 2) {
                cropSlotsA.addElement(new Point3(signA.x, signA.y, def.type));
            } else if (def.kind == 1 || def.kind == 3) {
                cropSlotsB.addElement(new Point3(signB.x, signB.y, def.type));
            }
        }
        place(Board.actors, new FieldObject(-8, signA.x, signA.y, 24));
        place(Board.actors, new FieldObject(-7, signB.x, signB.y, 24));

        // Plots from index cellPixels on are land not bought yet: the sign stands on the first.
        if (cellPixels < plots.size()) {
            TimedSlot first = (TimedSlot) plots.elementAt(cellPixels);
            place(Board.actors, new FieldObject(-3, first.posX + 12, first.posY, 24));
        }

        hud.posX = groups[0].x * 24 - 24;
        hud.posY = 48;
        place(Board.actors, hud);
        if (kitchen == null) {
            kitchen = new ItemIcon(1029, groups[2].x * 24 + 12, groups[2].y * 24 + 24, 0, 0);
        }
        kitchen.posX = groups[2].x * 24 + 12;
        place(Board.actors, kitchen);
        workMark = new FieldObject(-2, 0, 0, 24);
        place(Board.actors, workMark);

        // Animals keep their place when the farm is only rebuilt.
        farmEntities = monsters;
        for (int i = 0; i < farmEntities.size(); i++) {
            Monster monster = (Monster) farmEntities.elementAt(i);
            if (monster.posX == 0 && monster.posY == 0) {
                monster.spawn();
            }
            // entities are what is tapped and looked for (Guardian), actors what is drawn and moved
            place(Board.entities, monster);
            place(Board.actors, monster);
        }
        if (Board.findActorById(GameMidlet.gameData.id) == null) {
            Board.addActor(GameMidlet.gameData);
        }
        Board.sortByY(Board.actors);

        leftButton = new MenuItem(Text.menu, 1, this);
        rightButton = new MenuItem(farmOwnerId == GameMidlet.gameData.id ? Text.close : Text.goHome, 20, this);
        if (CanvasAvatar.currentScreen != this) {
            enter();
            // The view stays where the plots are until the player drags it: it does not follow the player.
            ChatState.active = false;
            MapCamera.getInstance().dragTo((float) (anchorX * unnamed.Stage.uiScale), (float) (anchorY * unnamed.Stage.uiScale));
        }
        if (pendingMenu != null) {
            showMenu(pendingMenu);
            pendingMenu = null;
        }
    }

    private void place(Vector layer, Object object) {
        layer.addElement(object);
        placed.addElement(object);
    }

    /** Rebuilds the farm from the fields already held. */
    public void refresh() {
        if (plots != null && hud != null) {
            loadWorld(farmOwnerId, plots, farmEntities, extraHeight, extraWidth, stat, cooldown);
        }
    }

    /** The growth frame of a plot follows its progress: frames 0 to 6, 7 is the selection frame. */
    private static void setGrowthFrame(TimedSlot slot) {
        slot.iconId = slot.progressPercent >= 100 ? 6 : slot.progressPercent * 6 / 100;
    }

    /**
     * Packets 62 and 71: a purchase. A result of 0 means it was refused; otherwise the price is
     * charged in coins, bought items go to the bag and a bought animal reloads the farm.
     */
    public static void buyItem(IdRecord record, int price, byte result) {
        CanvasAvatar.endWait();
        if (result == 0) {
            CanvasAvatar.showMessage(Text.notEnough + Text.coin);
        } else {
            GameMidlet.gameData.assets[1] -= price;
            CanvasAvatar.spawnAmountEffect(-price, GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, -1);
            if (record.extra > 0) {
                addRecord(bagItems, record.id, record.extra);
            }
        }
        // The animal buttons clear the plots before buying: the farm is loaded again either way.
        if (plots == null) {
            getInstance().refreshPlot(farmOwnerId, true);
        }
    }

    private static IdRecord addRecord(Vector list, int id, int count) {
        IdRecord record = IdRecord.findById(list, id);
        if (record == null) {
            record = new IdRecord();
            record.id = (short) id;
            list.addElement(record);
        }
        record.extra += count;
        return record;
    }

    /** Packet 66: the plot was harvested; amount units of its crop go to the produce. */
    public static void harvestCrop(byte index, short amount) {
        TimedSlot slot = (TimedSlot) plots.elementAt(index);
        addRecord(items, slot.buildingId, amount);
        CanvasAvatar.spawnItemEffect(0, slot.posX, slot.posY, -1, 0, (short) slot.buildingId, -1);
        slot.buildingId = -1;
        slot.progressPercent = 0;
        slot.elapsed = 0;
        slot.startTime = 0;
        slot.energyPercent = 0;
        slot.hasBonus = slot.hasBadge = slot.hasMarker = false;
        state = -1;
        clearSelection();
    }

    /** Packet 73: the animal was sold for amount coins. */
    public static void removeAnimal(byte index, int amount) {
        Monster monster = findEntityByUid(index);
        if (monster != null) {
            farmEntities.removeElement(monster);
            Board.entities.removeElement(monster);
            Board.actors.removeElement(monster);
            CanvasAvatar.spawnAmountEffect(amount, monster.posX, monster.posY, -1, -1);
        }
        GameMidlet.gameData.assets[1] += amount;
        clearSelection();
    }

    /** Packet 74: the animal's product was collected into the produce. */
    public static void addAnimalProduct(byte index, short amount) {
        Monster monster = findEntityByUid(index);
        if (monster == null) {
            return;
        }
        // Animal products are kept under the animal's type id (50 to 99).
        addRecord(items, monster.type, amount);
        monster.itemSlots[0] = false;
        CanvasAvatar.spawnItemEffect(0, monster.posX, monster.posY, -1, 0, -1, GameData.getAnimalDef(monster.type).iconId);
    }

    /** Packet 85: the stock of one product, ids of 100 and up go to the stored products. */
    public static void addToStock(short id, short amount) {
        if (id >= 100) {
            addRecord(storedItems, id, amount);
        } else {
            if (items == null) {
                items = new Vector();
            }
            addRecord(items, id, amount);
        }
    }

    /** Packet 70: helping on a friend's farm gave experience and coins. */
    public static void updateStat(int experience, int coins, byte index, String text) {
        GameMidlet.gameData.assets[1] += coins;
        TimedSlot slot = (TimedSlot) plots.elementAt(index);
        CanvasAvatar.showFloatingText("+" + experience, slot.posX, slot.posY - 40, -1, 1, 0);
        CanvasAvatar.showToast(text);
    }

    /** Packet 79 replaced one animal's state: every animal is on the board, in depth order. */
    public static void updateAnimals() {
        for (int i = 0; i < farmEntities.size(); i++) {
            Object monster = farmEntities.elementAt(i);
            if (!Board.entities.contains(monster)) {
                getInstance().place(Board.entities, monster);
                getInstance().place(Board.actors, monster);
            }
        }
        Board.sortByY(Board.entities);
        Board.sortByY(Board.actors);
    }

    public static void clearSelection() {
        selectedIndex7 = -1;
        selectedCell = new Point3(-1, -1);
    }

    /**
     * Uses a bag item on the animal with uid target (feeding); the server answers with 65, which
     * lowers the bag count.
     */
    public static void tryUseItem(short itemId, int target) {
        RequestSender.getInstance().sendUseConsumable(farmOwnerId, target, itemId);
    }

    /** A poultry or fish animal ate thrown food: report it as the item used on that animal. */
    public static void onCollected(int itemId, int target) {
        tryUseItem((short) itemId, target);
    }

    /**
     * Shows the change of a plot or animal value as floating text over it, before the new value
     * is stored. Objects not placed on the farm yet (a fresh 61) show nothing.
     */
    public static void showDamageText(int before, int after, TimedSlot slot, Monster monster) {
        int x = slot != null ? slot.posX : monster.posX;
        int y = slot != null ? slot.posY : monster.posY;
        if (before != after && (x != 0 || y != 0)) {
            CanvasAvatar.showFloatingText((after > before ? "+" : "") + (after - before), x, y - 30, -1, 1, 0);
        }
    }

    /** The farm item definition with this id (GameData's catalog, ItemIcon2.x is the id). */
    public static ItemIcon2 findEntity(short id) {
        for (int i = 0; i < GameData.items.size(); i++) {
            ItemIcon2 icon = (ItemIcon2) GameData.items.elementAt(i);
            if (icon.x == id) {
                return icon;
            }
        }
        return null;
    }

    /** The harvested crop or animal product record with this id, or null. */
    public static IdRecord findItem(short id) {
        return IdRecord.findById(items, id);
    }

    /** The cooked product record with this id, or null. */
    public static IdRecord findStoredItem(short id) {
        return IdRecord.findById(storedItems, id);
    }

    /** The animal whose uid (CharacterMover.id) is uid, or null. */
    public static Monster findEntityByUid(int uid) {
        for (int i = 0; i < farmEntities.size(); i++) {
            Monster monster = (Monster) farmEntities.elementAt(i);
            if (monster.id == uid) {
                return monster;
            }
        }
        return null;
    }

    /** Packet 63: a stack of produce (useItem) was sold for earned coins; coins is the new total. */
    public final void addCooldown(int earned, int coins, short itemId) {
        Vector list = itemId >= 100 ? storedItems : items;
        IdRecord record = IdRecord.findById(list, itemId);
        if (record != null) {
            list.removeElement(record);
        }
        GameMidlet.gameData.assets[1] = coins;
        CanvasAvatar.spawnAmountEffect(earned, GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, -1);
        CanvasAvatar.showToast(Text.productSellMoney + CanvasAvatar.a(earned));
        if (CanvasAvatar.currentScreen == ItemGridMenu.getInstance()) {
            openWarehouse();
        }
    }

    /** Packet 64: the plot was watered; energy is its new water level. */
    public final void setTimerState(byte slotIndex, byte energy) {
        TimedSlot slot = (TimedSlot) plots.elementAt(slotIndex);
        showDamageText(slot.energyPercent, energy, slot, null);
        slot.energyPercent = energy;
        refreshSlot(slotIndex);
    }

    /** A plot changed (78 and the handlers above): its growth frame; work on it has ended. */
    public final void refreshSlot(byte slotIndex) {
        TimedSlot slot = (TimedSlot) plots.elementAt(slotIndex);
        setGrowthFrame(slot);
        if (slotIndex == selectedIndex7) {
            state = -1;
        }
    }

    /** Packet 67: the farm shown was closed to us; go back to our own farm. */
    public final void confirmLeave() {
        resetFlags();
        refreshPlot(GameMidlet.gameData.id, false);
    }

    /** Packet 69: a message about the farm. */
    public final void showMessage(String text) {
        CanvasAvatar.endWait();
        CanvasAvatar.showMessage(text);
    }

    /**
     * Packet 72: the answer to taking from a friend's plot. A non-zero kind means the dog caught
     * the player, and it follows from then on.
     */
    public final void showNotice(byte kind, String text) {
        FollowZone.following = kind != 0;
        CanvasAvatar.showToast(text);
    }

    /**
     * Starts the work animation (state is the work kind) on the plot with the menu open, before
     * the request goes out. A seed put on an empty plot shows there at once.
     */
    public final void fillData(byte work, short itemId) {
        state = work;
        workTicks = 0;
        if (selectedIndex7 >= 0) {
            TimedSlot slot = (TimedSlot) plots.elementAt(selectedIndex7);
            workMark.posX = slot.posX;
            workMark.posY = slot.posY - 12;
            ItemIcon2 item = findEntity(itemId);
            if (slot.buildingId == -1 && item != null && item.type == 0) {
                slot.buildingId = itemId;
                setGrowthFrame(slot);
            }
        }
        CanvasAvatar.closeDialog();
    }

    /**
     * Offers an animal from the shop: the coin button sends 1, the gold button 2 (71). Its prices
     * are the catalog entry of its type.
     */
    public final void selectAnimal(AnimalDef def) {
        ItemIcon2 price = findEntity(def.type);
        CanvasAvatar.showPurchase(price != null ? price.level : 0, price != null ? price.value : 0, new SecondaryActionListener(this, def), new PrimaryActionListener(this, def), new NoOpActionW(this));
    }

    /**
     * An entity picked in a grid: in the warehouse the produce is offered for sale, in the shop
     * the animal of that type is offered for purchase.
     */
    public final void selectEntity(short id) {
        if (inWarehouse) {
            IdRecord record = id >= 100 ? findStoredItem(id) : findItem(id);
            if (record != null) {
                useItem(record, 0);
            }
        } else {
            selectAnimal(GameData.getAnimalDef(id));
        }
    }

    /**
     * Produce picked in the warehouse: mode 1 sells the whole stack (63), any other mode asks
     * first.
     */
    public final void useItem(IdRecord record, int mode) {
        if (mode == 1) {
            CanvasAvatar.closeDialog();
            RequestSender.getInstance().sendRequestInfo(record.id);
        } else {
            CanvasAvatar.showConfirm(Text.sellQuestion, new ShowTargetAction(this, this, record));
        }
    }

    /** Throws one food item at the map point: the animals of its group eat it. */
    final void throwFood(ItemIcon2 food, int x, int y) {
        int group = food.type == 4 ? 1 : 0;
        IdRecord record = IdRecord.findById(bagItems, food.x);
        if (record == null || record.extra - particleLists[group].size() <= 0) {
            CanvasAvatar.showMessage(Text.foodEmpty);
            return;
        }
        // It is thrown from a little above the spot and falls onto it.
        Mover particle = new Mover(x, y - 30, food.x);
        particle.targetX = (short) x;
        particle.targetY = (short) y;
        particle.view = new FoodView(particle, food.itemId);
        particleLists[group].addElement(particle);
        Board.overlays.addElement(particle);
    }

    /** Shows a list menu and keeps it for GameUtil.updateHash. */
    final void showMenu(Vector menu) {
        menuItems = menu;
        if (menu.size() > 0) {
            ScrollMenu.getInstance().open(menu);
        }
    }

    private void openPlotMenu(int index) {
        TimedSlot slot = (TimedSlot) plots.elementAt(index);
        selectedIndex7 = index;
        Vector menu = new Vector();
        boolean own = farmOwnerId == GameMidlet.gameData.id;
        if (slot.buildingId == -1) {
            if (own) {
                // Seeds of the bag, planted through packet 65.
                for (int i = 0; i < bagItems.size(); i++) {
                    IdRecord record = (IdRecord) bagItems.elementAt(i);
                    ItemIcon2 icon = findEntity(record.id);
                    if (icon != null && icon.type == 0 && record.extra > 0) {
                        menu.addElement(new ImagePanel(this, icon.name + " (" + record.extra + ")", new CommandListener(this, index, icon), icon));
                    }
                }
                menu.addElement(new MenuItem(Text.upgradeStore, new SetLevelAction(this)));
            }
        } else if (slot.progressPercent >= 100) {
            if (own) {
                ItemIcon2 crop = findEntity((short) slot.buildingId);
                menu.addElement(crop != null ? new ArrowPainter(this, Text.harvest, 0, index, crop) : new MenuItem(Text.harvest, 6, index));
            } else {
                menu.addElement(new MenuItem(Text.thief, 23, this));
            }
        } else {
            menu.addElement(new MenuItem(Text.watering, own ? 19 : 24, this));
            if (own) {
                for (int i = 0; i < bagItems.size(); i++) {
                    IdRecord record = (IdRecord) bagItems.elementAt(i);
                    ItemIcon2 icon = findEntity(record.id);
                    if (icon != null && (icon.type == 2 || icon.type == 3) && record.extra > 0) {
                        menu.addElement(new ImagePanel(this, icon.name + " (" + record.extra + ")", new CommandListener(this, index, icon), icon));
                    }
                }
            }
        }
        showMenu(menu);
    }

    /** Food for the poultry (type 1) or the fish (type 4, on the pond), thrown where tapped. */
    private void openThrowMenu(int x, int y) {
        Vector menu = new Vector();
        int type = y > farmBounds.top ? 4 : 1;
        for (int i = 0; i < bagItems.size(); i++) {
            IdRecord record = (IdRecord) bagItems.elementAt(i);
            ItemIcon2 icon = findEntity(record.id);
            if (icon != null && icon.type == type && record.extra > 0) {
                menu.addElement(new ZonePainter(this, icon.name, new EquipEntryAction(this, icon, x, y), icon));
            }
        }
        showMenu(menu);
    }

    /** Feed put into the trough (kind 2) or the dog's bowl (kind 3) from the bag. */
    private void openFoodMenu(byte kind) {
        Vector menu = new Vector();
        for (int i = 0; i < bagItems.size(); i++) {
            IdRecord record = (IdRecord) bagItems.elementAt(i);
            ItemIcon2 icon = findEntity(record.id);
            if (icon != null && icon.count == 5 && record.extra > 0) {
                menu.addElement(new ElementPainter(this, icon.name, new SettingApplier(this, kind, record), record));
            }
        }
        if (menu.size() == 0) {
            CanvasAvatar.showMessage(Text.foodEmpty);
        }
        showMenu(menu);
    }

    private void openShop() {
        Vector seeds = new Vector();
        Vector animals = new Vector();
        for (int i = 0; i < GameData.items.size(); i++) {
            ItemIcon2 icon = (ItemIcon2) GameData.items.elementAt(i);
            if (icon.visible) {
                seeds.addElement(new MoneyEntry(this, Text.buy, new OpenPromptAction(this, icon), icon, seeds.size()));
            }
        }
        for (int i = 0; i < GameData.animals.size(); i++) {
            AnimalDef def = (AnimalDef) GameData.animals.elementAt(i);
            IdRecord record = new IdRecord();
            record.id = def.type;
            record.extra = 1;
            record.values[0] = findEntity(def.type) != null ? findEntity(def.type).level : 0;
            record.text = def.label;
            animals.addElement(new ItemEntryButton(this, Text.buy, new UseItemAction3(this, this, record), record, animals.size()));
        }
        showGrid(new String[] { Text.seedStore, Text.buy }, new Vector[] { seeds, animals });
    }

    private void openWarehouse() {
        Vector stall = new Vector();
        for (int i = 0; i < sellItems.size(); i++) {
            stall.addElement(new VectorItemPainter(this, "", new NoOpActionV(this), i));
        }
        for (int i = 0; i < bagItems.size(); i++) {
            stall.addElement(new TileActionPainter(this, "", new NoOpActionV(this), i));
        }
        Vector produce = new Vector();
        for (int i = 0; i < items.size(); i++) {
            // A crop shows its name and its catalog price, an animal's product (kept under the
            // animal's type) those of the good the animal yields (ItemEntryButton reads text and values[0]).
            IdRecord record = (IdRecord) items.elementAt(i);
            ItemIcon2 good = findEntity(record.id < 50 ? record.id : GameData.getAnimalDef(record.id).entityId);
            if (good != null) {
                record.text = good.name;
                record.values[0] = good.level;
            }
            produce.addElement(new ItemEntryButton(this, Text.sell, new UseItemAction3(this, this, record), record, i));
        }
        for (int i = 0; i < storedItems.size(); i++) {
            IdRecord record = (IdRecord) storedItems.elementAt(i);
            ItemIcon2 icon = findEntity(record.id);
            if (icon != null) {
                produce.addElement(new RankRewardEntry(this, Text.sell, new UseZoneAction(this, this, icon), icon, i, record));
            }
        }
        showGrid(new String[] { Text.warehouse, Text.item }, new Vector[] { stall, produce });
        inWarehouse = true;
    }

    private void openKitchen() {
        Vector recipes = new Vector();
        for (int i = 0; i < GameData.recipes.size(); i++) {
            StageData recipe = (StageData) GameData.recipes.elementAt(i);
            recipes.addElement(new ItemRewardPanel(this, Text.cooking, new RequirementCheckAction(this, recipe), i, recipe));
        }
        showGrid(new String[] { Text.cooking }, new Vector[] { recipes });
        if (stat != 0) {
            ItemGridMenu.getInstance().setMainItem(new MenuItem(Text.quickCooking, 16, this), 0);
        }
    }

    private void showGrid(String[] tabs, Vector[] lists) {
        // A message shown with it (FoodCheckAction's) stays over the grid until its OK.
        inWarehouse = false;
        ItemGridMenu.getInstance().init(tabs, lists, null, null);
        ItemGridMenu.open = true;
        ItemGridMenu.getInstance().reset();
    }

    private void openAnimalMenu(Monster monster) {
        Vector menu = new Vector();
        if (farmOwnerId == GameMidlet.gameData.id) {
            if (monster.recruitable) {
                menu.addElement(new MenuItem(Text.eat, new FoodCheckAction(this, monster)));
            }
            if (monster.itemSlots[0]) {
                menu.addElement(new MenuItem(Text.get, 21, this));
            }
            menu.addElement(new MenuItem(Text.sell, 22, this));
        }
        showMenu(menu);
    }

    /** Owned menu commands; the farm's painters send the same codes through onDrag. */
    @Override
    public final void onTouchUp(int code, int argument) {
        Vector menu;
        switch (code) {
            case 0:
            case 27:
                clearSelection();
                CanvasAvatar.closeDialog();
                break;
            case 1:
                menu = new Vector();
                menu.addElement(new MarkerPainter(this, Text.seedStore, 0, this));
                menu.addElement(new MenuItem(Text.warehouse, 4, this));
                menu.addElement(new ButtonPainter(this, Text.cooking, 0));
                menu.addElement(new MenuItem(Text.upgradeStore, 12, this));
                menu.addElement(new MenuItem(Text.quickUpgrade, 15, this));
                menu.addElement(new FlagPainter(this, Text.close, new ResetScreenAction(this, this), 0));
                showMenu(menu);
                break;
            case 2:
                if (Board.activeMenu instanceof Monster) {
                    openAnimalMenu((Monster) Board.activeMenu);
                }
                break;
            case 3:
            case 8:
                openShop();
                break;
            case 4:
            case 7:
                openWarehouse();
                break;
            case 5:
            case 11:
                openKitchen();
                break;
            case 6:
                fillData((byte) 6, (short) -1);
                RequestSender.getInstance().sendMoveItem(farmOwnerId, argument >= 0 ? argument : selectedIndex7);
                break;
            case 9:
            case 10:
                RequestSender.getInstance().sendTradeAccept(1, code - 9);
                break;
            case 12:
                RequestSender.getInstance().sendClaimReward(0);
                break;
            case 13:
            case 14:
                RequestSender.getInstance().sendDialogReply(1, code - 13);
                break;
            case 15:
                RequestSender.getInstance().sendClaimAlt(0);
                break;
            case 16:
                RequestSender.getInstance().sendPayGold(0);
                break;
            case 17:
                RequestSender.getInstance().sendDialogReply(0, 0);
                break;
            case 19:
                fillData((byte) 19, (short) -1);
                RequestSender.getInstance().sendTradeOffer(farmOwnerId, selectedIndex7, 1);
                break;
            case 20:
                resetFlags();
                if (farmOwnerId != GameMidlet.gameData.id) {
                    refreshPlot(GameMidlet.gameData.id, false);
                } else {
                    MapScreen.getInstance().enter();
                }
                break;
            case 21:
                RequestSender.getInstance().sendSetFlag(farmOwnerId, Board.activeMenu.id);
                CanvasAvatar.closeDialog();
                break;
            case 22:
                RequestSender.getInstance().sendUseItem(farmOwnerId, (byte) Board.activeMenu.id);
                CanvasAvatar.closeDialog();
                break;
            case 23:
                RequestSender.getInstance().sendSayText(farmOwnerId, selectedIndex7);
                CanvasAvatar.closeDialog();
                break;
            case 24:
                RequestSender.getInstance().sendInteract(farmOwnerId, selectedIndex7);
                CanvasAvatar.closeDialog();
                break;
            case 25:
                openFoodMenu((byte) 2);
                break;
            case 26:
                openFoodMenu((byte) 3);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDrag(int code, int argument) {
        onTouchUp(code, argument);
    }

    /** Taps on the map: a plot, the feeding spots, the signs and buildings, or an animal. */
    @Override
    public final void update() {
        super.update();
        if (plots == null || CanvasAvatar.currentScreen != this) {
            return;
        }
        MapCamera camera = MapCamera.getInstance();
        if (CanvasAvatar.touchDown) {
            CanvasAvatar.touchDown = false;
            pressCameraX = (int) camera.currentX;
            pressCameraY = (int) camera.currentY;
        }
        if (pressCameraX != -1 && CanvasAvatar.pointerDragged) {
            camera.currentX = camera.targetX = pressCameraX + CanvasAvatar.dragDeltaX();
            camera.currentY = camera.targetY = pressCameraY + CanvasAvatar.dragDistanceY();
        }
        if (CanvasAvatar.pointerReleased && pressCameraX != -1) {
            CanvasAvatar.pointerReleased = false;
            pressCameraX = -1;
            if (Math.abs(CanvasAvatar.dragDeltaX()) <= 10 && Math.abs(CanvasAvatar.dragDistanceY()) <= 10) {
                tap((int) (CanvasAvatar.pointerX + camera.currentX) / unnamed.Stage.uiScale, (int) (CanvasAvatar.pointerY + camera.currentY) / unnamed.Stage.uiScale);
            }
        }
    }

    private void tap(int x, int y) {
        hoverCell = new Point3(x, y);
        int col = x / 24;
        int row = y / 24;
        for (int i = 0; i < plots.size(); i++) {
            TimedSlot slot = (TimedSlot) plots.elementAt(i);
            if (slot.gridX == col && slot.gridY == row) {
                selectedCell = new Point3(col, row);
                if (i >= cellPixels) {
                    onTouchUp(17, -1);
                } else {
                    openPlotMenu(i);
                }
                return;
            }
        }
        for (int i = 0; i < farmEntities.size(); i++) {
            Monster monster = (Monster) farmEntities.elementAt(i);
            if (Math.abs(monster.posX - x) < 16 && y <= monster.posY && y > monster.posY - 32) {
                Board.activeMenu = monster;
                onTouchUp(2, -1);
                return;
            }
        }
        if (near(x, y, ExitZone.exitPoint.x, ExitZone.exitPoint.y)) {
            onTouchUp(25, -1);
        } else if (near(x, y, FollowZone.targetPoint.x, FollowZone.targetPoint.y)) {
            onTouchUp(26, -1);
        } else if (near(x, y, hud.posX, hud.posY - 12)) {
            Vector menu = new Vector();
            menu.addElement(new MenuItem(Text.upgradeStore, 12, this));
            menu.addElement(new MenuItem(Text.quickUpgrade, 15, this));
            showMenu(menu);
        } else if (near(x, y, groups[0].x * 24 + 12, groups[0].y * 24 + 12)) {
            onTouchUp(3, -1);
        } else if (near(x, y, groups[1].x * 24 + 12, groups[1].y * 24 + 12)) {
            onTouchUp(4, -1);
        } else if (near(x, y, groups[2].x * 24 + 12, groups[2].y * 24 + 12)) {
            onTouchUp(5, -1);
        } else if (near(x, y, rightMarker.x + 12, rightMarker.y + 12)) {
            onTouchUp(20, -1);
        } else if (farmOwnerId == GameMidlet.gameData.id && (x < plotColumn * 24 || y > farmBounds.top)) {
            // Food is thrown where the player taps on the yard or the pond.
            clearSelection();
            openThrowMenu(x, y);
        }
    }

    private static boolean near(int x, int y, int px, int py) {
        return Math.abs(x - px) <= 18 && Math.abs(y - py) <= 18;
    }

    /** Timers run here: the plots grow, the craft and the work animation count down. */
    @Override
    public final void tick() {
        ChatState.getInstance().tick();
        if (plots == null) {
            return;
        }
        if (needsRebuild) {
            refresh();
        }
        if (state != -1 && cutSprite.frameCount > 0) {
            animSpeed = (animSpeed + 1) % cutSprite.frameCount;
            if (++workTicks > 30) {
                state = -1;
            }
        }
        long now = System.currentTimeMillis();
        if (now - lastSecond >= 1000) {
            lastSecond = now;
            if (cooldown > 0) {
                cooldown--;
            }
            for (int i = 0; i < plots.size(); i++) {
                TimedSlot slot = (TimedSlot) plots.elementAt(i);
                if (slot.buildingId != -1 && slot.progressPercent < 100) {
                    slot.startTime++;
                    slot.elapsed = (short) (slot.startTime / 60);
                }
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        drawBackground(g);
        super.render(g);
    }

    @Override
    public final void drawBackground(Graphics g) {
        // The farm is a map: its cells and what stands on it are drawn as the city draws them.
        ChatState.getInstance().drawBackground(g);
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintBack(g);
        CanvasAvatar.resetGraphics(g);
        // The farm account's coins, at the top in the middle: the top bar's icons take the corners.
        Graphics.drawImageAnchored(coinIcon, CanvasAvatar.centerX - coinIcon.getWidth(), 4 * CanvasAvatar.scale, 0);
        Font.boldFont.drawString(g, CanvasAvatar.a(GameMidlet.gameData.assets[1]), CanvasAvatar.centerX + 4 * CanvasAvatar.scale, 4 * CanvasAvatar.scale, 0);
    }
}
