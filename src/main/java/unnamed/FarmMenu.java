/*
 * Implements the GameCallbacks hooks that load, lay out and paint shared interface pieces and turn
 * touches into button presses for the game's screens. Bitmaps and localized labels sit in static
 * fields, and many are written into other classes. They load in stages: the constructor reads base
 * assets from two packs, update the top-bar and command icons, tick the playing cards, setCursor
 * the table art, onDestroy the lobby buttons and bars, and onClose the gender frame. Touch
 * handlers read CanvasAvatar's touchDown, pointerDragged and pointerReleased flags as a press,
 * drag, release cycle, and clear touchDown or pointerReleased once they claim an event. Each
 * painter needs its loader to have run first, and placeName yields null for tiles tied to this
 * class's own labels until setState has filled them.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

/**
 * Per-instance fields hold only press and timer state for the buttons this object handles. Images
 * and labels are static, so a second instance would share them and reload them over the first.
 */
public final class FarmMenu implements GameCallbacks
{
    /**
     * The place labels stay null until setState runs; placeName hands them back unchanged, so
     * before that call a tile mapped to one of them reads as no place in isBlocked.
     */
    private static String bankLabel;
    private static String casinoLabel;
    private static String shopLabel;
    private static String parkLabel;
    private static String anabasAreaLabel;
    private static String snakeheadAreaLabel;
    private static String sharkAreaLabel;
    private static String fishingAreaLabel;
    private static String prisonLabel;
    private static String suburbLabel;
    private static String farmRoadLabel;
    private static String farmLabel;
    private static String friendFarmLabel;
    private static String entertainmentLabel;
    private static String beautySalonLabel;
    private static String warehouseLabel;
    private static String foodLabel;
    private static String petFoodLabel;
    private static String feedPigLabel;
    private static String feedCowLabel;
    private static String getMilkLabel;
    /**
     * Corner pieces for paintTiles, cut as 20 by 20 frames: rows 0 and 1 are the top corners, rows
     * 3 and 2 the bottom ones.
     */
    private static FrameImage popupBackFrame;
    private static String getEggLabel;
    private static String topFarmLabel;
    private static String fishingLabel;
    private static String houseRoadLabel;
    private static String enterHouseLabel;
    private static String ticketLabel;
    /**
     * Cut as 12 by 35 frames, this frame draws the tabs that are not selected in drawComplexPanel;
     * tabNotFocusFrame, cut 12 by 42, draws the selected tab.
     */
    private static FrameImage tabFocusFrame;
    private static FrameImage tabNotFocusFrame;
    /**
     * Filled by tick and cleared by onEnter; tick uses a null value here as its signal to load the
     * whole card set again.
     */
    private static Bitmap cardBackImage;
    /**
     * Set by onDestroy, scaled to the full screen width; paintHud reads its height, so it must be
     * loaded before that painter runs.
     */
    private static Bitmap bottomBarImage;
    private static Bitmap moneyBarImage;
    /**
     * Holds 52 card faces read as (path[pathIndex / 4] << 2) + pathIndex % 4, so each path value
     * selects a group of four and must stay in 0..12.
     */
    private static Bitmap[] cardImages;
    /**
     * Edge strips for paintTiles: 0 top, 1 bottom, 2 left, 3 right.
     */
    private static Bitmap[] popupBackImages;
    /**
     * Row 0 is drawn every time by paintFlag, and row 1 is laid over it only when the flag is
     * checked.
     */
    private static FrameImage checkFrame;
    /**
     * Set by onDestroy and cleared by onShow; while it is null, paintGroup draws nothing at all.
     */
    private static FrameImage buttonFrame;
    /**
     * Each of these two-entry arrays is indexed by a press state of 0 or 1, so the button fields
     * that index them must stay inside that range.
     */
    private static Bitmap[] menuActionImages;
    private static Bitmap[] actionImages;
    private static Bitmap[] feelImages;
    private static Bitmap[] msgImages;
    private static Bitmap[] menuImages;
    private static Bitmap[] buttonImages;
    private static Bitmap[] rotateImages;
    private static Bitmap tabFocusImage;
    private static Bitmap tabNotFocusImage;
    private static Bitmap transImage;
    private static Bitmap messageInImage;
    /**
     * An ARGB colour that paintFrame fills with.
     */
    private static int panelColor = -16741999;
    /**
     * Arrow press states of 0 or 1, set by getIndexAt and used by paintAt as the row of
     * ScrollMenu2.icons.
     */
    private int rightArrowState;
    private int leftArrowState;
    private int downArrowState;
    private int upArrowState;
    /**
     * Loaded by onClose; paintScaled draws from it, so onClose must have run before that painter.
     */
    private FrameImage genderFrame;
    /**
     * Press states of the three bottom command buttons, kept by pickFarthest and used by
     * paintGroup as the buttonFrame frame to draw.
     */
    private byte leftButtonState;
    private byte centerButtonState;
    private byte rightButtonState;
    /**
     * Half the card size: cards are drawn with their top-left at the point minus these offsets,
     * and tick sets CharacterSprite to twice them, 72 by 98.
     */
    private int cardOffsetX;
    private int cardOffsetY;
    /**
     * A value of -1 means no countdown is running; onPause starts and counts it down.
     */
    private int idleTimer;
    private Vector idleMessages;
    /**
     * True from a press on one of the four arrows until the release, so getIndexAt follows drags
     * and releases only for a press it claimed.
     */
    private boolean arrowTouched;
    /**
     * Press states of the top-bar icons, 0 or 1, set by onStart and used by paintBack as image
     * indexes.
     */
    private int actionButtonState;
    private int feelButtonState;
    private int menuButtonState;
    private int messageButtonState;
    private int chatButtonState;
    private int extraButtonState;
    /**
     * True while onStart owns the current touch on the top bar.
     */
    private boolean topBarTouched;

    static
    {
        int[] colors = new int[3];
        colors[0] = -15881550;
        colors[1] = -8724780;
    }

    /**
     * Loads the shared base assets in a fixed order: open a pack, read from it, drop
     * FilePack.instance and collect garbage, then open the next pack. Each loadBitmap call reads
     * from whichever pack open2 last opened, so moving a load across a reset of FilePack.instance
     * would read from the wrong pack or none at all.
     */
    public FarmMenu()
    {
        cardOffsetX = 36;
        cardOffsetY = 49;
        idleTimer = -1;
        idleMessages = new Vector();
        arrowTouched = false;
        actionButtonState = 0;
        feelButtonState = 0;
        menuButtonState = 0;
        messageButtonState = 0;
        chatButtonState = 0;
        extraButtonState = 0;
        topBarTouched = false;
        // The origin the text input field uses, 8 pixels in from the top-left.
        screen.TextInputField.screenLeft = 8;
        screen.TextInputField.screenTop = 8;
        ScrollMenu2.offsets = (new int[] {
            -13255770, -14398638, -8724780, -14060693, -75520,
            -9734656
        });
        // The pack name is Text.main plus the suffix for the current CanvasAvatar.scale, so scale
        // must be a valid index into scaleSuffixes.
        screen.FilePack.open2((new StringBuilder(String.valueOf(Text.main))).append(Text.scaleSuffixes[CanvasAvatar.scale]).toString());
        Character.hitSprites = FrameImage.load("5", 50, 48);
        Character.healSprites = FrameImage.load("2", 11, 10);
        CanvasAvatar.mapBitmap = screen.FilePack.loadBitmap("transtab");
        screen.ChatState.barImage = screen.FilePack.loadBitmap("bar");
        // The two not-focused tab images are read from the first pack as s1 and s2.
        Hopper.tabNotFocusImage[0] = screen.FilePack.loadBitmap("s1");
        Hopper.tabNotFocusImage[1] = screen.FilePack.loadBitmap("s2");
        screen.ContextMenu.commandLeft = FrameImage.load("cmd", 24, 24);
        screen.ItemWheelScreen.highlightImage = FrameImage.load("go", 24, 24);
        screen.ChatState.markerImage = screen.FilePack.loadBitmap("arF");
        screen.ChatState.iconFrame = FrameImage.load("icon", 17, 19);
        Character.iconSprites = new FrameImage(screen.FilePack.loadBitmap("dauhoathi"), 9, 9);
        screen.TextInputField.keyboardLayout = FrameImage.load("tb", 30, 30);
        // Each of these arrays has two entries, 0 for the normal look and 1 for the pressed or
        // alternate look, matching the button states that index them later.
        screen.BaseScreen.images = new Bitmap[2];
        msgImages = new Bitmap[2];
        screen.FriendListScreen.iconFrames = new Bitmap[2];
        screen.FriendListScreen.avatarFrames = new Bitmap[2];
        for(int loadLoop=0; loadLoop<2; loadLoop++)
        {
            // Paths are built as basePath/iconMenu/<name><i>.png; for example chat0.png and
            // chat1.png fill BaseScreen.images.
            screen.BaseScreen.images[loadLoop] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/iconMenu/chat").append(loadLoop).append(".png").toString());
            msgImages[loadLoop] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/iconMenu/msg").append(loadLoop).append(".png").toString());
            screen.FriendListScreen.avatarFrames[loadLoop] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/iconMenu/close").append(loadLoop).append(".png").toString());
            screen.FriendListScreen.iconFrames[loadLoop] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/iconMenu/closenot").append(loadLoop).append(".png").toString());
        }

        transImage = screen.FilePack.loadBitmap("trans");
        // Drops the first pack before the second is opened, so only one pack is held at a time.
        screen.FilePack.instance = null;
        System.gc();
        Stage.buttonHeight = 29;
        // The same temp pack name that onClose opens again to read the gender frame.
        String menuFile = (new StringBuilder("temp")).append(Text.scaleSuffixes[CanvasAvatar.scale]).toString();
        screen.FilePack.open2(menuFile);
        new FrameImage(screen.FilePack.loadBitmap("eraser"), 13, 13);
        new FrameImage(screen.FilePack.loadBitmap("close"), 23, 22);
        // A 2 by 4 grid read from basePath/ios/a<row><col>.png; for example row 1, column 2 loads
        // a12.png.
        ScrollMenu2.icons = new Bitmap[2][];
        for(int slotRow=0; slotRow<2; slotRow++)
        {
            ScrollMenu2.icons[slotRow] = new Bitmap[4];
            for(int slotCol=0; slotCol<4; slotCol++)
            {
                ScrollMenu2.icons[slotRow][slotCol] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/ios/a").append(slotRow).append(slotCol).append(".png").toString());
            }
        }

        // Reads the height of a loaded icon, so it must come after the grid loop; an icon 40
        // pixels high gives a panelOffset of 44.
        screen.Settings.panelOffset = ScrollMenu2.icons[0][2].getHeight() + 4;
        screen.FilePack.instance = null;
        System.gc();
        // Cut into 20 by 20 frames, the same size paintTiles steps by when it lays the strips.
        popupBackFrame = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/popupBack.png").toString()), 20, 20);
        popupBackImages = new Bitmap[4];
        for(int index = 0; index < 4; index++)
        {
            popupBackImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/popupBack").append(index).append(".png").toString());
        }

        new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/effectPopupBack.png").toString()), 100, 50);
        // The frame widths of 12 set the step used to lay tab pieces in drawComplexPanel.
        tabNotFocusFrame = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/tabnotfocus.png").toString()), 12, 42);
        tabFocusFrame = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/tabfocus.png").toString()), 12, 35);
        tabNotFocusImage = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/tabnotfocus1.png").toString());
        tabFocusImage = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/tabfocus1.png").toString());
        messageInImage = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/imgMessIn.png").toString());
        checkFrame = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/check.png").toString()), 20, 20);
    }

    /**
     * Centres the button image on x and the label on the button. With buttonHeight 29 and
     * textHeight 13, the text goes at y + 14 - 6 = y + 8. The state must be 0 or 1, and the
     * callers pass buttonState / 3, so a pressed value of 4 becomes 1.
     */
    private static void paintCommand(Graphics graphics, int x, int y, int state, String label)
    {
        Graphics.drawImageAnchored(buttonImages[state], x - ScrollMenu2.commandWidth / 2, y, 0);
        screen.Font.instance.drawString(graphics, label, x, Stage.buttonHeight / 2 + y - Stage.textHeight / 2, 2);
    }

    /**
     * Maps the map tile under the given tile coordinates to a place label. Text labels come back
     * for a few ids, this class's labels for the listed ids, "Vào" for the rest of -125..-2, and
     * null for any other id. Callers treat null as no place there.
     */
    private static String placeName(int tileX, int tileY)
    {
        // Tile ids are read as ints and compared against the case list below.
        int tile = screen.Board.tileAt(tileX, tileY);
        String name;
        switch(tile)
        {
        case -1:
            name = Text.enterLabel;
            break;

        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 11:
            name = parkLabel;
            break;

        case 9:
            name = entertainmentLabel;
            break;

        case 12:
            name = parkLabel;
            break;

        case 13:
            name = fishingAreaLabel;
            break;

        case 14:
            name = anabasAreaLabel;
            break;

        case 15:
            name = snakeheadAreaLabel;
            break;

        case 16:
            name = sharkAreaLabel;
            break;

        case 17:
            name = suburbLabel;
            break;

        case 18:
            name = prisonLabel;
            break;

        case 21:
            name = houseRoadLabel;
            break;

        case 24:
            name = farmLabel;
            break;

        case 25:
            name = farmRoadLabel;
            break;

        case 27:
        case 56:
            name = Text.unknownLabel;
            break;

        case 28:
            name = warehouseLabel;
            break;

        case 29:
            name = Text.unknownLabel;
            break;

        case 52:
            name = shopLabel;
            break;

        case 53:
            name = friendFarmLabel;
            break;

        case 54:
            name = fishingLabel;
            break;

        case 55:
            name = bankLabel;
            break;

        case 57:
        case 62:
            name = shopLabel;
            break;

        case 58:
        case 63:
            name = beautySalonLabel;
            break;

        case 59:
        case 64:
            name = shopLabel;
            break;

        case 68:
        case 69:
        case 70:
            name = enterHouseLabel;
            break;

        case 71:
            name = ticketLabel;
            break;

        case 72:
            name = Text.cityNames[0];
            break;

        case 73:
            name = Text.cityNames[1];
            break;

        case 76:
            name = Text.cityNames[2];
            break;

        case 77:
            // Tile 77 depends on language: langIndex 0 gives cityNames[2], and any other value
            // gives cityNames[0].
            name = CanvasAvatar.langIndex == 0 ? Text.cityNames[2] : Text.cityNames[0];
            break;

        case 78:
            name = petFoodLabel;
            break;

        case 83:
            name = Text.unknownLabel;
            break;

        case 84:
            name = feedPigLabel;
            break;

        case 85:
            name = feedCowLabel;
            break;

        case 86:
            name = getMilkLabel;
            break;

        case 87:
            name = getEggLabel;
            break;

        case 89:
            name = topFarmLabel;
            break;

        case 93:
            name = foodLabel;
            break;

        case 108:
        case 109:
            name = casinoLabel;
            break;

        default:
            // Other negative tiles are doors
            name = tile >= -125 && tile < 0 ? "Vào" : null;
            break;
        }
        return name;
    }

    /**
     * Returns 1, 2 or 3 for the first of the three bottom command buttons under the pointer, or -1
     * for none. An item with paramA of -1 uses a default slot on the row at screenBottom -
     * commandHeight: the left one at x 4, the centre one at screenWidth/2 - commandWidth/2, the
     * right one at screenWidth - 4 - commandWidth. Otherwise paramA and paramB give its top-left
     * corner. Empty labels are skipped, and a label must not be null because equals is called on
     * it.
     */
    private static int findPressedButton(MenuItem menuitem, MenuItem menuitem1, MenuItem menuitem2)
    {
        int result = -1;
        if(menuitem != null && !menuitem.label.equals(""))
        {
            // Buttons are tested left, centre, right, so if two rectangles overlap, the earlier
            // one wins.
            if(menuitem.paramA != -1 ? CanvasAvatar.hitTest(menuitem.paramA, menuitem.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight) : CanvasAvatar.hitTest(4, CanvasAvatar.screenBottom - ScrollMenu2.commandHeight, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight))
            {
                return 1;
            }
        }
        if(menuitem1 != null && !menuitem1.label.equals(""))
        {
            if(menuitem1.paramA != -1)
            {
                if(CanvasAvatar.hitTest(menuitem1.paramA, menuitem1.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight))
                {
                    return 2;
                }
            } else
            if(CanvasAvatar.hitTest(CanvasAvatar.screenWidth / 2 - ScrollMenu2.commandWidth / 2, CanvasAvatar.screenBottom - ScrollMenu2.commandHeight, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight))
            {
                return 2;
            }
        }
        if(menuitem2 != null && !menuitem2.label.equals(""))
        {
            if(menuitem2.paramA != -1)
            {
                if(CanvasAvatar.hitTest(menuitem2.paramA, menuitem2.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight))
                {
                    return 3;
                }
            } else
            if(CanvasAvatar.hitTest((CanvasAvatar.screenWidth - 4) - ScrollMenu2.commandWidth, CanvasAvatar.screenBottom - ScrollMenu2.commandHeight, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight))
            {
                return 3;
            }
        }
        return result;
    }

    /**
     * Runs the four-arrow pad centred on x,y. Each arrow has a 40 by 40 hit square centred 40
     * pixels away; for x=100 the right square spans 120..160. It returns 3 for right, 1 for left,
     * 4 for down and 2 for up, only on the release of a press that started on that arrow, and -1
     * otherwise.
     */
    @Override
    public final int getIndexAt(int x, int y)
    {
        // Only the first square hit on a press counts, and touchDown is cleared so other handlers
        // in the same frame do not take the press too.
        if(CanvasAvatar.touchDown)
        {
            if(CanvasAvatar.hitTest((x + 20 * 2) - 20, y - 20, 20 * 2, 20 * 2))
            {
                arrowTouched = true;
                CanvasAvatar.touchDown = false;
                rightArrowState = 1;
            } else
            if(CanvasAvatar.hitTest((x - 20 * 2) - 20, y - 20, 20 * 2, 20 * 2))
            {
                arrowTouched = true;
                CanvasAvatar.touchDown = false;
                leftArrowState = 1;
            } else
            if(CanvasAvatar.hitTest(x - 20, (y + 20 * 2) - 20, 20 * 2, 20 * 2))
            {
                arrowTouched = true;
                CanvasAvatar.touchDown = false;
                downArrowState = 1;
            } else
            if(CanvasAvatar.hitTest(x - 20, (y - 20 * 2) - 20, 20 * 2, 20 * 2))
            {
                arrowTouched = true;
                CanvasAvatar.touchDown = false;
                upArrowState = 1;
            }
        }
        // Sliding off an arrow drops it back to 0, so releasing elsewhere cancels it; sliding back
        // on does not press it again.
        if(arrowTouched)
        {
            if(CanvasAvatar.pointerDragged)
            {
                if(!CanvasAvatar.hitTest((x + 20 * 2) - 20, y - 20, 20 * 2, 20 * 2))
                {
                    rightArrowState = 0;
                }
                if(!CanvasAvatar.hitTest((x - 20 * 2) - 20, y - 20, 20 * 2, 20 * 2))
                {
                    leftArrowState = 0;
                }
                if(!CanvasAvatar.hitTest(x - 20, (y + 20 * 2) - 20, 20 * 2, 20 * 2))
                {
                    downArrowState = 0;
                }
                if(!CanvasAvatar.hitTest(x - 20, (y - 20 * 2) - 20, 20 * 2, 20 * 2))
                {
                    upArrowState = 0;
                }
            }
            // On release the pad gives up the touch. The first arrow still at 1 is reported and
            // reset, in the order right, left, down, up.
            if(CanvasAvatar.pointerReleased)
            {
                CanvasAvatar.touchDown = false;
                arrowTouched = false;
                if(rightArrowState == 1)
                {
                    rightArrowState = 0;
                    return 3;
                }
                if(leftArrowState == 1)
                {
                    leftArrowState = 0;
                    return 1;
                }
                if(downArrowState == 1)
                {
                    downArrowState = 0;
                    return 4;
                }
                if(upArrowState == 1)
                {
                    upArrowState = 0;
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * Returns 0, 1 or 2 for the command button under the pointer, or -1 while update has not yet
     * loaded buttonImages. A custom item's box is cellSize wide, centred on paramA, with paramB as
     * its top. A default item's box starts at slotPositions[n].x and sits 3 pixels above
     * buttonRowY - commandHeight. Both are Stage.buttonHeight high, and unlike findPressedButton
     * the labels are not checked.
     */
    @Override
    public final int pickTarget(MenuItem menuitem, MenuItem menuitem1, MenuItem menuitem2)
    {
        if(buttonImages == null)
        {
            return -1;
        }
        if(menuitem != null)
        {
            if(menuitem.paramA != -1)
            {
                if(CanvasAvatar.hitTest(menuitem.paramA - screen.BaseScreen.cellSize / 2, menuitem.paramB, screen.BaseScreen.cellSize, Stage.buttonHeight))
                {
                    return 0;
                }
            } else
            if(CanvasAvatar.hitTest(CanvasAvatar.slotPositions[0].x, (CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight) - 3, screen.BaseScreen.cellSize, Stage.buttonHeight))
            {
                return 0;
            }
        }
        if(menuitem1 != null)
        {
            if(menuitem1.paramA != -1)
            {
                if(CanvasAvatar.hitTest(menuitem1.paramA - screen.BaseScreen.cellSize / 2, menuitem1.paramB, screen.BaseScreen.cellSize, Stage.buttonHeight))
                {
                    return 1;
                }
            } else
            if(CanvasAvatar.hitTest(CanvasAvatar.slotPositions[1].x, (CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight) - 3, screen.BaseScreen.cellSize, Stage.buttonHeight))
            {
                return 1;
            }
        }
        if(menuitem2 != null)
        {
            if(menuitem2.paramA != -1)
            {
                if(CanvasAvatar.hitTest(menuitem2.paramA - screen.BaseScreen.cellSize / 2, menuitem2.paramB, screen.BaseScreen.cellSize, Stage.buttonHeight))
                {
                    return 2;
                }
            } else
            if(CanvasAvatar.hitTest(CanvasAvatar.slotPositions[2].x, (CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight) - 3, screen.BaseScreen.cellSize, Stage.buttonHeight))
            {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Loads the top-bar, command and arrow assets once, using a null menuActionImages as the
     * guard. flush clears that field, so the next update loads everything again and reassigns all
     * five icon arrays.
     */
    @Override
    public final void update()
    {
        if(menuActionImages == null)
        {
            menuActionImages = new Bitmap[2];
            feelImages = new Bitmap[2];
            actionImages = new Bitmap[2];
            menuImages = new Bitmap[2];
            rotateImages = new Bitmap[2];
            for(int index = 0; index < 2; index++)
            {
                menuActionImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/menuAction").append(index).append(".png").toString());
                actionImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/action").append(index).append(".png").toString());
                feelImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/feel").append(index).append(".png").toString());
                menuImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/menu").append(index).append(".png").toString());
                rotateImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/rota").append(index).append(".png").toString());
            }

            // The right context command frame is cut 30 by 30.
            screen.ContextMenu.commandRight = new FrameImage(GameUtil.loadAssetBitmap("nm/menu/backcmd.png"), 30, 30);
            GameUtil.loadAssetBitmap("nm/menu/menuTab.png");

            // The two command button looks, indexed by buttonStateX / 3 in paintCommand.
            buttonImages = new Bitmap[2];
            for(int index = 0; index < 2; index++)
            {
                buttonImages[index] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconMenu/button").append(index).append(".png").toString());
            }

            // The button size is taken from buttonImages[1] before initLayout runs, because
            // initLayout places the default command slots from commandWidth and commandHeight.
            // loadOnlineImages later overwrites both values with its own button size.
            ScrollMenu2.commandWidth = buttonImages[1].getWidth();
            ScrollMenu2.commandHeight = buttonImages[1].getHeight();
            reset();
            GameUtil.loadAssetBitmap("nm/menu/arrowMenu.png");
            // A 16 by 16 busy frame; onDestroy later swaps it for a 27 by 18 frame from another
            // file.
            screen.Settings.busyFrame = new FrameImage(GameUtil.loadAssetBitmap("nm/menu/busyA.png"), 16, 16);
        }
    }

    /**
     * Fills every place label for one language: 0 picks the first set and any other value the
     * second. Both branches assign the same 27 fields, so switching language leaves no label from
     * the other set behind. onStop calls this with 0 or 1.
     */
    @Override
    public final void setState(int language)
    {
        if(language == 0)
        {
            bankLabel = "ATM";
            casinoLabel = "Hội đánh cờ";
            shopLabel = "Cửa hàng";
            parkLabel = "Công viên";
            anabasAreaLabel = "khu câu cá rô";
            snakeheadAreaLabel = "khu câu cá lóc";
            sharkAreaLabel = "khu câu cá mập";
            fishingAreaLabel = "khu câu cá";
            prisonLabel = "Nhà giam";
            suburbLabel = "Khu ngoại ô";
            farmRoadLabel = "Đường vào nông trại";
            farmLabel = "Nông trại";
            friendFarmLabel = "Nông trại bạn bè";
            entertainmentLabel = "Khu giải trí";
            beautySalonLabel = "Thẩm mỹ viện";
            warehouseLabel = "Nhà kho";
            foodLabel = "Thức ăn";
            petFoodLabel = "Thức ăn thú nuôi";
            feedPigLabel = "Cho heo ăn";
            feedCowLabel = "Cho bò ăn";
            getMilkLabel = "Lấy sữa";
            getEggLabel = "Lấy trứng";
            topFarmLabel = "TOP nông trại";
            fishingLabel = "Câu cá";
            houseRoadLabel = "Đường vào nhà";
            enterHouseLabel = "Vào nhà";
            ticketLabel = "Quày vé";
        } else
        {
            bankLabel = "Bank";
            casinoLabel = "Casino";
            shopLabel = "Shop";
            parkLabel = "Park";
            anabasAreaLabel = " Area anabas";
            snakeheadAreaLabel = "Area Snakehead  fish";
            sharkAreaLabel = " Area shark";
            fishingAreaLabel = " Area fishing";
            suburbLabel = "Area suburban";
            prisonLabel = "Prison";
            farmRoadLabel = "Farm road";
            farmLabel = "Farm";
            friendFarmLabel = "Farm Friend";
            entertainmentLabel = "Entertaiment";
            beautySalonLabel = "Thẩm mỹ viện";
            warehouseLabel = "Warehouse";
            foodLabel = "Food";
            petFoodLabel = "Pet Food";
            feedPigLabel = "Feed Pig";
            feedCowLabel = "Feed Cow";
            getMilkLabel = "Get Milk";
            getEggLabel = "Get Egg";
            topFarmLabel = "TOP Farm";
            fishingLabel = "Fishing";
            houseRoadLabel = "House Road";
            enterHouseLabel = "Go to House";
            ticketLabel = "ticket agent";
        }
    }

    /**
     * Covers the screen and the menu bar below it with transImage in 80-pixel steps. The counts
     * round down and add one, so a 480-wide screen gets 7 columns spanning 560 pixels and the
     * right edge is never left bare.
     */
    @Override
    public final void paint(Graphics graphics)
    {
        // The clip runs menuBarHeight below screenHeight so the tiles also reach the bar area.
        Graphics.setClip(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight + CanvasAvatar.menuBarHeight);
        int columns = (CanvasAvatar.screenWidth / 80) + 1;
        int rows = ((CanvasAvatar.screenHeight + CanvasAvatar.menuBarHeight) / 80) + 1;
        for(int column = 0; column < columns; column++)
        {
            for(int row = 0; row < rows; row++)
            {
                Graphics.drawImageAnchored(transImage, column * 80, row * 80, 0);
            }

        }

    }

    /**
     * Draws the arrow pad that getIndexAt reads, each icon centred where that method's 40 by 40
     * hit square is centred, 40 pixels from x,y.
     */
    @Override
    public final void paintAt(Graphics graphics, int x, int y)
    {
        CanvasAvatar.resetGraphics(graphics);
        // The icon row is the press state and the column is the direction: 0 up, 1 down, 2 left, 3 right.
        // States 0 and 1 stay inside the two rows.
        Graphics.drawImageAnchored(ScrollMenu2.icons[leftArrowState][2], x - 20 * 2, y, 3);
        Graphics.drawImageAnchored(ScrollMenu2.icons[rightArrowState][3], x + 20 * 2, y, 3);
        Graphics.drawImageAnchored(ScrollMenu2.icons[upArrowState][0], x, y - 20 * 2, 3);
        Graphics.drawImageAnchored(ScrollMenu2.icons[downArrowState][1], x, y + 20 * 2, 3);
    }

    /**
     * Paints the gender choice and the character summary. ScrollMenu2's height serves as the
     * horizontal span, so height / 2 is the centre line. The two genderFrame frames are swapped by
     * selectedGender: with 2, the left box shows frame 1 and the right frame 0. genderFrame must
     * already be loaded by onClose.
     */
    @Override
    public final void paintScaled(Graphics graphics, int selectedGender, int leftShift, int rightShift)
    {
        graphics.setColor(5299141);
        graphics.fillRect(4, ScrollMenu2.itemHeight + 20 + Stage.labelHeight / 2 + 15, ScrollMenu2.getInstance().height - 8, 50);
        genderFrame.drawFrame(selectedGender == 2 ? 1 : 0, ScrollMenu2.getInstance().height / 2 - 21, ScrollMenu2.itemHeight + 20, 0, 3, graphics);
        genderFrame.drawFrame(selectedGender == 2 ? 0 : 1, ScrollMenu2.getInstance().height / 2 + 21, ScrollMenu2.itemHeight + 20, 0, 3, graphics);
        screen.Font.valueFont.drawString(graphics, Text.genderOptions[0], ScrollMenu2.getInstance().height / 2 - 22, (ScrollMenu2.itemHeight + 20) - Stage.labelHeight / 2, 2);
        screen.Font.valueFont.drawString(graphics, Text.genderOptions[1], ScrollMenu2.getInstance().height / 2 + 21, (ScrollMenu2.itemHeight + 20) - Stage.labelHeight / 2, 2);
        // A shift of 0..2 gives the normal arrow image, and 3 or more the pressed one. The arrow
        // also moves outward by shift/2, so a leftShift of 4 picks image 2 and moves it 2 pixels
        // left.
        Graphics.drawImageAnchored(screen.MenuScreen.getInstance().menuImages[leftShift / 3 == 0 ? 0 : 2], (ScrollMenu2.getInstance().height / 2 - 45) - leftShift / 2, ScrollMenu2.itemHeight + Stage.labelHeight / 2 + 60, 3);
        Graphics.drawImageAnchored(screen.MenuScreen.getInstance().menuImages[rightShift / 3 == 0 ? 1 : 3], ScrollMenu2.getInstance().height / 2 + 45 + rightShift / 2, ScrollMenu2.itemHeight + Stage.labelHeight / 2 + 60, 3);
        GameMidlet.gameData.renderExtra(graphics, ScrollMenu2.getInstance().height / 2 + 1, ScrollMenu2.itemHeight + 87, false);
        screen.Font.instance.drawString(graphics, (new StringBuilder(String.valueOf(Text.nameLabel))).append(GameMidlet.gameData.label).toString(), ScrollMenu2.getInstance().height / 2, ScrollMenu2.itemHeight + 100, 2);
        screen.Font.instance.drawString(graphics, (new StringBuilder(String.valueOf(Text.energyLabel))).append(GameMidlet.gameData.energy).toString(), ScrollMenu2.getInstance().height / 2, ScrollMenu2.itemHeight + 115, 2);
        CanvasAvatar.resetGraphics(graphics);
        graphics.setColor(0);
    }

    /**
     * Fills a band across the full width from x 0, whatever x is, using BaseScreen.selection as
     * the colour, or black when selection is -1.
     */
    @Override
    public final void paintRegion(Graphics graphics, int x, int y, int width, int height)
    {
        if(screen.BaseScreen.selection != -1)
        {
            graphics.setColor(screen.BaseScreen.selection);
        } else
        {
            graphics.setColor(0);
        }
        graphics.fillRect(0, y, width, height);
    }

    /**
     * Paints a tabbed popup. Every tab slot is tabWidth + 10 wide, starting 12 pixels in from x,
     * and each tab is centred in its slot. Unselected tabs come first, then the body from
     * paintTiles, then the selected tab over the body edge. With x 0 and tabWidth 60 the slot is
     * 70, so tab 1 is centred at 117 and spans 87..147.
     */
    @Override
    public final void drawComplexPanel(Graphics graphics, int x, int y, int height, int width, int selectedTab, int tabWidth,
            int tabHeight, int tabCount, String title, int closeState, int titleOffset, boolean compact, String[] tabLabels,
            Bitmap[][] tabIcons)
    {
        CanvasAvatar.resetGraphics(graphics);
        int slotWidth = tabWidth + 10;
        graphics.setColor(0);
        for(int tab = 0; tab < tabCount; tab++)
        {
            if(tab == selectedTab)
            {
                continue;
            }
            tabFocusFrame.drawFrameRow(0, x + 12 + tab * slotWidth + slotWidth / 2 - tabWidth / 2, y + tabHeight - tabFocusFrame.frameHeight, 0, graphics);
            tabFocusFrame.drawFrameRow(1, x + 12 + tab * slotWidth + slotWidth / 2 + tabWidth / 2 - tabFocusFrame.frameWidth, y + tabHeight - tabFocusFrame.frameHeight, 0, graphics);
            // The middle pieces fill between the two end caps: (tabWidth - 2*12)/12 of them. With
            // tabWidth 65 that is 3 pieces at offsets 12, 24 and 36. The extra piece below sits at
            // 65 - 24 = 41, so the strip reaches the right cap at 53 even when the width is not a
            // multiple of 12.
            for(int piece = 0; piece < (tabWidth - (tabFocusFrame.frameWidth << 1)) / tabFocusFrame.frameWidth; piece++)
            {
                Graphics.drawImageAnchored(tabFocusImage, x + 12 + tab * slotWidth + slotWidth / 2 - tabWidth / 2 + tabFocusFrame.frameWidth + tabFocusFrame.frameWidth * piece, y + tabHeight - tabFocusFrame.frameHeight, 0);
            }

            Graphics.drawImageAnchored(tabFocusImage, x + 12 + tab * slotWidth + slotWidth / 2 - tabWidth / 2 + tabWidth - (tabFocusFrame.frameWidth << 1), y + tabHeight - tabFocusFrame.frameHeight, 0);
            if(tabIcons != null)
            {
                // Column 1 of tabIcons holds the unselected look, and column 0 the selected one.
                Graphics.drawImageAnchored(tabIcons[tab][1], x + 12 + tab * slotWidth + slotWidth / 2, y + tabHeight - tabFocusFrame.frameHeight / 2 + 4, 3);
            } else
            {
                screen.Font.smallFont.drawString(graphics, tabLabels[tab], slotWidth / 2 + (x + 12 + tab * slotWidth), y + tabHeight - tabFocusFrame.frameHeight / 2 - screen.Font.getHeight() / 2, 2);
            }
        }

        // The body is drawn below the tab strip with closeState -1, so paintTiles adds no close
        // button there; this method draws its own after the tabs.
        paintTiles(graphics, x, y + tabHeight, width, height - tabHeight, -1, compact);
        // The selected tab sits 2 pixels lower than the others so it covers the top edge of the
        // body just drawn.
        tabNotFocusFrame.drawFrameRow(0, x + 12 + selectedTab * slotWidth + slotWidth / 2 - tabWidth / 2, y + tabHeight - tabNotFocusFrame.frameHeight + 2, 0, graphics);
        tabNotFocusFrame.drawFrameRow(1, x + 12 + selectedTab * slotWidth + slotWidth / 2 + tabWidth / 2 - tabNotFocusFrame.frameWidth, y + tabHeight - tabNotFocusFrame.frameHeight + 2, 0, graphics);
        for(int piece = 0; piece < (tabWidth - (tabNotFocusFrame.frameWidth << 1)) / tabNotFocusFrame.frameWidth; piece++)
        {
            Graphics.drawImageAnchored(tabNotFocusImage, x + 12 + selectedTab * slotWidth + slotWidth / 2 - tabWidth / 2 + tabNotFocusFrame.frameWidth + tabNotFocusFrame.frameWidth * piece, y + tabHeight - tabNotFocusFrame.frameHeight + 2, 0);
        }

        Graphics.drawImageAnchored(tabNotFocusImage, x + 12 + selectedTab * slotWidth + slotWidth / 2 - tabWidth / 2 + tabWidth - (tabNotFocusFrame.frameWidth << 1), y + tabHeight - tabNotFocusFrame.frameHeight + 2, 0);
        // With several tabs, the selected tab shows its icon or tab label. With a single tab, it
        // shows the title clipped to the tab and shifted by titleOffset.
        if(tabCount > 1)
        {
            if(tabIcons != null)
            {
                Graphics.drawImageAnchored(tabIcons[selectedTab][0], x + 12 + selectedTab * slotWidth + slotWidth / 2, y + tabHeight - tabNotFocusFrame.frameHeight / 2 + 2, 3);
            } else
            {
                screen.Font.smallFont.drawString(graphics, tabLabels[selectedTab], slotWidth / 2 + (x + 12 + selectedTab * slotWidth), y + tabHeight - tabNotFocusFrame.frameHeight / 2 + 2 - screen.Font.getHeight() / 2, 2);
            }
        } else
        if(tabIcons != null)
        {
            Graphics.drawImageAnchored(tabIcons[selectedTab][0], x + 12 + selectedTab * slotWidth + slotWidth / 2, y + tabHeight - tabFocusFrame.frameHeight / 2, 3);
        } else
        {
            Graphics.setClip(x + 12 + selectedTab * slotWidth + slotWidth / 2 - tabWidth / 2 + 2, y + tabHeight - tabNotFocusFrame.frameHeight + 6, tabWidth - 4, tabHeight);
            screen.Font.smallFont.drawString(graphics, title, x + 12 + selectedTab * slotWidth + slotWidth / 2 + titleOffset, y + tabHeight - tabFocusFrame.frameHeight / 2 - screen.Font.getHeight() / 2, 2);
        }
        CanvasAvatar.resetGraphics(graphics);
        // The clip runs past the panel's right edge by the close icon's width so a close button
        // centred on that edge is not cut in half.
        Graphics.setClip(x, 0, screen.FriendListScreen.iconFrames[0].getWidth() + width, height);
        // A closeState of -1 means no close button; 0 or 1 picks the image. Inside the compact
        // branch the ternaries always take their compact values. With x + width of 300, the
        // compact button lands at x 270 and y + tabHeight - 18.
        if(closeState != -1)
        {
            Bitmap bitmap;
            int closeX;
            int closeY;
            int shift;
            if(!compact)
            {
                bitmap = screen.FriendListScreen.iconFrames[closeState];
                closeX = x + width;
                closeY = y + tabHeight;
                shift = 3;
            } else
            {
                bitmap = screen.FriendListScreen.avatarFrames[closeState];
                closeX = x + width - 5 - (compact ? 25 : 0);
                closeY = y + tabHeight + 5;
                shift = compact ? 23 : 0;
            }
            Graphics.drawImageAnchored(bitmap, closeX, closeY - shift, 3);
        }
    }

    /**
     * Paints a popup body. The full form is a nine-piece frame: 20-pixel corners, edge strips
     * repeated between them, and an ARGB fill inside. The compact form is a single top strip with
     * the fill below it. A closeState other than -1 adds a close button at the top-right.
     */
    @Override
    public final void paintTiles(Graphics graphics, int x, int y, int width, int height, int closeState,
            boolean compact)
    {
        if(!compact)
        {
            popupBackFrame.drawFrameRow(0, x, y, 0, graphics);
            popupBackFrame.drawFrameRow(1, x + width - popupBackFrame.frameWidth, y, 0, graphics);
            // With width 100, (100 - 40)/20 = 3 strips land at x+20, x+40 and x+60, and the extra
            // one at x+60 ends where the right corner begins at x+80. The same count works down
            // the sides.
            for(int piece = 0; piece < (width - (popupBackFrame.frameWidth << 1)) / popupBackFrame.frameWidth; piece++)
            {
                Graphics.drawImageAnchored(popupBackImages[0], popupBackFrame.frameWidth + x + popupBackFrame.frameWidth * piece, y, 0);
                Graphics.drawImageAnchored(popupBackImages[1], popupBackFrame.frameWidth + x + popupBackFrame.frameWidth * piece, y + height - popupBackFrame.frameHeight, 0);
            }

            Graphics.drawImageAnchored(popupBackImages[0], x + width - (popupBackFrame.frameWidth << 1), y, 0);
            Graphics.drawImageAnchored(popupBackImages[1], x + width - (popupBackFrame.frameWidth << 1), y + height - popupBackFrame.frameHeight, 0);
            for(int piece = 0; piece < (height - (popupBackFrame.frameHeight << 1)) / popupBackFrame.frameHeight; piece++)
            {
                Graphics.drawImageAnchored(popupBackImages[2], x, popupBackFrame.frameHeight + y + popupBackFrame.frameHeight * piece, 0);
                Graphics.drawImageAnchored(popupBackImages[3], x + width - popupBackFrame.frameWidth, popupBackFrame.frameHeight + y + popupBackFrame.frameHeight * piece, 0);
            }

            Graphics.drawImageAnchored(popupBackImages[2], x, y + height - (popupBackFrame.frameHeight << 1), 0);
            Graphics.drawImageAnchored(popupBackImages[3], x + width - popupBackFrame.frameWidth, y + height - (popupBackFrame.frameHeight << 1), 0);
            graphics.setColor(-3281921);
            graphics.fillRect(popupBackFrame.frameWidth + x, popupBackFrame.frameHeight + y, width - (popupBackFrame.frameWidth << 1), height - (popupBackFrame.frameHeight << 1));
        } else
        {
            // Uses width / pieceWidth + 1 pieces, so with width 100 and 30-pixel pieces four are
            // drawn, covering 120 pixels.
            for(int piece = 0; piece < width / popupBackImages[0].getWidth() + 1; piece++)
            {
                Graphics.drawImageAnchored(popupBackImages[0], popupBackImages[0].getWidth() * piece + x, y, 0);
            }

            graphics.setColor(-3281921);
            graphics.fillRect(x, popupBackFrame.frameHeight + y, width, height - popupBackFrame.frameHeight);
        }
        if(!compact)
        {
            popupBackFrame.drawFrameRow(3, x, y + height - popupBackFrame.frameHeight, 0, graphics);
            popupBackFrame.drawFrameRow(2, x + width - popupBackFrame.frameWidth, y + height - popupBackFrame.frameHeight, 0, graphics);
        }
        if(closeState != -1)
        {
            if(!compact)
            {
                Graphics.drawImageAnchored(screen.FriendListScreen.iconFrames[closeState], x + width, y - 3, 3);
            } else
            {
                Graphics.drawImageAnchored(screen.FriendListScreen.avatarFrames[closeState], x + width - 10, y + 10, 3);
            }
        }
    }

    /**
     * Paints a text input box with its content. The frame comes from keyboardLayout rows 3 (left
     * end), 4 (middle) and 5 (right end), stepped 29 pixels across width + 14 starting at x - 7.
     * With width 100 that is 114 pixels: one middle piece at x+22, one more at x+49, and the right
     * end at x+78.
     */
    @Override
    public final void paintWithEffect(Graphics graphics, int x, int y, int width, int height, screen.TextInputField textinputfield, boolean focused)
    {
        if(focused)
        {
            screen.TextInputField.keyboardLayout.drawFrameRow(3, x - 7, y, 0, graphics);
            for(int piece = 0; piece < (width + 14) / 29 - 2; piece++)
            {
                screen.TextInputField.keyboardLayout.drawFrameRow(4, x - 7 + 29 + piece * 29, y, 0, graphics);
            }

            screen.TextInputField.keyboardLayout.drawFrameRow(4, x - 7 + (width + 14) - 29 - 29, y, 0, graphics);
            screen.TextInputField.keyboardLayout.drawFrameRow(5, x - 7 + (width + 14) - 29, y, 0, graphics);
        } else
        {
            screen.TextInputField.keyboardLayout.drawFrameRow(3, x - 7, y, 0, graphics);
            for(int piece = 0; piece < (width + 14) / 29 - 2; piece++)
            {
                screen.TextInputField.keyboardLayout.drawFrameRow(4, x - 7 + 29 + piece * 29, y, 0, graphics);
            }

            screen.TextInputField.keyboardLayout.drawFrameRow(4, x - 7 + (width + 14) - 29 - 29, y, 0, graphics);
            screen.TextInputField.keyboardLayout.drawFrameRow(5, x - 7 + (width + 14) - 29, y, 0, graphics);
        }
        // The clip insets the text so a long string does not draw over the frame.
        Graphics.setClip(x + 3, y + 1, width - 8, height - 4);
        graphics.setColor(0);
        // An empty displayText shows the hint in its place; displayText must not be null.
        if(textinputfield.displayText.equals(""))
        {
            screen.Font.smallFont.drawString(graphics, textinputfield.hint, textinputfield.scrollX + 4 + x, (height - screen.Font.getHeight()) / 2 + y + 3, 0);
        } else
        {
            screen.Font.smallFont.drawString(graphics, textinputfield.displayText, textinputfield.scrollX + 4 + x, (height - screen.Font.getHeight()) / 2 + y + 3, 0);
        }
        if(textinputfield.isActive())
        {
            int cursorBlink = textinputfield.minLength;
            graphics.setColor(0);
            // Blinking caret after the typed text
            if(CanvasAvatar.frameCounter % 8 > 4)
            {
                // The caret's x is the text's scroll origin plus the measured width of the first
                // textLength characters, and frameCounter % 8 > 4 shows it on 3 frames out of
                // every 8.
                graphics.fillRect(textinputfield.scrollX + 4 + x + screen.Font.smallFont.measure(textinputfield.displayText.substring(0, textinputfield.textLength)) - 1 + 1, y + 6, 1, height - 12);
            }
        }
    }

    /**
     * Draws the checkbox frame, adds the tick row when checked, and writes the remember-password
     * label 25 pixels to the right.
     */
    @Override
    public final void paintFlag(Graphics graphics, int x, int y, boolean checked)
    {
        checkFrame.drawFrameRow(0, x, y + screen.Font.getHeight() / 2, 0, graphics);
        if(checked)
        {
            checkFrame.drawFrameRow(1, x, y + screen.Font.getHeight() / 2, 0, graphics);
        }
        screen.Font.titleFont.drawString(graphics, Text.rememberPassword, x + 25, checkFrame.frameHeight / 2 + y + 2, 0);
    }

    /**
     * Paints the three command buttons that pickTarget and pickNearest handle. Stage.buttonStateX
     * / 3 picks the image, so 0 draws the normal look and the pressed value 4 the other. A default
     * slot adds half a button width to the slot x because paintCommand centres on the x it gets.
     * Only null labels are skipped; empty labels still draw.
     */
    @Override
    public final void paintTargets(Graphics graphics, MenuItem menuitem, MenuItem menuitem1, MenuItem menuitem2)
    {
        int buttonWidth = ScrollMenu2.commandWidth;
        if(menuitem != null && menuitem.label != null)
        {
            if(menuitem.paramA != -1)
            {
                paintCommand(graphics, menuitem.paramA, menuitem.paramB, Stage.buttonStateA / 3, menuitem.label);
            } else
            {
                paintCommand(graphics, CanvasAvatar.slotPositions[0].x + buttonWidth / 2, (CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight) - 3, Stage.buttonStateA / 3, menuitem.label);
            }
        }
        if(menuitem1 != null && menuitem1.label != null)
        {
            if(menuitem1.paramA != -1)
            {
                paintCommand(graphics, menuitem1.paramA, menuitem1.paramB, Stage.buttonStateB / 3, menuitem1.label);
            } else
            {
                paintCommand(graphics, CanvasAvatar.slotPositions[1].x + buttonWidth / 2, (CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight) - 3, Stage.buttonStateB / 3, menuitem1.label);
            }
        }
        if(menuitem2 != null && menuitem2.label != null)
        {
            if(menuitem2.paramA != -1)
            {
                paintCommand(graphics, menuitem2.paramA, menuitem2.paramB, Stage.buttonStateC / 3, menuitem2.label);
            } else
            {
                paintCommand(graphics, buttonWidth / 2 + CanvasAvatar.slotPositions[2].x, (CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight) - 3, Stage.buttonStateC / 3, menuitem2.label);
            }
        }
    }

    /**
     * Draws a labelled progress bar centred on x. The fill is percent of the bar width, clamped to
     * 0..width-8; with a 108-pixel bar, 50 gives 54 and 100 gives 108, cut back to 100. The label
     * goes 5 pixels left of the bar, and the number 5 pixels right of it only when percent is
     * above 0.
     */
    @Override
    public final void drawText(Graphics graphics, String label, int x, int y, int percent)
    {
        Graphics.drawImageAnchored(screen.ChatState.barImage, x, y + 2, 17);
        int width = screen.ChatState.barImage.getWidth();
        int fill = (percent * width) / 100;
        if(fill > width - 8)
        {
            fill = width - 8;
        }
        if(fill < 0)
        {
            fill = 0;
        }
        int height = screen.ChatState.barImage.getHeight();
        if(label != null)
        {
            screen.Font.valueFont.drawString(graphics, label, (x - width / 2) - 5, y + 2 + height / 2 - screen.Font.getHeight() / 2, 1);
        }
        int left = x - width / 2;
        // Three strokes make the fill: a 10-pixel body, a 1-pixel highlight one row lower, and a
        // 1-pixel mark at the end of the fill.
        ScrollMenu2.drawFrame(left + 4, y + 5, fill, 10, -16730132, graphics);
        ScrollMenu2.drawFrame(left + 4, y + 6, fill, 1, -8201226, graphics);
        ScrollMenu2.drawFrame(left + 4 + fill, y + 5, 1, 10, -16763837, graphics);
        if(percent > 0)
        {
            screen.Font.valueFont.drawString(graphics, (new StringBuilder(String.valueOf(percent))).toString(), width / 2 + x + 5, y + 2 + height / 2 - screen.Font.getHeight() / 2, 0);
        }
    }

    /**
     * Draws a card at the moving point: the back when pathIndex is -1, otherwise the face from the
     * card formula. With path[1]=3 and pathIndex 6 that is (3<<2)+2 = 14. tick must have loaded
     * the cards first.
     */
    @Override
    public final void paintOverlay(Graphics graphics, screen.MovingPoint movingpoint)
    {
        if(movingpoint.pathIndex == -1)
        {
            Graphics.drawImageAnchored(cardBackImage, movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        } else
        {
            Graphics.drawImageAnchored(cardImages[(movingpoint.path[movingpoint.pathIndex / 4] << 2) + movingpoint.pathIndex % 4], movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        }
    }

    /**
     * Lays out a fixed box. boxHeight (255) is used as the horizontal size and boxWidth (155) as
     * the vertical one: a width argument of 320 gives boxY = 160 - 77 = 83. The three fields are
     * 115 wide and start 110 in from boxX, so they end 30 pixels before the box's right side. They
     * sit 10, 52 and 93 pixels below boxY + headerHeight.
     */
    @Override
    public final void showMessage(screen.Message2 message2, int width)
    {
        message2.boxHeight = 255;
        message2.boxWidth = 155;
        message2.boxY = width / 2 - message2.boxWidth / 2;
        message2.boxX = CanvasAvatar.centerX - message2.boxHeight / 2;
        message2.nameField.width = 115;
        message2.nameField.top = message2.boxY + 10 + screen.BaseScreen.headerHeight;
        message2.nameField.left = message2.boxX + message2.boxHeight - 115 - 30;
        message2.passwordField.top = message2.boxY + 5 + screen.BaseScreen.headerHeight + 47;
        message2.passwordField.left = message2.boxX + message2.boxHeight - 115 - 30;
        message2.passwordField.width = 115;
        message2.confirmField.top = message2.boxY + 5 + screen.BaseScreen.headerHeight + 88;
        message2.confirmField.left = message2.boxX + message2.boxHeight - 115 - 30;
        message2.confirmField.width = 115;
        message2.labelY = message2.boxX + 65;
        message2.labelX = message2.boxY + message2.boxWidth - 52;
    }

    /**
     * Frees the icon arrays that update loads. Since menuActionImages becomes null, the next
     * update reloads them; until then paintBack and pickTarget must not use them, and pickTarget
     * returns -1 while buttonImages is null.
     */
    @Override
    public final void flush()
    {
        menuActionImages = null;
        screen.ContextMenu.commandRight = null;
        buttonImages = null;
        feelImages = null;
        actionImages = null;
    }

    /**
     * Sets up the table-lobby art. The banner is reloaded on every call: tableKind 0 picks
     * imgBan2, 1 picks imgBan4, and any other value imgBan5. Everything after it loads once,
     * skipped when numPlayerImage is already set.
     */
    @Override
    public final void setCursor(int tableKind)
    {
        String s1 = "nm/on/imgBan2.png";
        if(tableKind == 0)
        {
            s1 = "nm/on/imgBan2.png";
        } else
        if(tableKind == 1)
        {
            s1 = "nm/on/imgBan4.png";
        } else
        {
            s1 = "nm/on/imgBan5.png";
        }
        Map.bannerImage = new FrameImage(GameUtil.loadAssetBitmap(s1), 81, 64);
        if(Map.getInstance().numPlayerImage != null)
        {
            return;
        }
        Map.getInstance().numPlayerImage = GameUtil.loadAssetBitmap("nm/on/imgNumPlayer.png");
        Map.getInstance().playImage = GameUtil.loadAssetBitmap("nm/on/imgPlay.png");
        Map.getInstance();
        Map.lockImage = GameUtil.loadAssetBitmap("nm/on/imgLock.png");
        Map.getInstance();
        Map.selectBanImage = GameUtil.loadAssetBitmap("nm/on/imgSelectban.png");
        TeamScreen.tableBitmaps = new Bitmap[3];
        for(int index = 0; index < 3; index++)
        {
            TeamScreen.tableBitmaps[index] = GameUtil.loadAssetBitmap("nm/on/imgTable" + index + ".png");
        }

        // The table is centred horizontally and sits 15 pixels below the middle of the space above
        // the command row. Its size is capped at 600 by 400, so an 800-wide screen gets 700, cut
        // to 600.
        TeamScreen.tableX = CanvasAvatar.screenWidth / 2;
        TeamScreen.tableY = 15 + (CanvasAvatar.screenBottom - ScrollMenu2.commandHeight) / 2;
        if((TeamScreen.tableWidth = CanvasAvatar.screenWidth - 100) > 600)
        {
            TeamScreen.tableWidth = 600;
        }
        if((TeamScreen.tableHeight = CanvasAvatar.screenBottom - ScrollMenu2.commandHeight - 50) > 400)
        {
            TeamScreen.tableHeight = 400;
        }
        // With tableWidth 380 and 40 px end pieces, the middle piece becomes (380-160)/2 = 110 wide.
        // If that is not positive, only the end pieces are stretched, to a quarter of the bar
        // each.
        int middleWidth = TeamScreen.tableWidth - (TeamScreen.tableBitmaps[0].getWidth() << 1) - (TeamScreen.tableBitmaps[2].getWidth() << 1);
        middleWidth /= 2;
        if(middleWidth > 0)
        {
            // Because this block sits behind the numPlayerImage guard, the table bitmaps are
            // scaled only once; a second pass would scale images that were already scaled.
            TeamScreen.tableBitmaps[1] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[1], middleWidth, TeamScreen.tableHeight, false);
            TeamScreen.tableBitmaps[0] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[0], TeamScreen.tableBitmaps[0].getWidth(), TeamScreen.tableHeight, false);
            TeamScreen.tableBitmaps[2] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[2], TeamScreen.tableBitmaps[2].getWidth(), TeamScreen.tableHeight, false);
        } else
        {
            TeamScreen.tableBitmaps[0] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[0], TeamScreen.tableWidth / 4, TeamScreen.tableHeight, false);
            TeamScreen.tableBitmaps[2] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[2], TeamScreen.tableWidth / 4, TeamScreen.tableHeight, false);
        }
        // Ready and owner markers are stored in that order, 0 then 1.
        Game.pImage = GameUtil.loadAssetBitmap("nm/on/p.png");
        TeamScreen.markerIcons = new Bitmap[2];
        TeamScreen.markerIcons[0] = GameUtil.loadAssetBitmap("nm/on/ready.png");
        TeamScreen.markerIcons[1] = GameUtil.loadAssetBitmap("nm/on/owner.png");
        TeamScreen.frameBitmap = GameUtil.loadAssetBitmap("nm/on/imgStar.png");
    }

    /**
     * Paints the top-bar icons from left to right: menu, message, then chat, with action and feel
     * stacked at the right edge. The left slot is 70 wide on the chat screen, 50 elsewhere, or 0
     * with no left icons. Later icons are placed from that width, so with 50 and a 36-wide message
     * icon, the message is centred at 68 and chat at 109. These positions line up with onStart's
     * hit boxes.
     */
    @Override
    public final void paintBack(Graphics graphics)
    {
        CanvasAvatar.resetGraphics(graphics);
        graphics.setColor(0);
        int leftWidth;
        if(CanvasAvatar.hasLeftIcons())
        {
            if(CanvasAvatar.currentScreen == screen.ChatState.instance)
            {
                leftWidth = 70;
                Graphics.drawImageAnchored(menuActionImages[menuButtonState], 33, CanvasAvatar.rowTop + 18, 3);
            } else
            {
                leftWidth = 50;
                Graphics.drawImageAnchored(menuImages[menuButtonState], 23, CanvasAvatar.rowTop + 18, 3);
            }
        } else
        {
            leftWidth = 0;
        }
        if(CanvasAvatar.hasMiddleIcons())
        {
            Graphics.drawImageAnchored(msgImages[messageButtonState], msgImages[0].getWidth() / 2 + leftWidth, CanvasAvatar.rowTop + 18, 3);
            // The new-message mark sits on the lower-right corner of the message icon, 3 pixels
            // in.
            if(screen.ChatScreen.getInstance().showTick)
            {
                Graphics.drawImageAnchored(messageInImage, msgImages[0].getWidth() / 2 + leftWidth + msgImages[messageButtonState].getWidth() / 2 - 3, CanvasAvatar.rowTop + 18 + msgImages[messageButtonState].getHeight() / 2 - 3, 3);
            }
        }
        if(CanvasAvatar.hasRightIcons())
        {
            Graphics.drawImageAnchored(screen.BaseScreen.images[chatButtonState], leftWidth + msgImages[0].getWidth() + 23, CanvasAvatar.rowTop + 18, 3);
            if(CanvasAvatar.currentScreen != screen.GameState.instance)
            {
                boolean fading = ScreenFade.fading;
            }
            // Action and feel show only outside GameState, before the avatar menu has started, and
            // when ScrollMenu is not the active menu. Action is also hidden in game state 14.
            // onStart checks the same conditions before it takes a press on them.
            if(!screen.AvatarMenuScreen.started && CanvasAvatar.currentScreen != screen.GameState.instance && (CanvasAvatar.activeMenu == null || CanvasAvatar.activeMenu != ScrollMenu.instance))
            {
                if(GameMidlet.gameData.state != 14)
                {
                    Graphics.drawImageAnchored(actionImages[actionButtonState], CanvasAvatar.screenWidth - 20, CanvasAvatar.rowTop + 20, 3);
                }
                Graphics.drawImageAnchored(feelImages[feelButtonState], CanvasAvatar.screenWidth - 20, CanvasAvatar.rowTop + 60, 3);
            }
        }
    }

    @Override
    public final void paintFrame(Graphics graphics, int x, int y, int width, int height)
    {
        graphics.setColor(panelColor);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Paints the bottom command buttons that findPressedButton tests, drawn from buttonFrame with
     * each button's press state as the frame. Nothing is drawn while buttonFrame is null. Default
     * slots are centred on the rectangles findPressedButton uses; with commandWidth 84, the left
     * button is centred at 46 and spans 4..88.
     */
    @Override
    public final void paintGroup(Graphics graphics, MenuItem menuitem, MenuItem menuitem1, MenuItem menuitem2)
    {
        if(buttonFrame != null)
        {
            int centerY = CanvasAvatar.screenBottom - ScrollMenu2.commandHeight / 2;
            if(menuitem != null && !"".equals(menuitem.label))
            {
                if(menuitem.paramA != -1)
                {
                    buttonFrame.drawFrame(leftButtonState, menuitem.paramA + ScrollMenu2.commandWidth / 2, menuitem.paramB + ScrollMenu2.commandHeight / 2, 0, 3, graphics);
                    screen.Font.boldFont.drawTextShifted(graphics, menuitem.label, ScrollMenu2.commandWidth / 2 + menuitem.paramA, ScrollMenu2.commandHeight / 2 + menuitem.paramB, -screen.Font.getHeight() / 2);
                } else
                {
                    buttonFrame.drawFrame(leftButtonState, ScrollMenu2.commandWidth / 2 + 4, centerY, 0, 3, graphics);
                    screen.Font.boldFont.drawString(graphics, menuitem.label, ScrollMenu2.commandWidth / 2 + 4, centerY - screen.Font.getHeight() / 2, 2);
                }
            }
            if(menuitem1 != null && !"".equals(menuitem1.label))
            {
                if(menuitem1.paramA != -1)
                {
                    buttonFrame.drawFrame(centerButtonState, menuitem1.paramA + ScrollMenu2.commandWidth / 2, menuitem1.paramB + ScrollMenu2.commandHeight / 2, 0, 3, graphics);
                    screen.Font.boldFont.drawTextShifted(graphics, menuitem1.label, ScrollMenu2.commandWidth / 2 + menuitem1.paramA, ScrollMenu2.commandHeight / 2 + menuitem1.paramB, -screen.Font.getHeight() / 2);
                } else
                {
                    buttonFrame.drawFrame(centerButtonState, CanvasAvatar.screenWidth / 2, centerY, 0, 3, graphics);
                    screen.Font.boldFont.drawString(graphics, menuitem1.label, CanvasAvatar.screenWidth / 2, centerY - screen.Font.getHeight() / 2, 2);
                }
            }
            if(menuitem2 != null && !"".equals(menuitem2.label))
            {
                if(menuitem2.paramA != -1)
                {
                    buttonFrame.drawFrame(rightButtonState, menuitem2.paramA + ScrollMenu2.commandWidth / 2, menuitem2.paramB + ScrollMenu2.commandHeight / 2, 0, 3, graphics);
                    screen.Font.boldFont.drawString(graphics, menuitem2.label, ScrollMenu2.commandWidth / 2 + menuitem2.paramA, (menuitem2.paramB + ScrollMenu2.commandHeight / 2) - screen.Font.getHeight() / 2, 2);
                } else
                {
                    buttonFrame.drawFrame(rightButtonState, CanvasAvatar.screenWidth - ScrollMenu2.commandWidth / 2 - 4, centerY, 0, 3, graphics);
                    screen.Font.boldFont.drawString(graphics, menuitem2.label, CanvasAvatar.screenWidth - ScrollMenu2.commandWidth / 2 - 4, centerY - screen.Font.getHeight() / 2, 2);
                }
            }
        }
    }

    @Override
    public final void paintLayer(Graphics graphics, screen.MovingPoint movingpoint)
    {
        if(movingpoint.pathIndex == -1)
        {
            Graphics.drawImageAnchored(cardBackImage, movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        } else
        {
            Graphics.drawImageAnchored(cardImages[(movingpoint.path[movingpoint.pathIndex / 4] << 2) + movingpoint.pathIndex % 4], movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        }
    }

    /**
     * Tracks presses on the targets of pickTarget through Stage.buttonStateA, B and C. A press on
     * a target sets its state to 4 and claims touchDown. A drag clears the other two states, or
     * all three when off every target. The targets are looked up through CanvasAvatar.painter
     * rather than this object, and releases are handled elsewhere.
     */
    @Override
    public final void pickNearest(MenuItem menuitem, MenuItem menuitem1, MenuItem menuitem2)
    {
        if(CanvasAvatar.pointerDragged)
        {
            switch(CanvasAvatar.painter.pickTarget(menuitem, menuitem1, menuitem2))
            {
            case 0:
                // Dragging onto a target leaves its own state as it was, so a press that slid off
                // is not restored by sliding back.
                Stage.buttonStateC = Stage.buttonStateB = 0;
                break;

            case 1:
                Stage.buttonStateC = Stage.buttonStateA = 0;
                break;

            case 2:
                Stage.buttonStateA = Stage.buttonStateB = 0;
                break;

            default:
                Stage.buttonStateA = Stage.buttonStateB = Stage.buttonStateC = 0;
                break;
            }
        }
        if(CanvasAvatar.touchDown)
        {
            switch(CanvasAvatar.painter.pickTarget(menuitem, menuitem1, menuitem2))
            {
            case 0:
                if(menuitem != null)
                {
                    CanvasAvatar.touchDown = false;
                    Stage.buttonStateA = 4;
                }
                break;

            case 1:
                if(menuitem1 != null)
                {
                    CanvasAvatar.touchDown = false;
                    Stage.buttonStateB = 4;
                }
                break;

            case 2:
                if(menuitem2 != null)
                {
                    CanvasAvatar.touchDown = false;
                    Stage.buttonStateC = 4;
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Handles a tap at screen x,y near the player: within 35 world units, or 300 on level 24,
     * after dividing by uiScale. It collects up to six nearby characters and the place name under
     * the camera. A lone place returns false. A lone character runs its action at once. Nothing
     * found closes the menu. A mix opens the item ring. Taps at x or y of 0 or less always return
     * false.
     */
    @Override
    public final boolean isBlocked(int x, int y)
    {
        if(x > 0 && y > 0 && GameUtil.distance(x / Stage.uiScale, y / Stage.uiScale, GameMidlet.gameData.posX, GameMidlet.gameData.posY) <= (screen.Board.currentLevel == 24 ? 300 : 35))
        {
            boolean[] found = new boolean[3];
            found[0] = true;
            int hasItems = 0;
            Vector positions = new Vector();
            Vector items = new Vector();
            for(int index = 0; index < screen.Board.entities.size(); index++)
            {
                CharacterMover charactermover = (CharacterMover) screen.Board.entities.elementAt(index);
                // A character counts when it is not the player, its flags are not 4, it is within
                // 20 pixels of the tap on x, and its feet are 1..29 pixels below the tap.
                if(charactermover.id != GameMidlet.gameData.id && charactermover.flags != 4
                        && (charactermover.id == GameMidlet.gameData.id && screen.Board.currentLevel != 24 || charactermover.id != GameMidlet.gameData.id)
                        && GameUtil.abs(charactermover.posX * Stage.uiScale - x) <= 20 && charactermover.posY * Stage.uiScale - y < 30 && charactermover.posY * Stage.uiScale - y > 0)
                {
                    screen.Board.activeMenu = charactermover;
                    // Only flags 0 marks a Character to cast and store as the chat selection.
                    // Flags 2 shows an empty name.
                    if(charactermover.flags == 0)
                    {
                        screen.ChatState.selectedCharacter = (Character) charactermover;
                    }
                    found[1] = true;
                    hasItems = 1;
                    String name = charactermover.label;
                    if(charactermover.flags == 2)
                    {
                        name = "";
                    }
                    // Names over 8 characters are cut to 8 with "..", so "Abcdefghij" becomes
                    // "Abcdefgh..".
                    if(name.length() > 8)
                    {
                        name = (new StringBuilder(String.valueOf(name.substring(0, 8)))).append("..").toString();
                    }
                    // The ring holds at most six entries; a seventh match ends the scan.
                    if(items.size() >= 6)
                    {
                        break;
                    }
                    charactermover.blocked = true;
                    // Each entry keeps the character's screen position, world times zoom minus the
                    // camera, and its id in z. The list runs parallel to items and is used to find
                    // the actor again.
                    positions.addElement(new Point3((int) (charactermover.posX * Stage.zoom - MapCamera.getInstance().currentX), (int) (charactermover.posY * Stage.zoom - MapCamera.getInstance().currentY), charactermover.id));
                    items.addElement(new ScrollUpAction(this, name, new TargetSelectAction(this, charactermover), charactermover));
                    hasItems = 1;
                }
            }

            // The place is looked up at the camera's tile first, then at tiles 24 units away until
            // one has a name.
            int tileX = screen.Board.camera.x / Stage.uiScale;
            int tileY = screen.Board.camera.y / Stage.uiScale;
            String place = placeName(tileX, tileY);
            if(place == null)
            {
                place = placeName(tileX - 24, tileY);
            }
            if(place == null)
            {
                place = placeName(tileX - 24, tileY);
            }
            if(place == null)
            {
                place = placeName(tileX, tileY - 24);
            }
            if(place == null)
            {
                place = placeName(tileX, tileY + 24);
            }
            if(place != null)
            {
                found[2] = true;
                hasItems = 1;
                items.addElement(new MapAction(this, place, new WalkAction(this)));
                // When the place is the only entry, false is returned so the tap is left to the
                // caller.
                if(items.size() == 1)
                {
                    return false;
                }
            } else
            if(items.size() == 1 && positions.size() > 0)
            {
                ((MenuItem) items.elementAt(0)).listener.execute();
                // After the lone character's action runs, the character found by the id kept in z
                // is cleared of its blocked mark.
                Character character = screen.Board.findActorById(((Point3) positions.elementAt(0)).z);
                if(character != null)
                {
                    character.blocked = false;
                }
                return true;
            }
            if(items.size() == 0)
            {
                // With nothing to offer, the player's mode goes to -5, the board is no longer busy
                // and any open menu closes.
                GameMidlet.gameData.mode = -5;
                screen.Board.busy = false;
                CanvasAvatar.closeMenu();
                return true;
            }
            if(hasItems != 0)
            {
                // Before the ring opens, a hover label is placed at the camera's screen position,
                // actors are re-sorted by y, the board is marked busy, and its step and frame
                // counters are reset.
                screen.ItemWheelScreen.hoverSprite = new SpeechLabel("", (int) (screen.Board.camera.x - MapCamera.getInstance().currentX), (int) (screen.Board.camera.y - MapCamera.getInstance().currentY));
                screen.ItemWheelScreen.hoverSprite.revealed = 1;
                screen.Board.actors = screen.Board.sortByY(screen.Board.actors);
                screen.Board.busy = true;
                screen.Board.loadStep = 0;
                screen.Board.frameCounter = -1;
                screen.ItemWheelScreen.getInstance().setRingItems(items, positions);
                return true;
            }
            screen.Board.busy = false;
        }
        return false;
    }

    /**
     * Loads the 52 card faces and the back once, while cardBackImage is null. The back loads after
     * the loop, so if a face fails, the exception is printed, the back stays null and the next
     * tick tries the whole set again. On success it sets the sprite size to 72 by 98 and drops the
     * open pack.
     */
    @Override
    public final void tick()
    {
        if(cardBackImage == null)
        {
            try
            {
                cardImages = new Bitmap[52];
                for(int index = 0; index < 52; index++)
                {
                    cardImages[index] = GameUtil.loadAssetBitmap("nm/card/" + index + ".png");
                }

                cardBackImage = GameUtil.loadAssetBitmap("nm/card/down.png");
                CharacterSprite.width = cardOffsetX << 1;
                CharacterSprite.height = cardOffsetY << 1;
                screen.FilePack.instance = null;
                System.gc();
                return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Draws the logo background at the origin.
     */
    @Override
    public final void paintIcons(Graphics graphics)
    {
        Graphics.drawImage(screen.LogoScreen.background, 0, 0);
    }

    /**
     * Centres moneyBarImage in the given box; onDestroy must have loaded it and onShow clears it.
     */
    @Override
    public final void paintBox(Graphics graphics, int x, int y, int width, int height)
    {
        Graphics.drawImageAnchored(moneyBarImage, width / 2 + x, height / 2 + y, 3);
    }

    @Override
    public final void paintPanel(Graphics graphics, screen.MovingPoint movingpoint)
    {
        if(movingpoint.pathIndex == -1)
        {
            Graphics.drawImageAnchored(cardBackImage, movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        } else
        {
            Graphics.drawImageAnchored(cardImages[(movingpoint.path[movingpoint.pathIndex / 4] << 2) + movingpoint.pathIndex % 4], movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        }
    }

    /**
     * Runs the press, drag, release cycle for the bottom command buttons found by
     * findPressedButton. A press sets that button's state to 1 and claims touchDown. A drag keeps
     * only the button under the pointer. A release over a button still at 1 resets it, activates
     * its item and claims pointerReleased. Releasing over another button or off all buttons
     * activates nothing.
     */
    @Override
    public final void pickFarthest(MenuItem menuitem, MenuItem menuitem1, MenuItem menuitem2)
    {
        if(CanvasAvatar.touchDown)
        {
            switch(findPressedButton(menuitem, menuitem1, menuitem2))
            {
            case 1:
                leftButtonState = 1;
                CanvasAvatar.touchDown = false;
                break;

            case 2:
                centerButtonState = 1;
                CanvasAvatar.touchDown = false;
                break;

            case 3:
                rightButtonState = 1;
                CanvasAvatar.touchDown = false;
                break;

            default:
                break;
            }
        }
        // A drag onto button 1 clears 2 and 3, and so on, so a press that slides to another button
        // is cancelled; the new button is never pressed by dragging.
        if(CanvasAvatar.pointerDragged)
        {
            switch(findPressedButton(menuitem, menuitem1, menuitem2))
            {
            case 1:
                rightButtonState = 0;
                centerButtonState = 0;
                break;

            case 2:
                rightButtonState = 0;
                leftButtonState = 0;
                break;

            case 3:
                leftButtonState = 0;
                centerButtonState = 0;
                break;

            default:
                rightButtonState = 0;
                leftButtonState = 0;
                centerButtonState = 0;
                break;
            }
        }
        if(CanvasAvatar.pointerReleased)
        {
            switch(findPressedButton(menuitem, menuitem1, menuitem2))
            {
            default:
                break;

            case 1:
                if(leftButtonState == 1)
                {
                    menuitem.activate();
                    CanvasAvatar.pointerReleased = false;
                    leftButtonState = 0;
                }
                break;

            case 2:
                if(centerButtonState == 1)
                {
                    centerButtonState = 0;
                    menuitem1.activate();
                    CanvasAvatar.pointerReleased = false;
                }
                break;

            case 3:
                if(rightButtonState == 1)
                {
                    rightButtonState = 0;
                    menuitem2.activate();
                    CanvasAvatar.pointerReleased = false;
                }
                break;
            }
        }
    }

    /**
     * Frees the card images; the next tick loads them again because cardBackImage is null.
     */
    @Override
    public final void onEnter()
    {
        cardImages = null;
        cardBackImage = null;
    }

    /**
     * Draws the bottom bar resting on screenBottom; onDestroy must have loaded bottomBarImage
     * first.
     */
    @Override
    public final void paintHud(Graphics graphics)
    {
        int height = bottomBarImage.getHeight();
        Graphics.drawImageAnchored(bottomBarImage, 0, CanvasAvatar.screenBottom - height, 0);
    }

    @Override
    public final void paintCursor(Graphics graphics, screen.MovingPoint movingpoint)
    {
        if(movingpoint.pathIndex == -1)
        {
            Graphics.drawImageAnchored(cardBackImage, movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        } else
        {
            Graphics.drawImageAnchored(cardImages[(movingpoint.path[movingpoint.pathIndex / 4] << 2) + movingpoint.pathIndex % 4], movingpoint.x - cardOffsetX, movingpoint.y - cardOffsetY, 0);
        }
    }

    @Override
    public final void onExit()
    {
        // Puts the header height back to 18 pixels.
        screen.BaseScreen.headerHeight = 18;
    }

    /**
     * Lays out the menu bar and the default command slots. The bar height is screenHeight / 12,
     * clamped to 50..70: 480 gives 40, raised to 50; 720 gives 60; 1080 gives 90, cut to 70. Once
     * the constructor has loaded mapBitmap, bottomInset becomes a sixth of the bar (60 gives 10),
     * screenBottom becomes the full screen height, and the margin drops to 0.
     */
    @Override
    public final void reset()
    {
        screen.BaseScreen.scrollOffset = CanvasAvatar.screenHeight / 12;
        if(screen.BaseScreen.scrollOffset < 50)
        {
            screen.BaseScreen.scrollOffset = 50;
        }
        if(screen.BaseScreen.scrollOffset > 70)
        {
            screen.BaseScreen.scrollOffset = 70;
        }
        Stage.bottomInset = 0;
        screen.BaseScreen.margin = 40;
        CanvasAvatar.menuBarHeight = screen.BaseScreen.scrollOffset;
        if(CanvasAvatar.mapBitmap != null)
        {
            Stage.bottomInset = CanvasAvatar.menuBarHeight / 6;
            CanvasAvatar.screenBottom = CanvasAvatar.screenHeight;
        }
        screen.BaseScreen.cellSize = 86;
        int height = CanvasAvatar.screenHeight;
        // The default command slots depend on commandWidth and commandHeight, so those must be set
        // before this runs.
        CanvasAvatar.slotPositions[0] = new Point3(2, height - ScrollMenu2.commandHeight, 2);
        CanvasAvatar.slotPositions[1] = new Point3(CanvasAvatar.centerX - ScrollMenu2.commandWidth / 2, height - ScrollMenu2.commandHeight, 2);
        CanvasAvatar.slotPositions[2] = new Point3(CanvasAvatar.screenWidth - ScrollMenu2.commandWidth - 2, height - ScrollMenu2.commandHeight, 2);
        // The close button sits 2 pixels in from the top-right corner.
        CanvasAvatar.closeButtonPos = new Point3(CanvasAvatar.screenWidth - 2, 1, 1);
        if(CanvasAvatar.mapBitmap != null)
        {
            screen.BaseScreen.margin = 0;
        }
    }

    /**
     * Runs an idle countdown while idleMessages is not empty. At -1 it starts again from
     * randomBelow(200) + 50, and each later call counts down by one. Reaching -1 picks a random
     * message, and the next call starts a new countdown.
     */
    @Override
    public final void onPause()
    {
        if(idleMessages.size() > 0)
        {
            if(idleTimer == -1)
            {
                idleTimer = GameUtil.randomBelow(200) + 50;
            } else
            {
                idleTimer--;
                if(idleTimer == -1)
                {
                    idleMessages.elementAt(GameUtil.randomBelow(idleMessages.size()));
                }
            }
        }
    }

    /**
     * Builds the four anchor tables in the same order: top centre, left middle, bottom centre,
     * right middle. barTop is the screen height less bottomInset, or less 24 when the inset is 0.
     * With a 480 screen and an inset of 10, barTop and contentBottom are both 470.
     */
    @Override
    public final void onResume()
    {
        int height = CanvasAvatar.screenHeight;
        LayoutState.topAnchors = (new Point3[] {
            new Point3(CanvasAvatar.centerX + 5, 5, 0), new Point3(5, height / 2, 0), new Point3(CanvasAvatar.centerX + 5, height - 50, 0), new Point3(CanvasAvatar.screenWidth - 5, height / 2, 1)
        });
        LayoutState.midAnchors = (new Point3[] {
            new Point3(CanvasAvatar.centerX, 2, 3), new Point3(10, height / 2, Graphics.ANCHOR_LEFT | Graphics.ANCHOR_VCENTER), new Point3(CanvasAvatar.centerX - 10, height - 75 - LayoutState.gapOffset, 3), new Point3(CanvasAvatar.screenWidth - 60, height / 2, 3)
        });
        int barTop = CanvasAvatar.screenHeight - (Stage.bottomInset != 0 ? Stage.bottomInset : 24);
        int contentBottom = height - Stage.bottomInset;
        LayoutState.lowerAnchors = (new Point3[] {
            new Point3(CanvasAvatar.centerX, LayoutState.iconSize / 2, 0), new Point3(LayoutState.iconSize_ / 2, barTop / 2, 0), new Point3(CanvasAvatar.centerX, contentBottom - LayoutState.iconSize, 0), new Point3(CanvasAvatar.screenWidth - LayoutState.iconSize_ / 2, barTop / 2, 0)
        });
        LayoutState.bottomAnchors = (new Point3[] {
            new Point3(CanvasAvatar.centerX, 0, 0), new Point3((LayoutState.iconSize_ / 4) * 3, barTop / 2, 0), new Point3(CanvasAvatar.centerX, contentBottom - LayoutState.iconSize / 2, 0), new Point3(CanvasAvatar.screenWidth - LayoutState.iconSize_ / 4, barTop / 2, 0)
        });
        LayoutState.labelAnchors = (new Point3[] {
            new Point3(CanvasAvatar.centerX, LayoutState.iconSize + 2, 2), new Point3((LayoutState.iconSize_ / 4) * 3 + LayoutState.iconSize_ / 2 + 5, barTop / 2 - 10, 0), new Point3(CanvasAvatar.centerX, contentBottom - LayoutState.iconSize - LayoutState.iconSize / 2 - screen.Font.getHeight() - 1, 2), new Point3(CanvasAvatar.screenWidth - LayoutState.iconSize_ - 5, barTop / 2 - 10, 1)
        });
    }

    /**
     * Handles touches on the top bar drawn by paintBack. A press on an icon sets its state to 1
     * and claims the touch. A drag clears a state once the pointer leaves its box. A release runs
     * the pressed icon's action and claims pointerReleased.
     */
    @Override
    public final void onStart()
    {
        int leftWidth;
        if(CanvasAvatar.hasLeftIcons())
        {
            if(CanvasAvatar.currentScreen == screen.ChatState.instance)
            {
                leftWidth = 70;
            } else
            {
                leftWidth = 50;
            }
        } else
        {
            leftWidth = 0;
        }
        if(CanvasAvatar.touchDown)
        {
            topBarTouched = true;
            CanvasAvatar.touchDown = false;
            // Hit boxes match paintBack's layout: the menu box is 65 wide on the chat screen and
            // 45 elsewhere, the message and chat boxes follow leftWidth, and action and feel are
            // 40 by 40 at the right edge, one above the other.
            if(CanvasAvatar.currentScreen == screen.ChatState.instance && CanvasAvatar.hitTest(0, 0, 65, CanvasAvatar.rowTop + 35) || CanvasAvatar.currentScreen != screen.ChatState.instance && CanvasAvatar.hitTest(0, 0, 45, CanvasAvatar.rowTop + 35))
            {
                menuButtonState = 1;
            } else
            if(CanvasAvatar.hasMiddleIcons() && CanvasAvatar.hitTest(leftWidth - 5, 0, 40, CanvasAvatar.rowTop + 35))
            {
                messageButtonState = 1;
            } else
            if(CanvasAvatar.hasRightIcons() && CanvasAvatar.hitTest(msgImages[0].getWidth() + leftWidth + 3, 0, 39, CanvasAvatar.rowTop + 35))
            {
                chatButtonState = 1;
            } else
            if(CanvasAvatar.hasRightIcons() && GameMidlet.gameData.state != 14 && !screen.AvatarMenuScreen.started && CanvasAvatar.currentScreen != screen.GameState.instance
                    && (CanvasAvatar.activeMenu == null || CanvasAvatar.activeMenu != ScrollMenu.instance)
                    && CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop, 40, 40))
            {
                actionButtonState = 1;
            } else
            if(CanvasAvatar.hasRightIcons() && !screen.AvatarMenuScreen.started && CanvasAvatar.currentScreen != screen.GameState.instance
                    && (CanvasAvatar.activeMenu == null || CanvasAvatar.activeMenu != ScrollMenu.instance)
                    && CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop + 40, 40, 40))
            {
                feelButtonState = 1;
            } else
            if(CanvasAvatar.currentScreen != screen.GameState.instance && !ScreenFade.fading && CanvasAvatar.hasRightIcons()
                    && CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 20 - 75, CanvasAvatar.rowTop + 20 - 25, 50, 50))
            {
                extraButtonState = 1;
            } else
            {
                // A press that hits no icon gives touchDown back so other handlers in the same
                // frame still see it.
                topBarTouched = false;
                CanvasAvatar.touchDown = true;
            }
        }
        if(topBarTouched)
        {
            if(CanvasAvatar.pointerDragged)
            {
                // The first menu check stands alone; the rest form one chain, so a single drag
                // clears at most one of the later states.
                if(menuButtonState == 1 && CanvasAvatar.currentScreen != screen.ChatState.instance && !CanvasAvatar.hitTest(0, 0, 45, CanvasAvatar.rowTop + 35))
                {
                    menuButtonState = 0;
                }
                if(menuButtonState == 1 && CanvasAvatar.currentScreen == screen.ChatState.instance && !CanvasAvatar.hitTest(0, 0, 65, CanvasAvatar.rowTop + 35))
                {
                    menuButtonState = 0;
                } else
                if(messageButtonState == 1 && !CanvasAvatar.hitTest(leftWidth - 5, 0, 40, CanvasAvatar.rowTop + 35))
                {
                    messageButtonState = 0;
                } else
                if(chatButtonState == 1 && !CanvasAvatar.hitTest(leftWidth + msgImages[0].getWidth() + 3, 0, 39, CanvasAvatar.rowTop + 35))
                {
                    chatButtonState = 0;
                } else
                if(actionButtonState == 1 && !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop, 40, 40))
                {
                    actionButtonState = 0;
                } else
                if(feelButtonState == 1 && !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop + 40, 40, 40))
                {
                    feelButtonState = 0;
                } else
                if(extraButtonState == 1 && !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 20 - 75, CanvasAvatar.rowTop + 20 - 25, 50, 50))
                {
                    extraButtonState = 0;
                }
            }
            if(CanvasAvatar.pointerReleased)
            {
                CanvasAvatar.pointerReleased = false;
                topBarTouched = false;
                if(menuButtonState == 1)
                {
                    menuButtonState = 0;
                    // Each release runs one action: menu calls the current screen's onResume,
                    // message shows the chat screen, chat opens the list, action and feel tap the
                    // chat state at their icon centres, and extra only resets.
                    CanvasAvatar.currentScreen.onResume();
                } else
                if(messageButtonState == 1)
                {
                    messageButtonState = 0;
                    screen.ChatScreen.getInstance().onShow();
                } else
                if(chatButtonState == 1)
                {
                    chatButtonState = 0;
                    screen.ListScreen2.getInstance().open();
                } else
                if(actionButtonState == 1)
                {
                    actionButtonState = 0;
                    screen.ChatState.getInstance().onTap(CanvasAvatar.screenWidth - 20, CanvasAvatar.rowTop + 20);
                } else
                if(feelButtonState == 1)
                {
                    feelButtonState = 0;
                    screen.ChatState.getInstance().openAt(CanvasAvatar.screenWidth - 20, CanvasAvatar.rowTop + 60);
                } else
                if(extraButtonState == 1)
                {
                    extraButtonState = 0;
                }
            }
        }
    }

    /**
     * Picks the language from toggle 4 of ShowNameMenu: 1 builds GameTexts and sets the labels
     * with 1, and anything else builds Text and sets them with 0. The call goes through
     * CanvasAvatar.painter.
     */
    @Override
    public final void onStop()
    {
        if(ShowNameMenu.getInstance().toggles[4] == 1)
        {
            new GameTexts();
            CanvasAvatar.painter.setState(1);
        } else
        {
            new Text();
            CanvasAvatar.painter.setState(0);
        }
    }

    /**
     * Loads the lobby images and resizes the command buttons from them: width from the 84-pixel
     * button frame, height from the bar image, which is also stretched to the screen width. An
     * exception stops the loading at that point and is printed, leaving the later fields as they
     * were; AvatarMenuScreen.getInstance() still runs.
     */
    @Override
    public final void onDestroy()
    {
        try
        {
            screen.ItemListMenu.itemBitmap = GameUtil.loadAssetBitmap("nm/on/imgTabMenu.png");
            screen.Settings.loadingBg = screen.Settings.loadingBgAlt = GameUtil.loadAssetBitmap("nm/on/loadingbg.png");
            screen.Settings.busyFrame = new FrameImage(GameUtil.loadAssetBitmap("nm/on/busy.png"), 27, 18);
            ConfigData.statusImage = new FrameImage(GameUtil.loadAssetBitmap("nm/on/imgStatus.png"), 27, 18);
            Map.getInstance().frameImage = GameUtil.loadAssetBitmap("nm/on/imgkhungsoban.png");
            screen.ItemListScreen.leftRenderer = new FrameImage(GameUtil.loadAssetBitmap("nm/on/buttonSmall.png"), 30, 30);
            screen.ItemListScreen.rightRenderer = new FrameImage(GameUtil.loadAssetBitmap("nm/on/iconButton.png"), 30, 30);
            buttonFrame = new FrameImage(GameUtil.loadAssetBitmap("nm/on/imgButton.png"), 84, 28);
            ConfigData.getInstance().roomTitleImage = GameUtil.loadAssetBitmap("nm/on/imgRoomtitle.png");
            ScrollMenu2.commandWidth = buttonFrame.frameWidth;
            Bitmap bitmap = GameUtil.loadAssetBitmap("nm/on/imgBar.png");
            ScrollMenu2.commandHeight = bitmap.getHeight();
            bottomBarImage = Bitmap.createScaledBitmap(bitmap, CanvasAvatar.screenWidth, bitmap.getHeight(), false);
            moneyBarImage = GameUtil.loadAssetBitmap("hd/on/barMoney.png");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        screen.AvatarMenuScreen.getInstance();
    }

    /**
     * Frees the lobby button frame, the avatar menu background and the money bar; paintGroup then
     * draws nothing, and paintBox needs onDestroy again before it can draw.
     */
    @Override
    public final void onShow()
    {
        buttonFrame = null;
        screen.AvatarMenuScreen.backgroundImage = null;
        moneyBarImage = null;
    }

    /**
     * Handles presses on the panel that paintScaled draws, measured from ScrollMenu2's position.
     * Two 40 by 30 boxes side by side set MenuScreen mode 1 or 2 and rebuild its lists. Two 40 by
     * 50 boxes beside the gender row cycle the choice by -1 or +1 and start a 5-frame flash or
     * pulse timer. Each hit claims touchDown.
     */
    @Override
    public final void onHide()
    {
        if(CanvasAvatar.touchDown)
        {
            if(CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 - 42, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 5, 40, 30))
            {
                screen.MenuScreen.getInstance().mode = 1;
                screen.MenuScreen.getInstance().rebuildLists();
                CanvasAvatar.touchDown = false;
            } else
            if(CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 5, 40, 30))
            {
                screen.MenuScreen.getInstance().mode = 2;
                screen.MenuScreen.getInstance().rebuildLists();
                CanvasAvatar.touchDown = false;
            } else
            if(CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 - 20 - 45, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 20 + Stage.labelHeight / 2 + 15, 40, 50))
            {
                screen.MenuScreen.getInstance().state = 1;
                screen.MenuScreen.getInstance().cycleChoice(-1);
                screen.MenuScreen.getInstance().flashTimer = 5;
                CanvasAvatar.touchDown = false;
            } else
            if(CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 - 20 + 45, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 20 + Stage.labelHeight / 2 + 15, 40, 50))
            {
                screen.MenuScreen.getInstance().state = 1;
                screen.MenuScreen.getInstance().cycleChoice(1);
                screen.MenuScreen.getInstance().pulseTimer = 5;
                CanvasAvatar.touchDown = false;
            }
        }
    }

    /**
     * Reopens the temp pack to cut the gender frame into 32 by 20 frames, then drops the pack.
     * paintScaled needs this frame, and a failure is only printed, leaving genderFrame as it was.
     */
    @Override
    public final void onClose()
    {
        try
        {
            screen.FilePack.open2("temp" + Text.scaleSuffixes[CanvasAvatar.scale]);
            genderFrame = new FrameImage(screen.FilePack.loadBitmap("gender"), 32, 20);
            screen.FilePack.instance = null;
            System.gc();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

}
