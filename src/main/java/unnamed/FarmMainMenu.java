package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import screen.AvatarMenuScreen;
import screen.BaseScreen;
import screen.Board;
import screen.ChatScreen;
import screen.ChatState;
import screen.ContextMenu;
import screen.FilePack;
import screen.Font;
import screen.FriendListScreen;
import screen.GameState;
import screen.ItemListMenu;
import screen.ItemListScreen;
import screen.ItemWheelScreen;
import screen.ListScreen2;
import screen.LogoScreen;
import screen.MenuScreen;
import screen.Message2;
import screen.MovingPoint;
import screen.Settings;
import screen.TextInputField;

public final class FarmMainMenu implements GameCallbacks {
	/**
	 * Place labels read by getPlaceName; they stay null until setState has run once, and each
	 * setState call replaces the whole set for the chosen language.
	 */
	private static String bankName;
	private static String casinoName;
	private static String shopName;
	private static String parkName;
	private static String anabasAreaName;
	private static String snakeheadAreaName;
	private static String sharkAreaName;
	private static String fishingAreaName;
	private static String prisonName;
	private static String suburbanAreaName;
	private static String farmRoadName;
	private static String farmName;
	private static String farmFriendName;
	private static String entertainmentName;
	private static String aquariumName;
	private static String warehouseName;
	private static String foodName;
	private static String petFoodName;
	private static String feedPigName;
	private static String feedCowName;
	private static String getMilkName;
	private static String getEggName;
	/**
	 * Corner frames of the popup border drawn by paintTiles; their frame width and height also set
	 * the step of the tiled edge pieces, whose straight edges come from popupBackBitmaps in the
	 * order top, bottom, left, right.
	 */
	private static FrameImage popupBackSprite;
	private static String topFarmName;
	private static String fishingName;
	private static String houseRoadName;
	private static String goToHouseName;
	private static String ticketAgentName;
	/**
	 * Cap sprites for the tab strip in drawComplexPanel: this one frames every tab except the
	 * selected one and the next one frames the selected tab, with the matching single bitmaps
	 * below used as middle pieces.
	 */
	private static FrameImage tabFocusSprite;
	private static FrameImage tabNotFocusSprite;
	/**
	 * Back of a card, scaled by tick to twice the draw offsets (120 by 162); tick also treats it
	 * being null as the sign that the card set still has to be loaded.
	 */
	private static Bitmap cardDownBitmap;
	private static Bitmap barBitmap;
	private static Bitmap barMoneyBitmap;
	/**
	 * The 52 card faces, indexed by a path value times four plus the step within it, as the card
	 * painters compute.
	 */
	private static Bitmap[] cardBitmaps;
	private static Bitmap[] popupBackBitmaps;
	private static Bitmap[] buttonBitmaps;
	private static FrameImage checkSprite;
	private static FrameImage buttonSprite;
	private static Bitmap tabFocusBitmap;
	private static Bitmap tabNotFocusBitmap;
	private static Bitmap transBitmap;
	private static Bitmap imgMessInBitmap;
	/**
	 * paintBack indexes the menuAction, action, feel, menu and msg arrays with the 0 or 1 choice
	 * fields set by onStart, where 1 means the finger is resting on that icon.
	 */
	private static Bitmap[] menuActionBitmaps;
	private static Bitmap[] actionBitmaps;
	private static Bitmap[] feelBitmaps;
	private static Bitmap[] msgBitmaps;
	private static Bitmap[] menuBitmaps;
	private static Bitmap[] rotaBitmaps;
	/**
	 * Pressed flags of the four on-screen arrows, 0 or 1; getIndexAt writes them and paintAt uses
	 * them directly as the row of ScrollMenu2.icons, which has only two rows.
	 */
	private int leftPressed;
	private int downPressed;
	private int upPressed;
	/**
	 * Two-frame sprite loaded by onClose; in paintScaled the left icon shows frame 1 when the
	 * selection is 2 and the right icon shows frame 1 otherwise.
	 */
	private FrameImage genderSprite;
	/**
	 * Pressed state of the left, center and right soft keys, 0 or 1, set by pickFarthest and used
	 * by paintGroup as the buttonSprite frame.
	 */
	private byte slot1State;
	private byte slot2State;
	private byte slot3State;
	private int rightPressed;
	/**
	 * Half the card size: card painters subtract these from a card's position so that the position
	 * is the card's center, and tick scales the card back to twice these values.
	 */
	private int drawOffsetX = 60;
	private int drawOffsetY = 81;
	/**
	 * Countdown used by onPause; -1 means no countdown is running.
	 */
	private int idleTimer = -1;
	/**
	 * Entries onPause picks from at random once its countdown ends; onPause does nothing while
	 * this is empty.
	 */
	private Vector randomEventQueue = new Vector();
	/**
	 * True from a touch-down on one of the arrows until the next release, so getIndexAt tracks
	 * drags only for a touch it claimed itself.
	 */
	private boolean touchActive = false;
	/**
	 * Pressed flags, 0 or 1, for the top-bar icons: menuChoice for the left menu icon,
	 * bubbleChoice for the message bubble, chatChoice for the list icon, and panelChoiceA and
	 * panelChoiceB for the two icons on the right edge.
	 */
	private int panelChoiceA = 0;
	private int panelChoiceB = 0;
	private int menuChoice = 0;
	private int bubbleChoice = 0;
	private int chatChoice = 0;
	private int spareChoice = 0;
	/**
	 * True while onStart owns a touch that began on the top bar; drags and the release are handled
	 * only while it is set.
	 */
	private boolean menuOpen = false;

	static {
		int[] colors = new int[3];
		colors[0] = -15881550;
		colors[1] = -8724780;
	}

	/**
	 * Loads the shared interface art in batches: after each FilePack.open2 pack has been read, its
	 * reference is dropped by nulling FilePack.instance and garbage collection is requested before
	 * the next batch. Many assets go into other classes' static fields, so later screens depend on
	 * this constructor having run first.
	 */
	public FarmMainMenu() {
		TextInputField.screenLeft = 8;
		TextInputField.screenTop = 8;
		ScrollMenu2.offsets = new int[] { -13255770, -14398638, -8724780, -14060693, -75520, -9734656 };
		// The pack name is Text.main followed by the suffix for the current CanvasAvatar.scale, so
		// the art loaded matches the current scale.
		FilePack.open2(Text.main + Text.scaleSuffixes[CanvasAvatar.scale]);
		Character.hitSprites = FrameImage.load("5", 100, 96);
		Character.healSprites = FrameImage.load("2", 22, 20);
		// reset checks CanvasAvatar.mapBitmap for null, so loading it here is what makes reset pin
		// screenBottom to the full screen height and set the side margin to 0.
		CanvasAvatar.mapBitmap = FilePack.loadBitmap("transtab");
		ChatState.barImage = FilePack.loadBitmap("bar");
		Hopper.tabNotFocusImage[0] = FilePack.loadBitmap("s1");
		Hopper.tabNotFocusImage[1] = FilePack.loadBitmap("s2");
		ContextMenu.commandLeft = FrameImage.load("cmd", 48, 48);
		ItemWheelScreen.highlightImage = FrameImage.load("go", 48, 48);
		ChatState.markerImage = FilePack.loadBitmap("arF");
		ChatState.iconFrame = FrameImage.load("icon", 34, 38);
		Character.iconSprites = new FrameImage(FilePack.loadBitmap("dauhoathi"), 18, 18);
		TextInputField.keyboardLayout = FrameImage.load("tb", 60, 60);
		FarmMainMenu.transBitmap = FilePack.loadBitmap("trans");
		FilePack.instance = null;
		System.gc();
		// pickTarget uses this 58-pixel height for the hit box of each bottom-row slot.
		Stage.buttonHeight = 58;
		FilePack.open2("temp_hd");
		new FrameImage(FilePack.loadBitmap("eraser"), 26, 26);
		new FrameImage(FilePack.loadBitmap("close"), 45, 45);
		ScrollMenu2.icons = new Bitmap[2][];
		// Arrow icons in two rows of four: the row is the pressed state (0 or 1) and the column is
		// the direction, which paintAt reads as 0 up, 1 down, 2 left and 3 right.
		for (int row = 0; row < 2; row++) {
			ScrollMenu2.icons[row] = new Bitmap[4];
			for (int col = 0; col < 4; col++) {
				ScrollMenu2.icons[row][col] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/ios/a" + row + col + ".png");
			}
		}

		FilePack.instance = null;
		System.gc();
		new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/effectPopupBack.png"), 100, 50);
		FarmMainMenu.popupBackSprite = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/popupBack.png"), 40, 40);
		FarmMainMenu.popupBackBitmaps = new Bitmap[4];
		for (int index = 0; index < 4; index++) {
			FarmMainMenu.popupBackBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/popupBack" + index + ".png");
		}

		FarmMainMenu.tabNotFocusSprite = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/tabnotfocus.png"), 24, 75);
		FarmMainMenu.tabFocusSprite = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/tabfocus.png"), 24, 61);
		FarmMainMenu.tabNotFocusBitmap = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/tabnotfocus1.png");
		FarmMainMenu.tabFocusBitmap = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/tabfocus1.png");
		// Reads the height of the first arrow icon, so the icon loop above must run first.
		Settings.panelOffset = ScrollMenu2.icons[0][0].getHeight();
		FarmMainMenu.msgBitmaps = new Bitmap[2];
		BaseScreen.images = new Bitmap[2];
		FriendListScreen.iconFrames = new Bitmap[2];
		FriendListScreen.avatarFrames = new Bitmap[2];
		// Each of these four arrays gets two images, indexes 0 and 1, loaded in the same pass;
		// their painters choose between the two by state.
		for (int index = 0; index < 2; index++) {
			BaseScreen.images[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/chat" + index + ".png");
			FarmMainMenu.msgBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/msg" + index + ".png");
			FriendListScreen.avatarFrames[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/close" + index + ".png");
			FriendListScreen.iconFrames[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/closenot" + index + ".png");
		}

		FarmMainMenu.imgMessInBitmap = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/imgMessIn.png");
		FarmMainMenu.checkSprite = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/check.png"), 40, 40);
	}

	/**
	 * Draws one bottom-row caption button centered horizontally on x with its top at y: the image
	 * is shifted left by half the command width, and the label is centered vertically within
	 * commandHeight. frame is a buttonState divided by 3, so a state of 4 gives the pressed image
	 * 1 and a state of 0 gives image 0. buttonBitmaps must already have been loaded by update.
	 */
	private static void drawCaption(Graphics g, int x, int y, int frame, String label) {
		Graphics.drawImageAnchored(FarmMainMenu.buttonBitmaps[frame], x - ScrollMenu2.commandWidth / 2, y, 0);
		int centerY = ScrollMenu2.commandHeight / 2 + y;
		Font.instance.drawString(g, label, x, centerY - Font.getHeight() / 2, 2);
	}

	// Name of the place whose map tile lies at the given tile position, or null.
	private static String getPlaceName(int tileX, int tileY) {
		// Tile codes missing from the switch give null, except negatives from -125 to -2, which
		// give a fixed entry label, while -1 gives Text.enterLabel; isBlocked relies on null to go
		// on and try the neighbouring tiles.
		int tile = Board.tileAt(tileX, tileY);
		switch (tile) {
			case -1:
				return Text.enterLabel;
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
				return FarmMainMenu.parkName;
			case 9:
				return FarmMainMenu.entertainmentName;
			case 12:
				return FarmMainMenu.parkName;
			case 13:
				return FarmMainMenu.fishingAreaName;
			case 14:
				return FarmMainMenu.anabasAreaName;
			case 15:
				return FarmMainMenu.snakeheadAreaName;
			case 16:
				return FarmMainMenu.sharkAreaName;
			case 17:
				return FarmMainMenu.suburbanAreaName;
			case 18:
				return FarmMainMenu.prisonName;
			case 21:
				return FarmMainMenu.houseRoadName;
			case 24:
				return FarmMainMenu.farmName;
			case 25:
				return FarmMainMenu.farmRoadName;
			case 27:
			case 56:
				return Text.unknownLabel;
			case 28:
				return FarmMainMenu.warehouseName;
			case 29:
				return Text.unknownLabel;
			case 52:
				return FarmMainMenu.shopName;
			case 53:
				return FarmMainMenu.farmFriendName;
			case 54:
				return FarmMainMenu.fishingName;
			case 55:
				return FarmMainMenu.bankName;
			case 57:
			case 62:
				return FarmMainMenu.shopName;
			case 58:
			case 63:
				return FarmMainMenu.aquariumName;
			case 59:
			case 64:
				return FarmMainMenu.shopName;
			case 68:
			case 69:
			case 70:
				return FarmMainMenu.goToHouseName;
			case 71:
				return FarmMainMenu.ticketAgentName;
			case 72:
				return Text.cityNames[0];
			case 73:
				return Text.cityNames[1];
			case 76:
				return Text.cityNames[2];
			case 77:
				// Tile 77 is the only one whose label depends on the language: language 0 gets the
				// third city name and any other language gets the first.
				return CanvasAvatar.langIndex == 0 ? Text.cityNames[2] : Text.cityNames[0];
			case 78:
				return FarmMainMenu.petFoodName;
			case 83:
				return Text.unknownLabel;
			case 84:
				return FarmMainMenu.feedPigName;
			case 85:
				return FarmMainMenu.feedCowName;
			case 86:
				return FarmMainMenu.getMilkName;
			case 87:
				return FarmMainMenu.getEggName;
			case 89:
				return FarmMainMenu.topFarmName;
			case 93:
				return FarmMainMenu.foodName;
			case 108:
			case 109:
				return FarmMainMenu.casinoName;
			default:
				return tile >= -125 && tile < 0 ? "V\u00E0o" : null;
		}
	}

	/**
	 * Works out which soft key the touch lies on: 1 left, 2 center, 3 right, -1 none. A key with a
	 * null or empty label is skipped. A paramA of -1 puts the key at its default bottom-row spot
	 * (4 px from the left edge, in the middle, or 4 px from the right edge, commandHeight tall
	 * above screenBottom); otherwise paramA and paramB give its top-left corner. Keys are tested
	 * left first, so where boxes overlap the left key wins.
	 */
	private static int findTouchedSlot(MenuItem left, MenuItem center, MenuItem right) {
		if (left == null || left.label.equals("") || (left.paramA != -1 ? !CanvasAvatar.hitTest(left.paramA, left.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight) : !CanvasAvatar.hitTest(4, CanvasAvatar.screenBottom - ScrollMenu2.commandHeight, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight))) {
			if (center != null && !center.label.equals("")) {
				if (center.paramA != -1) {
					if (CanvasAvatar.hitTest(center.paramA, center.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight)) {
						return 2;
					}
				}
				else if (CanvasAvatar.hitTest(CanvasAvatar.screenWidth / 2 - ScrollMenu2.commandWidth / 2, CanvasAvatar.screenBottom - ScrollMenu2.commandHeight, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight)) {
					return 2;
				}
			}

			if (right != null && !right.label.equals("")) {
				if (right.paramA != -1) {
					if (CanvasAvatar.hitTest(right.paramA, right.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight)) {
						return 3;
					}
				}
				else if (CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 4 - ScrollMenu2.commandWidth, CanvasAvatar.screenBottom - ScrollMenu2.commandHeight, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight)) {
					return 3;
				}
			}

			return -1;
		}

		return 1;
	}

	@Override
	public final int getIndexAt(int x, int y) {
		// A touch-down on an arrow claims the touch by clearing touchDown, marks that arrow
		// pressed and starts tracking; a touch-down elsewhere is left for other handlers.
		if (CanvasAvatar.touchDown) {
			if (CanvasAvatar.hitTest(x + 80 - 40, y - 40, 80, 80)) {
				this.touchActive = true;
				CanvasAvatar.touchDown = false;
				this.rightPressed = 1;
			}
			else if (CanvasAvatar.hitTest(x - 80 - 40, y - 40, 80, 80)) {
				this.touchActive = true;
				CanvasAvatar.touchDown = false;
				this.leftPressed = 1;
			}
			else if (CanvasAvatar.hitTest(x - 40, y + 80 - 40, 80, 80)) {
				this.touchActive = true;
				CanvasAvatar.touchDown = false;
				this.downPressed = 1;
			}
			else if (CanvasAvatar.hitTest(x - 40, y - 80 - 40, 80, 80)) {
				this.touchActive = true;
				CanvasAvatar.touchDown = false;
				this.upPressed = 1;
			}
		}

		if (this.touchActive) {
			// Dragging off an arrow clears its flag, so a release after sliding away returns -1
			// and does not fire.
			if (CanvasAvatar.pointerDragged) {
				if (!CanvasAvatar.hitTest(x + 80 - 40, y - 40, 80, 80)) {
					this.rightPressed = 0;
				}

				if (!CanvasAvatar.hitTest(x - 80 - 40, y - 40, 80, 80)) {
					this.leftPressed = 0;
				}

				if (!CanvasAvatar.hitTest(x - 40, y + 80 - 40, 80, 80)) {
					this.downPressed = 0;
				}

				if (!CanvasAvatar.hitTest(x - 40, y - 80 - 40, 80, 80)) {
					this.upPressed = 0;
				}
			}

			// touchActive ends on any release, even when no arrow is still pressed; the flag that
			// fires is cleared before returning, so paintAt goes back to drawing the normal icon.
			if (CanvasAvatar.pointerReleased) {
				this.touchActive = false;
				if (this.rightPressed == 1) {
					this.rightPressed = 0;
					return 3;
				}

				if (this.leftPressed == 1) {
					this.leftPressed = 0;
					return 1;
				}

				if (this.downPressed == 1) {
					this.downPressed = 0;
					return 4;
				}

				if (this.upPressed == 1) {
					this.upPressed = 0;
					return 2;
				}
			}
		}

		return -1;
	}

	@Override
	public final int pickTarget(MenuItem left, MenuItem center, MenuItem right) {
		int result = -1;
		if (FarmMainMenu.buttonBitmaps != null) {
			if (left != null) {
				if (left.paramA != -1) {
					if (CanvasAvatar.hitTest(left.paramA - BaseScreen.cellSize / 2, left.paramB, BaseScreen.cellSize, Stage.buttonHeight)) {
						return 0;
					}
				}
				else if (CanvasAvatar.hitTest(CanvasAvatar.slotPositions[0].x, CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3, BaseScreen.cellSize, Stage.buttonHeight)) {
					return 0;
				}
			}

			if (center != null) {
				if (center.paramA != -1) {
					if (CanvasAvatar.hitTest(center.paramA - ScrollMenu2.commandWidth / 2, center.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight)) {
						return 1;
					}
				}
				else if (CanvasAvatar.hitTest(CanvasAvatar.slotPositions[1].x, CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3, BaseScreen.cellSize, Stage.buttonHeight)) {
					return 1;
				}
			}

			if (right != null) {
				if (right.paramA != -1) {
					if (CanvasAvatar.hitTest(right.paramA - ScrollMenu2.commandWidth / 2, right.paramB, ScrollMenu2.commandWidth, ScrollMenu2.commandHeight)) {
						result = 2;
					}
				}
				else if (CanvasAvatar.hitTest(CanvasAvatar.slotPositions[2].x, CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3, BaseScreen.cellSize, Stage.buttonHeight)) {
					result = 2;
				}
			}
		}

		return result;
	}

	@Override
	public final void update() {
		FarmMainMenu.menuActionBitmaps = new Bitmap[2];
		FarmMainMenu.feelBitmaps = new Bitmap[2];
		FarmMainMenu.actionBitmaps = new Bitmap[2];
		FarmMainMenu.menuBitmaps = new Bitmap[2];
		FarmMainMenu.rotaBitmaps = new Bitmap[2];
		for (int index = 0; index < 2; index++) {
			FarmMainMenu.menuActionBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/menuAction" + index + ".png");
			FarmMainMenu.actionBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/action" + index + ".png");
			FarmMainMenu.feelBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/feel" + index + ".png");
			FarmMainMenu.menuBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/menu" + index + ".png");
			FarmMainMenu.rotaBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/rota" + index + ".png");
		}

		ContextMenu.commandRight = new FrameImage(GameUtil.loadAssetBitmap("hd/menu/backcmd.png"), 60, 60);
		GameUtil.loadAssetBitmap("hd/menu/menuTab.png");
		FarmMainMenu.buttonBitmaps = new Bitmap[2];
		for (int index = 0; index < 2; index++) {
			FarmMainMenu.buttonBitmaps[index] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/button" + index + ".png");
		}

		// The slot size is taken from the pressed button image here, and onDestroy later
		// overwrites it with other sizes. Whichever ran last decides every hit box and layout that
		// reads commandWidth or commandHeight.
		ScrollMenu2.commandWidth = FarmMainMenu.buttonBitmaps[1].getWidth();
		ScrollMenu2.commandHeight = FarmMainMenu.buttonBitmaps[1].getHeight();
		GameUtil.loadAssetBitmap("hd/menu/arrowMenu.png");
		Settings.busyFrame = new FrameImage(GameUtil.loadAssetBitmap("hd/menu/busyA.png"), 32, 32);
		FilePack.instance = null;
		System.gc();
	}

	@Override
	public final void setState(int language) {
		if (language == 0) {
			FarmMainMenu.bankName = "ATM";
			FarmMainMenu.casinoName = "H\u1ED9i \u0111\u00E1nh c\u1EDD";
			FarmMainMenu.shopName = "C\u1EEDa h\u00E0ng";
			FarmMainMenu.parkName = "C\u00F4ng vi\u00EAn";
			FarmMainMenu.anabasAreaName = "khu c\u00E2u c\u00E1 r\u00F4";
			FarmMainMenu.snakeheadAreaName = "khu c\u00E2u c\u00E1 l\u00F3c";
			FarmMainMenu.sharkAreaName = "khu c\u00E2u c\u00E1 m\u1EADp";
			FarmMainMenu.fishingAreaName = "khu c\u00E2u c\u00E1";
			FarmMainMenu.prisonName = "Nh\u00E0 giam";
			FarmMainMenu.suburbanAreaName = "Khu ngo\u1EA1i \u00F4";
			FarmMainMenu.farmRoadName = "\u0110\u01B0\u1EDDng v\u00E0o n\u00F4ng tr\u1EA1i";
			FarmMainMenu.farmName = "N\u00F4ng tr\u1EA1i";
			FarmMainMenu.farmFriendName = "N\u00F4ng tr\u1EA1i b\u1EA1n b\u00E8";
			FarmMainMenu.entertainmentName = "Khu gi\u1EA3i tr\u00ED";
			FarmMainMenu.aquariumName = "Th\u1EA9m m\u1EF9 vi\u1EC7n";
			FarmMainMenu.warehouseName = "Nh\u00E0 kho";
			FarmMainMenu.foodName = "Th\u1EE9c \u0103n";
			FarmMainMenu.petFoodName = "Th\u1EE9c \u0103n th\u00FA nu\u00F4i";
			FarmMainMenu.feedPigName = "Cho heo \u0103n";
			FarmMainMenu.feedCowName = "Cho b\u00F2 \u0103n";
			FarmMainMenu.getMilkName = "L\u1EA5y s\u1EEFa";
			FarmMainMenu.getEggName = "L\u1EA5y tr\u1EE9ng";
			FarmMainMenu.topFarmName = "TOP n\u00F4ng tr\u1EA1i";
			FarmMainMenu.fishingName = "C\u00E2u c\u00E1";
			FarmMainMenu.houseRoadName = "\u0110\u01B0\u1EDDng v\u00E0o nh\u00E0";
			FarmMainMenu.goToHouseName = "V\u00E0o nh\u00E0";
			FarmMainMenu.ticketAgentName = "Qu\u00E0y v\u00E9";
			return;
		}

		FarmMainMenu.bankName = "Bank";
		FarmMainMenu.casinoName = "Casino";
		FarmMainMenu.shopName = "Shop";
		FarmMainMenu.parkName = "Park";
		FarmMainMenu.anabasAreaName = " Area anabas";
		FarmMainMenu.snakeheadAreaName = "Area Snakehead  fish";
		FarmMainMenu.sharkAreaName = " Area shark";
		FarmMainMenu.fishingAreaName = " Area fishing";
		FarmMainMenu.suburbanAreaName = "Area suburban";
		FarmMainMenu.prisonName = "Prison";
		FarmMainMenu.farmRoadName = "Farm road";
		FarmMainMenu.farmName = "Farm";
		FarmMainMenu.farmFriendName = "Farm Friend";
		FarmMainMenu.entertainmentName = "Entertaiment";
		FarmMainMenu.aquariumName = "Th\u1EA9m m\u1EF9 vi\u1EC7n";
		FarmMainMenu.warehouseName = "Warehouse";
		FarmMainMenu.foodName = "Food";
		FarmMainMenu.petFoodName = "Pet Food";
		FarmMainMenu.feedPigName = "Feed Pig";
		FarmMainMenu.feedCowName = "Feed Cow";
		FarmMainMenu.getMilkName = "Get Milk";
		FarmMainMenu.getEggName = "Get Egg";
		FarmMainMenu.topFarmName = "TOP Farm";
		FarmMainMenu.fishingName = "Fishing";
		FarmMainMenu.houseRoadName = "House Road";
		FarmMainMenu.goToHouseName = "Go to House";
		FarmMainMenu.ticketAgentName = "ticket agent";
	}

	@Override
	public final void paint(Graphics g) {
		CanvasAvatar.resetGraphics(g);
		int columns = CanvasAvatar.screenWidth / 80 + 1;
		int rows = (CanvasAvatar.screenHeight + CanvasAvatar.menuBarHeight) / 80 + 1;
		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < rows; row++) {
				Graphics.drawImageAnchored(FarmMainMenu.transBitmap, column * 80, row * 80, 0);
			}
		}
	}

	@Override
	public final void paintAt(Graphics g, int x, int y) {
		CanvasAvatar.resetGraphics(g);
		Graphics.drawImageAnchored(ScrollMenu2.icons[this.leftPressed][2], x - 80, y, 3);
		Graphics.drawImageAnchored(ScrollMenu2.icons[this.rightPressed][3], x + 80, y, 3);
		Graphics.drawImageAnchored(ScrollMenu2.icons[this.upPressed][0], x, y - 80, 3);
		Graphics.drawImageAnchored(ScrollMenu2.icons[this.downPressed][1], x, y + 80, 3);
	}

	@Override
	public final void paintScaled(Graphics g, int selected, int leftIndex, int rightIndex) {
		g.setColor(-11478075);
		g.fillRect(8, ScrollMenu2.itemHeight + 90, ScrollMenu2.getInstance().height - 16, 80);
		this.genderSprite.drawFrame(selected == 2 ? 1 : 0, ScrollMenu2.getInstance().height / 2 - 41, ScrollMenu2.itemHeight + 45, 0, 3, g);
		this.genderSprite.drawFrame(selected == 2 ? 0 : 1, ScrollMenu2.getInstance().height / 2 + 41, ScrollMenu2.itemHeight + 45, 0, 3, g);
		Font.valueFont.drawString(g, Text.genderOptions[0], ScrollMenu2.getInstance().height / 2 - 42, ScrollMenu2.itemHeight + 45 - Stage.labelHeight / 2, 2);
		Font.valueFont.drawString(g, Text.genderOptions[1], ScrollMenu2.getInstance().height / 2 + 42, ScrollMenu2.itemHeight + 45 - Stage.labelHeight / 2, 2);
		// When leftIndex / 3 is 0 the left arrow uses menu image 0, otherwise image 2; the right
		// arrow likewise uses image 1 or 3 based on rightIndex.
		Graphics.drawImageAnchored(MenuScreen.getInstance().menuImages[leftIndex / 3 == 0 ? 0 : 2], ScrollMenu2.getInstance().height / 2 - 90, ScrollMenu2.itemHeight + 130, 3);
		Graphics.drawImageAnchored(MenuScreen.getInstance().menuImages[rightIndex / 3 == 0 ? 1 : 3], ScrollMenu2.getInstance().height / 2 + 90, ScrollMenu2.itemHeight + 130, 3);
		GameMidlet.gameData.renderExtra(g, ScrollMenu2.getInstance().height / 2 + 1, ScrollMenu2.itemHeight + 160, false);
		CanvasAvatar.resetGraphics(g);
	}

	@Override
	public final void paintRegion(Graphics g, int x, int y, int width, int height) {
		// Fills a full-width strip starting at the left edge at y, using BaseScreen.selection as
		// the color, or black when selection is -1.
		if (BaseScreen.selection != -1) {
			g.setColor(BaseScreen.selection);
		}
		else {
			g.setColor(0);
		}

		g.fillRect(0, y, width, height);
	}

	@Override
	public final void drawComplexPanel(Graphics g, int x, int y, int height, int width, int selectedTab, int tabWidth, int tabHeight, int tabCount, String title, int closeFrame, int titleOffset, boolean fullWidth, String[] tabNames, Bitmap[][] tabIcons) {
		CanvasAvatar.resetGraphics(g);
		try {
			int slot = tabWidth + 20;
			g.setColor(0);
			for (int tab = 0; tab < tabCount; tab++) {
				if (tab != selectedTab) {
					FarmMainMenu.tabFocusSprite.drawFrameRow(0, x + 25 + tab * slot + slot / 2 - tabWidth / 2, y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight, 0, g);
					FarmMainMenu.tabFocusSprite.drawFrameRow(1, x + 25 + tab * slot + slot / 2 + tabWidth / 2 - FarmMainMenu.tabFocusSprite.frameWidth, y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight, 0, g);
					// Middle pieces fill the tab between its two caps: as many whole frame widths
					// as fit, then one more piece set against the right cap to cover what is left.
					// With tabWidth 100 and 24-px frames, two pieces go at 24 and 48 from the
					// tab's left edge and the extra one at 52, closing the gap up to the cap at
					// 76.
					for (int piece = 0; piece < (tabWidth - (FarmMainMenu.tabFocusSprite.frameWidth << 1)) / FarmMainMenu.tabFocusSprite.frameWidth; piece++) {
						Graphics.drawImageAnchored(FarmMainMenu.tabFocusBitmap, x + 25 + tab * slot + slot / 2 - tabWidth / 2 + FarmMainMenu.tabFocusSprite.frameWidth + FarmMainMenu.tabFocusSprite.frameWidth * piece, y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight, 0);
					}

					Graphics.drawImageAnchored(FarmMainMenu.tabFocusBitmap, x + 25 + tab * slot + slot / 2 - tabWidth / 2 + tabWidth - (FarmMainMenu.tabFocusSprite.frameWidth << 1), y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight, 0);
					if (tabIcons != null) {
						Graphics.drawImageAnchored(tabIcons[tab][1], x + 25 + tab * slot + slot / 2, y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight / 2 + 4, 3);
					}
					else {
						int textX = slot / 2 + (x + 25 + tab * slot);
						int textY = y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight / 2;
						Font.smallFont.drawString(g, tabNames[tab], textX, textY - Font.getHeight() / 2, 2);
					}
				}
			}

			this.paintTiles(g, x, y + tabHeight, width, height - tabHeight, -1, fullWidth);
			FarmMainMenu.tabNotFocusSprite.drawFrameRow(0, x + 25 + selectedTab * slot + slot / 2 - tabWidth / 2, y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight + 6, 0, g);
			FarmMainMenu.tabNotFocusSprite.drawFrameRow(1, x + 25 + selectedTab * slot + slot / 2 + tabWidth / 2 - FarmMainMenu.tabNotFocusSprite.frameWidth, y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight + 6, 0, g);
			for (int piece = 0; piece < (tabWidth - (FarmMainMenu.tabNotFocusSprite.frameWidth << 1)) / FarmMainMenu.tabNotFocusSprite.frameWidth; piece++) {
				Graphics.drawImageAnchored(FarmMainMenu.tabNotFocusBitmap, x + 25 + selectedTab * slot + slot / 2 - tabWidth / 2 + FarmMainMenu.tabNotFocusSprite.frameWidth + FarmMainMenu.tabNotFocusSprite.frameWidth * piece, y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight + 6, 0);
			}

			Graphics.drawImageAnchored(FarmMainMenu.tabNotFocusBitmap, x + 25 + selectedTab * slot + slot / 2 - tabWidth / 2 + tabWidth - (FarmMainMenu.tabNotFocusSprite.frameWidth << 1), y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight + 6, 0);
			// With more than one tab, the selected tab shows its own icon or name. With a single
			// tab and no icons, it shows the panel title instead, clipped to the tab minus 4 px on
			// each side and shifted by titleOffset.
			if (tabCount > 1) {
				if (tabIcons != null) {
					Graphics.drawImageAnchored(tabIcons[selectedTab][0], x + 25 + selectedTab * slot + slot / 2, y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight / 2 + 2, 3);
				}
				else {
					int textX = slot / 2 + (x + 25 + selectedTab * slot);
					int textY = y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight / 2 + 2;
					Font.smallFont.drawString(g, tabNames[selectedTab], textX, textY - Font.getHeight() / 2, 2);
				}
			}
			else if (tabIcons != null) {
				Graphics.drawImageAnchored(tabIcons[selectedTab][0], x + 25 + selectedTab * slot + slot / 2, y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight / 2, 3);
			}
			else {
				Graphics.setClip(x + 25 + selectedTab * slot + slot / 2 - tabWidth / 2 + 4, y + tabHeight - FarmMainMenu.tabNotFocusSprite.frameHeight + 6, tabWidth - 8, tabHeight);
				int textX = x + 25 + selectedTab * slot + slot / 2 + titleOffset;
				int textY = y + tabHeight - FarmMainMenu.tabFocusSprite.frameHeight / 2;
				Font.smallFont.drawString(g, title, textX, textY - Font.getHeight() / 2, 2);
			}

			// The clip is widened by the width of a close icon past the panel's right edge, so a
			// close icon that sticks out beyond the edge is not cut off. Both close branches check
			// closeFrame against the array length, and the narrow branch returns straight after
			// drawing.
			CanvasAvatar.resetGraphics(g);
			Graphics.setClip(x, 0, FriendListScreen.iconFrames[0].getWidth() + width, height);
			if (closeFrame != -1) {
				if (!fullWidth) {
					if (closeFrame < FriendListScreen.iconFrames.length) {
						Graphics.drawImageAnchored(FriendListScreen.iconFrames[closeFrame], x + width + 5 - Stage.uiScale * 5, y + tabHeight + 2, 3);
					}
					return;
				}

				if (closeFrame < FriendListScreen.avatarFrames.length) {
					Graphics.drawImageAnchored(FriendListScreen.avatarFrames[closeFrame], x + width - 10 - (fullWidth ? 25 : 0), y + tabHeight + 10 - (fullWidth ? 23 : 0), 3);
				}
			}
		}
		catch (Exception e) {
		}
	}

	@Override
	public final void paintTiles(Graphics g, int x, int y, int width, int height, int closeFrame, boolean fullWidth) {
		// Builds a framed popup from pieces: corner frames from popupBackSprite, top and bottom
		// edges tiled across with popupBackBitmaps 0 and 1, left and right edges tiled down with 2
		// and 3, each edge ending with one extra piece against the far corner as in the tab strip,
		// and a flat color inside. With fullWidth, only the top edge is tiled across the whole
		// width, with one extra tile for the remainder, and the color fills everything below it.
		if (!fullWidth) {
			FarmMainMenu.popupBackSprite.drawFrameRow(0, x, y, 0, g);
			FarmMainMenu.popupBackSprite.drawFrameRow(1, x + width - FarmMainMenu.popupBackSprite.frameWidth, y, 0, g);
			for (int column = 0; column < (width - (FarmMainMenu.popupBackSprite.frameWidth << 1)) / FarmMainMenu.popupBackSprite.frameWidth; column++) {
				Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[0], FarmMainMenu.popupBackSprite.frameWidth + x + FarmMainMenu.popupBackSprite.frameWidth * column, y, 0);
				Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[1], FarmMainMenu.popupBackSprite.frameWidth + x + FarmMainMenu.popupBackSprite.frameWidth * column, y + height - FarmMainMenu.popupBackSprite.frameHeight, 0);
			}

			Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[0], x + width - (FarmMainMenu.popupBackSprite.frameWidth << 1), y, 0);
			Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[1], x + width - (FarmMainMenu.popupBackSprite.frameWidth << 1), y + height - FarmMainMenu.popupBackSprite.frameHeight, 0);
			for (int row = 0; row < (height - (FarmMainMenu.popupBackSprite.frameHeight << 1)) / FarmMainMenu.popupBackSprite.frameHeight; row++) {
				Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[2], x, FarmMainMenu.popupBackSprite.frameHeight + y + FarmMainMenu.popupBackSprite.frameHeight * row, 0);
				Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[3], x + width - FarmMainMenu.popupBackSprite.frameWidth, FarmMainMenu.popupBackSprite.frameHeight + y + FarmMainMenu.popupBackSprite.frameHeight * row, 0);
			}

			Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[2], x, y + height - (FarmMainMenu.popupBackSprite.frameHeight << 1), 0);
			Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[3], x + width - FarmMainMenu.popupBackSprite.frameWidth, y + height - (FarmMainMenu.popupBackSprite.frameHeight << 1), 0);
			g.setColor(-3281921);
			g.fillRect(FarmMainMenu.popupBackSprite.frameWidth + x, FarmMainMenu.popupBackSprite.frameHeight + y, width - (FarmMainMenu.popupBackSprite.frameWidth << 1), height - (FarmMainMenu.popupBackSprite.frameHeight << 1));
		}
		else {
			for (int column = 0; column < width / FarmMainMenu.popupBackBitmaps[0].getWidth() + 1; column++) {
				Graphics.drawImageAnchored(FarmMainMenu.popupBackBitmaps[0], FarmMainMenu.popupBackBitmaps[0].getWidth() * column + x, y, 0);
			}

			g.setColor(-3281921);
			g.fillRect(x, FarmMainMenu.popupBackSprite.frameHeight + y, width, height - FarmMainMenu.popupBackSprite.frameHeight);
		}

		// The bottom corners are drawn after the edges so that they cover the ends of the tiled
		// pieces.
		if (!fullWidth) {
			FarmMainMenu.popupBackSprite.drawFrameRow(3, x, y + height - FarmMainMenu.popupBackSprite.frameHeight, 0, g);
			FarmMainMenu.popupBackSprite.drawFrameRow(2, x + width - FarmMainMenu.popupBackSprite.frameWidth, y + height - FarmMainMenu.popupBackSprite.frameHeight, 0, g);
		}

		// Unlike drawComplexPanel, this does not check closeFrame against the array length, so the
		// caller must pass a valid index or -1.
		if (closeFrame != -1) {
			if (!fullWidth) {
				Graphics.drawImageAnchored(FriendListScreen.iconFrames[closeFrame], x + width - 3, y, 3);
			}
			else {
				Graphics.drawImageAnchored(FriendListScreen.avatarFrames[closeFrame], x + width - 10, y + 10, 3);
			}
		}
	}

	@Override
	public final void paintWithEffect(Graphics g, int x, int y, int width, int height, TextInputField field, boolean wide) {
		if (wide) {
			TextInputField.keyboardLayout.drawFrameRow(3, x - 7, y, 0, g);
			for (int piece = 0; piece < (width + 14) / 60 - 2; piece++) {
				TextInputField.keyboardLayout.drawFrameRow(4, x - 7 + 60 + piece * 60, y, 0, g);
			}

			TextInputField.keyboardLayout.drawFrameRow(4, x - 7 + (width + 14) - 60 - 60, y, 0, g);
			TextInputField.keyboardLayout.drawFrameRow(5, x - 7 + (width + 14) - 60, y, 0, g);
		}
		else {
			TextInputField.keyboardLayout.drawFrameRow(0, x - 7, y, 0, g);
			for (int piece = 0; piece < (width + 14) / 52 - 2; piece++) {
				TextInputField.keyboardLayout.drawFrameRow(1, x - 7 + 52 + piece * 52, y, 0, g);
			}

			TextInputField.keyboardLayout.drawFrameRow(1, x - 7 + (width + 14) - 60 - 52, y, 0, g);
			TextInputField.keyboardLayout.drawFrameRow(2, x - 7 + (width + 14) - 60, y, 0, g);
		}

		Graphics.setClip(x + 3, y + 1, width - 8, height - 4);
		g.setColor(0);
		String text;
		int textX;
		int textY;
		int shift;
		// An empty field shows its hint instead of text. The text is shifted down by 1 for the
		// hint, by 4 in input mode 2, and up by 2 in other modes.
		if (field.displayText.equals("")) {
			text = field.hint;
			textX = field.scrollX + 4 + x;
			textY = y + (height - Font.getHeight()) / 2;
			shift = 1;
		}
		else {
			text = field.displayText;
			textX = field.scrollX + 4 + x;
			textY = (height - Font.getHeight()) / 2 + y + 1;
			if (field.inputMode == 2) {
				shift = 4;
			}
			else {
				shift = -2;
			}
		}

		Font.smallFont.drawString(g, text, textX, shift + textY, 0);
		if (field.isActive()) {
			int minLength = field.minLength;
			g.setColor(0);
			// The caret shows on frames where frameCounter % 8 is 5, 6 or 7 and sits after the
			// first textLength characters. That width is found as the width of the prefix followed
			// by "a" minus the width of "a".
			if (CanvasAvatar.frameCounter % 8 > 4) {
				g.fillRect(field.scrollX + 4 + x + Font.smallFont.measure(field.displayText.substring(0, field.textLength) + "a") - Font.smallFont.measure("a") - 1 + 1, y + 10, 1, height - 24);
			}
		}
	}

	@Override
	public final void paintFlag(Graphics g, int x, int y, boolean checked) {
		FarmMainMenu.checkSprite.drawFrameRow(0, x, y + Font.getHeight() / 2, 0, g);
		if (checked) {
			FarmMainMenu.checkSprite.drawFrameRow(1, x, y + Font.getHeight() / 2, 0, g);
		}

		Font.titleFont.drawString(g, Text.rememberPassword, x + 50, FarmMainMenu.checkSprite.frameHeight / 2 + y + 2, 0);
	}

	@Override
	public final void paintTargets(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
		int slotWidth = ScrollMenu2.commandWidth;
		if (left != null && left.label != null) {
			if (left.paramA != -1) {
				FarmMainMenu.drawCaption(g, left.paramA, left.paramB, Stage.buttonStateA / 3, left.label);
			}
			else {
				FarmMainMenu.drawCaption(g, CanvasAvatar.slotPositions[0].x + slotWidth / 2, CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3, Stage.buttonStateA / 3, left.label);
			}
		}

		if (center != null && center.label != null) {
			if (center.paramA != -1) {
				FarmMainMenu.drawCaption(g, center.paramA, center.paramB, Stage.buttonStateB / 3, center.label);
			}
			else {
				FarmMainMenu.drawCaption(g, CanvasAvatar.slotPositions[1].x + slotWidth / 2, CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3, Stage.buttonStateB / 3, center.label);
			}
		}

		if (right != null && right.label != null) {
			if (right.paramA != -1) {
				FarmMainMenu.drawCaption(g, right.paramA, right.paramB, Stage.buttonStateC / 3, right.label);
			}
			else {
				int slotX = CanvasAvatar.slotPositions[2].x;
				FarmMainMenu.drawCaption(g, slotWidth / 2 + slotX, CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3, Stage.buttonStateC / 3, right.label);
			}
		}
	}

	@Override
	public final void drawText(Graphics g, String label, int x, int y, int percent) {
		Graphics.drawImageAnchored(ChatState.barImage, x, y + 2, 17);
		int width = ChatState.barImage.getWidth();
		int fill = percent * width / 100;
		if (fill > width - 8) {
			fill = width - 8;
		}

		if (fill < 0) {
			fill = 0;
		}

		int height = ChatState.barImage.getHeight();
		if (label != null) {
			Font.valueFont.drawString(g, label, x - width / 2 - 5, y + 2 + height / 2 - Font.getHeight() / 2, 1);
		}

		int left = x - width / 2;
		// The fill is a 10-px strip starting 4 px inside the bar's left end, with a one-pixel line
		// over its second row and a one-pixel mark at its right end.
		ScrollMenu2.drawFrame(left + 4, y + 5, fill, 10, -16730132, g);
		ScrollMenu2.drawFrame(left + 4, y + 6, fill, 1, -8201226, g);
		ScrollMenu2.drawFrame(left + 4 + fill, y + 5, 1, 10, -16763837, g);
		if (percent > 0) {
			Font.valueFont.drawString(g, String.valueOf(percent), width / 2 + x + 5, y + 2 + height / 2 - Font.getHeight() / 2, 0);
		}
	}

	@Override
	public final void paintOverlay(Graphics g, MovingPoint card) {
		if (card.pathIndex == -1) {
			Graphics.drawImageAnchored(FarmMainMenu.cardDownBitmap, card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
		else {
			Graphics.drawImageAnchored(FarmMainMenu.cardBitmaps[(card.path[card.pathIndex / 4] << 2) + card.pathIndex % 4], card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
	}

	@Override
	public final void showMessage(Message2 message, int centerY) {
		message.boxHeight = 510;
		message.boxWidth = 310;
		message.boxY = centerY - message.boxWidth / 2 - 3;
		message.boxX = CanvasAvatar.centerX - message.boxHeight / 2;
		message.nameField.width = 230;
		message.nameField.top = message.boxY + 10 + BaseScreen.headerHeight;
		message.nameField.left = message.boxX + message.boxHeight - 230 - 60;
		message.passwordField.top = message.boxY + BaseScreen.headerHeight + 95;
		message.passwordField.left = message.boxX + message.boxHeight - 230 - 60;
		message.passwordField.width = 230;
		message.confirmField.top = message.boxY + BaseScreen.headerHeight + 177;
		message.confirmField.left = message.boxX + message.boxHeight - 230 - 60;
		message.confirmField.width = 230;
		message.labelY = message.boxX + 130;
		message.labelX = message.boxY + message.boxWidth - 115;
	}

	@Override
	public final void flush() {
		FarmMainMenu.menuActionBitmaps = null;
		ContextMenu.commandRight = null;
		FarmMainMenu.feelBitmaps = null;
		FarmMainMenu.actionBitmaps = null;
	}

	@Override
	public final void setCursor(int tableType) {
		String bannerName = tableType == 0 ? "imgBan2" : tableType == 1 ? "imgBan4" : "imgBan5";
		Map.bannerImage = new FrameImage(GameUtil.loadAssetBitmap("hd/on/" + bannerName + ".png"), 162, 128);
		if (Map.getInstance().numPlayerImage == null) {
			Map.getInstance().numPlayerImage = GameUtil.loadAssetBitmap("hd/on/imgNumPlayer.png");
			Map.getInstance().playImage = GameUtil.loadAssetBitmap("hd/on/imgPlay.png");
			Map.getInstance();
			Map.lockImage = GameUtil.loadAssetBitmap("hd/on/imgLock.png");
			Map.getInstance();
			Map.selectBanImage = GameUtil.loadAssetBitmap("hd/on/imgSelectban.png");
			TeamScreen.tableBitmaps = new Bitmap[3];
			for (int index = 0; index < 3; index++) {
				TeamScreen.tableBitmaps[index] = GameUtil.loadAssetBitmap("hd/on/imgTable" + index + ".png");
			}

			TeamScreen.tableX = CanvasAvatar.screenWidth / 2;
			TeamScreen.tableY = (CanvasAvatar.screenBottom - ScrollMenu2.commandHeight) / 2 + 15;
			// The table is the screen width minus 200 px, at most 900, and the area above the
			// command row minus 100 px, at most 700; on a screen 1280 px wide that gives 1080,
			// capped to 900.
			if ((TeamScreen.tableWidth = CanvasAvatar.screenWidth - 200) > 900) {
				TeamScreen.tableWidth = 900;
			}

			if ((TeamScreen.tableHeight = CanvasAvatar.screenBottom - ScrollMenu2.commandHeight - 100) > 700) {
				TeamScreen.tableHeight = 700;
			}

			// This is the width of each of the two middle pieces: what remains of tableWidth after
			// two of each end piece, halved. For example, 900 with 40px ends gives (900 - 80 - 80)
			// / 2 = 370.
			int middleWidth = (TeamScreen.tableWidth - (TeamScreen.tableBitmaps[0].getWidth() << 1) - (TeamScreen.tableBitmaps[2].getWidth() << 1)) / 2;
			TeamScreen.tableBitmaps[1] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[1], middleWidth, TeamScreen.tableHeight, true);
			// The end pieces keep their own width and are only stretched to the table height. The
			// middle piece is replaced by a scaled copy, so tableBitmaps[1] then has the computed
			// width instead of the asset's width.
			TeamScreen.tableBitmaps[0] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[0], TeamScreen.tableBitmaps[0].getWidth(), TeamScreen.tableHeight, true);
			TeamScreen.tableBitmaps[2] = Bitmap.createScaledBitmap(TeamScreen.tableBitmaps[2], TeamScreen.tableBitmaps[2].getWidth(), TeamScreen.tableHeight, true);
			Game.pImage = GameUtil.loadAssetBitmap("hd/on/p.png");
			TeamScreen.markerIcons = new Bitmap[2];
			TeamScreen.markerIcons[0] = GameUtil.loadAssetBitmap("hd/on/ready.png");
			TeamScreen.markerIcons[1] = GameUtil.loadAssetBitmap("hd/on/owner.png");
			TeamScreen.frameBitmap = GameUtil.loadAssetBitmap("hd/on/imgStar.png");
		}
	}

	@Override
	public final void paintBack(Graphics g) {
		CanvasAvatar.resetGraphics(g);
		g.setColor(0);
		int offset;
		if (CanvasAvatar.hasLeftIcons()) {
			if (CanvasAvatar.currentScreen == ChatState.instance) {
				offset = 140;
				Graphics.drawImageAnchored(FarmMainMenu.menuActionBitmaps[this.menuChoice], 65, CanvasAvatar.rowTop + 35, 3);
			}
			else {
				offset = 100;
				Graphics.drawImageAnchored(FarmMainMenu.menuBitmaps[this.menuChoice], 45, CanvasAvatar.rowTop + 41, 3);
			}
		}
		else {
			offset = 0;
		}

		if (CanvasAvatar.hasMiddleIcons()) {
			Graphics.drawImageAnchored(FarmMainMenu.msgBitmaps[this.bubbleChoice], FarmMainMenu.msgBitmaps[0].getWidth() / 2 + offset, CanvasAvatar.rowTop + 40, 3);
			// A new-message mark goes over the bubble's bottom-right corner, 6 px in from each
			// side, whenever ChatScreen reports showTick.
			if (ChatScreen.getInstance().showTick) {
				Graphics.drawImageAnchored(FarmMainMenu.imgMessInBitmap, FarmMainMenu.msgBitmaps[0].getWidth() / 2 + offset + FarmMainMenu.msgBitmaps[this.bubbleChoice].getWidth() / 2 - 6,
						CanvasAvatar.rowTop + 40 + FarmMainMenu.msgBitmaps[this.bubbleChoice].getHeight() / 2 - 6, 3);
			}
		}

		if (CanvasAvatar.hasRightIcons()) {
			Graphics.drawImageAnchored(BaseScreen.images[this.chatChoice], offset + FarmMainMenu.msgBitmaps[0].getWidth() + 45, CanvasAvatar.rowTop + 40, 3);
			if (CanvasAvatar.currentScreen != GameState.instance) {
				boolean fading = ScreenFade.fading;
			}

			// The right-edge icons are hidden while the avatar menu has started, while GameState
			// is the current screen, or while the ScrollMenu instance is the active menu; the
			// action icon is also hidden in mode 14.
			if (!AvatarMenuScreen.started && CanvasAvatar.currentScreen != GameState.instance && (CanvasAvatar.activeMenu == null || CanvasAvatar.activeMenu != ScrollMenu.instance)) {
				if (GameMidlet.gameData.mode != 14) {
					Graphics.drawImageAnchored(FarmMainMenu.actionBitmaps[this.panelChoiceA], CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop + 40, 3);
				}

				Graphics.drawImageAnchored(FarmMainMenu.feelBitmaps[this.panelChoiceB], CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop + 120, 3);
			}
		}
	}

	@Override
	public final void paintFrame(Graphics g, int x, int y, int width, int height) {
		g.setColor(-13344180);
		g.fillRect(x, y, width, height);
	}

	@Override
	public final void paintGroup(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
		int rowY = CanvasAvatar.screenBottom - ScrollMenu2.commandHeight / 2;
		if (FarmMainMenu.buttonSprite != null) {
			if (left != null && !left.label.equals("")) {
				if (left.paramA != -1) {
					FarmMainMenu.buttonSprite.drawFrame(this.slot1State, left.paramA + ScrollMenu2.commandWidth / 2, left.paramB + ScrollMenu2.commandHeight / 2, 0, 3, g);
					Font.boldFont.drawTextShifted(g, left.label, ScrollMenu2.commandWidth / 2 + left.paramA, ScrollMenu2.commandHeight / 2 + left.paramB, -Font.getHeight() / 2);
				}
				else {
					FarmMainMenu.buttonSprite.drawFrame(this.slot1State, ScrollMenu2.commandWidth / 2 + 4, rowY, 0, 3, g);
					Font.boldFont.drawString(g, left.label, ScrollMenu2.commandWidth / 2 + 4, rowY - Font.getHeight() / 2, 2);
				}
			}

			if (center != null && !center.label.equals("")) {
				if (center.paramA != -1) {
					FarmMainMenu.buttonSprite.drawFrame(this.slot2State, center.paramA + ScrollMenu2.commandWidth / 2, center.paramB + ScrollMenu2.commandHeight / 2, 0, 3, g);
					Font.boldFont.drawTextShifted(g, center.label, ScrollMenu2.commandWidth / 2 + center.paramA, ScrollMenu2.commandHeight / 2 + center.paramB, -Font.getHeight() / 2);
				}
				else {
					FarmMainMenu.buttonSprite.drawFrame(this.slot2State, CanvasAvatar.screenWidth / 2, rowY, 0, 3, g);
					Font.boldFont.drawString(g, center.label, CanvasAvatar.screenWidth / 2, rowY - Font.getHeight() / 2, 2);
				}
			}

			if (right != null && !right.label.equals("")) {
				if (right.paramA != -1) {
					FarmMainMenu.buttonSprite.drawFrame(this.slot3State, right.paramA + ScrollMenu2.commandWidth / 2, right.paramB + ScrollMenu2.commandHeight / 2, 0, 3, g);
					Font.boldFont.drawString(g, right.label, ScrollMenu2.commandWidth / 2 + right.paramA, right.paramB + ScrollMenu2.commandHeight / 2 - Font.getHeight() / 2, 2);
				}
				else {
					FarmMainMenu.buttonSprite.drawFrame(this.slot3State, CanvasAvatar.screenWidth - ScrollMenu2.commandWidth / 2 - 4, rowY, 0, 3, g);
					Font.boldFont.drawString(g, right.label, CanvasAvatar.screenWidth - ScrollMenu2.commandWidth / 2 - 4, rowY - Font.getHeight() / 2, 2);
				}
			}
		}
	}

	@Override
	public final void paintLayer(Graphics g, MovingPoint card) {
		if (card.pathIndex == -1) {
			Graphics.drawImageAnchored(FarmMainMenu.cardDownBitmap, card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
		else {
			Graphics.drawImageAnchored(FarmMainMenu.cardBitmaps[(card.path[card.pathIndex / 4] << 2) + card.pathIndex % 4], card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
	}

	@Override
	public final void pickNearest(MenuItem left, MenuItem center, MenuItem right) {
		if (CanvasAvatar.pointerDragged) {
			switch (CanvasAvatar.painter.pickTarget(left, center, right)) {
				case 0:
					Stage.buttonStateC = 0;
					Stage.buttonStateB = 0;
					break;
				case 1:
					Stage.buttonStateC = 0;
					Stage.buttonStateA = 0;
					break;
				case 2:
					Stage.buttonStateA = 0;
					Stage.buttonStateB = 0;
					break;
				default:
					Stage.buttonStateA = 0;
					Stage.buttonStateB = 0;
					Stage.buttonStateC = 0;
					break;
			}
		}

		if (CanvasAvatar.touchDown) {
			switch (CanvasAvatar.painter.pickTarget(left, center, right)) {
				case 0:
					if (left != null) {
						CanvasAvatar.touchDown = false;
						Stage.buttonStateA = 4;
					}
					break;
				case 1:
					if (center != null) {
						CanvasAvatar.touchDown = false;
						Stage.buttonStateB = 4;
					}
					break;
				case 2:
					if (right != null) {
						CanvasAvatar.touchDown = false;
						Stage.buttonStateC = 4;
					}
					break;
				default:
					break;
			}
		}
	}

	// Handles a tap on the map: opens a ring menu with nearby players and the place name.
	@Override
	public final boolean isBlocked(int touchX, int touchY) {
		// Reacts only to taps within reach of the player: the tap is divided by uiScale and its
		// distance to the player's position must be at most 300 * uiScale on level 24, or 70
		// elsewhere; any other tap returns false.
		if (touchX > 0 && touchY > 0 && GameUtil.distance(touchX / Stage.uiScale, touchY / Stage.uiScale, GameMidlet.gameData.posX, GameMidlet.gameData.posY)
				<= (Board.currentLevel == 24 ? Stage.uiScale * 300 : 70)) {
			boolean[] found = new boolean[3];
			found[0] = true;
			int hasItems = 0;
			Vector positions = new Vector();
			Vector items = new Vector();
			// Collects other movers, skipping flags 4, whose position is within 40 px across of
			// the tap and between 0 and 60 px below it. Only six are added, and a seventh match
			// still becomes Board.activeMenu before the loop breaks. Each added mover is marked
			// blocked and gets a ring entry whose label is cut to 8 characters plus two dots, or
			// left empty for flags 2, with a position relative to the camera that carries its id.
			for (int index = 0; index < Board.entities.size(); index++) {
				CharacterMover mover = (CharacterMover) Board.entities.elementAt(index);
				if (mover.id != GameMidlet.gameData.id && mover.flags != 4
						&& (mover.id == GameMidlet.gameData.id && Board.currentLevel != 24 || mover.id != GameMidlet.gameData.id)
						&& GameUtil.abs(mover.posX * Stage.uiScale - touchX) <= 40 && mover.posY * Stage.uiScale - touchY < 60 && mover.posY * Stage.uiScale - touchY > 0) {
					Board.activeMenu = mover;
					// A mover with flags 0 is cast to Character and stored as the chat state's
					// selected character.
					if (mover.flags == 0) {
						ChatState.selectedCharacter = (Character) mover;
					}

					found[1] = true;
					hasItems = 1;
					String name = mover.label;
					if (mover.flags == 2) {
						name = "";
					}

					if (name.length() > 8) {
						name = name.substring(0, 8) + "..";
					}

					if (items.size() >= 6) {
						break;
					}

					mover.blocked = true;
					positions.addElement(new Point3((int) (mover.posX * Stage.uiScale - MapCamera.getInstance().currentX), (int) (mover.posY * Stage.uiScale - MapCamera.getInstance().currentY), mover.id));
					items.addElement(new SubMenuItem(this, name, new SelectTargetAction(this, mover), mover));
					hasItems = 1;
				}
			}

			// The place label is looked up at the camera position divided by uiScale, then 24 to
			// the left, right, above and below, stopping at the first name that is not null.
			int tileX = Board.camera.x / Stage.uiScale;
			int tileY = Board.camera.y / Stage.uiScale;
			String placeName = FarmMainMenu.getPlaceName(tileX, tileY);
			if (placeName == null) {
				placeName = FarmMainMenu.getPlaceName(tileX - 24, tileY);
			}

			if (placeName == null) {
				placeName = FarmMainMenu.getPlaceName(tileX + 24, tileY);
			}

			if (placeName == null) {
				placeName = FarmMainMenu.getPlaceName(tileX, tileY - 24);
			}

			if (placeName == null) {
				placeName = FarmMainMenu.getPlaceName(tileX, tileY + 24);
			}

			// A place with no movers returns false without a ring. One mover and no place runs
			// that mover's action at once, unblocks it and returns true. Nothing found sets mode
			// -5, closes the menu and returns true. Otherwise the ring opens over the camera point
			// with the collected items, and Board is marked busy.
			if (placeName != null) {
				found[2] = true;
				hasItems = 1;
				items.addElement(new IconMenuItem(this, placeName, new CameraScrollAction(this)));
				if (items.size() == 1) {
					return false;
				}
			}
			else if (items.size() == 1 && positions.size() > 0) {
				((MenuItem) items.elementAt(0)).listener.execute();
				// The mover is looked up again by the id kept as the point's third value, so that
				// its blocked mark can be cleared once its action has run.
				Character target = Board.findActorById(((Point3) positions.elementAt(0)).z);
				if (target != null) {
					target.blocked = false;
				}

				return true;
			}

			if (items.size() == 0) {
				GameMidlet.gameData.mode = -5;
				Board.busy = false;
				CanvasAvatar.closeMenu();
				return true;
			}

			if (hasItems != 0) {
				(ItemWheelScreen.hoverSprite = new SpeechLabel("", (int) (Board.camera.x - MapCamera.getInstance().currentX), (int) (Board.camera.y - MapCamera.getInstance().currentY))).revealed = 1;
				Board.actors = Board.sortByY(Board.actors);
				Board.busy = true;
				Board.loadStep = 0;
				Board.frameCounter = -1;
				ItemWheelScreen.getInstance().setRingItems(items, positions);
				return true;
			}

			Board.busy = false;
		}

		return false;
	}

	@Override
	public final void tick() {
		// Loads the 52 faces and the back only while cardDownBitmap is null. If a load fails, the
		// error is printed and, because the back is still null, the whole load is tried again on
		// the next tick. Once loaded, card sprites are sized to twice the draw offsets, 120 by
		// 162.
		if (FarmMainMenu.cardDownBitmap == null) {
			try {
				FarmMainMenu.cardBitmaps = new Bitmap[52];
				for (int index = 0; index < 52; index++) {
					FarmMainMenu.cardBitmaps[index] = GameUtil.loadAssetBitmap("hd/card/" + index + ".png");
				}

				FarmMainMenu.cardDownBitmap = GameUtil.scaleBitmap(GameUtil.loadAssetBitmap("hd/card/down.png"), this.drawOffsetX << 1, this.drawOffsetY << 1);
				CharacterSprite.width = this.drawOffsetX << 1;
				CharacterSprite.height = this.drawOffsetY << 1;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void paintIcons(Graphics g) {
		Graphics.drawImage(LogoScreen.background, 0, 0);
	}

	@Override
	public final void paintBox(Graphics g, int x, int y, int width, int height) {
		Graphics.drawImageAnchored(FarmMainMenu.barMoneyBitmap, width / 2 + x, height / 2 + y + 4, 3);
	}

	@Override
	public final void paintPanel(Graphics g, MovingPoint card) {
		if (card.pathIndex == -1) {
			Graphics.drawImageAnchored(FarmMainMenu.cardDownBitmap, card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
		else {
			Graphics.drawImageAnchored(FarmMainMenu.cardBitmaps[(card.path[card.pathIndex / 4] << 2) + card.pathIndex % 4], card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
			CanvasAvatar.resetGraphics(g);
		}
	}

	@Override
	public final void pickFarthest(MenuItem left, MenuItem center, MenuItem right) {
		if (CanvasAvatar.touchDown) {
			switch (FarmMainMenu.findTouchedSlot(left, center, right)) {
				case 1:
					this.slot1State = 1;
					CanvasAvatar.touchDown = false;
					break;
				case 2:
					this.slot2State = 1;
					CanvasAvatar.touchDown = false;
					break;
				case 3:
					this.slot3State = 1;
					CanvasAvatar.touchDown = false;
					break;
				default:
					break;
			}
		}

		if (CanvasAvatar.pointerDragged) {
			switch (FarmMainMenu.findTouchedSlot(left, center, right)) {
				case 1:
					this.slot3State = 0;
					this.slot2State = 0;
					break;
				case 2:
					this.slot3State = 0;
					this.slot1State = 0;
					break;
				case 3:
					this.slot1State = 0;
					this.slot2State = 0;
					break;
				default:
					this.slot3State = 0;
					this.slot1State = 0;
					this.slot2State = 0;
					break;
			}
		}

		if (CanvasAvatar.pointerReleased) {
			switch (FarmMainMenu.findTouchedSlot(left, center, right)) {
				case 1:
					if (this.slot1State == 1) {
						left.activate();
						CanvasAvatar.pointerReleased = false;
						this.slot1State = 0;
					}
					break;
				case 2:
					if (this.slot2State == 1) {
						this.slot2State = 0;
						center.activate();
						CanvasAvatar.pointerReleased = false;
					}
					break;
				case 3:
					if (this.slot3State == 1) {
						this.slot3State = 0;
						right.activate();
						CanvasAvatar.pointerReleased = false;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onEnter() {
		FarmMainMenu.cardBitmaps = null;
		FarmMainMenu.cardDownBitmap = null;
	}

	@Override
	public final void paintHud(Graphics g) {
		int height = FarmMainMenu.barBitmap.getHeight();
		Graphics.drawImageAnchored(FarmMainMenu.barBitmap, 0, CanvasAvatar.screenBottom - height, 0);
	}

	@Override
	public final void paintCursor(Graphics g, MovingPoint card) {
		if (card.pathIndex == -1) {
			Graphics.drawImageAnchored(FarmMainMenu.cardDownBitmap, card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
		else {
			Graphics.drawImageAnchored(FarmMainMenu.cardBitmaps[(card.path[card.pathIndex / 4] << 2) + card.pathIndex % 4], card.x - this.drawOffsetX, card.y - this.drawOffsetY, 0);
		}
	}

	@Override
	public final void onExit() {
		BaseScreen.headerHeight = 18;
	}

	@Override
	public final void reset() {
		if ((BaseScreen.scrollOffset = CanvasAvatar.screenHeight / 12) < 80) {
			BaseScreen.scrollOffset = 80;
		}

		Stage.bottomInset = 0;
		BaseScreen.margin = 64;
		CanvasAvatar.menuBarHeight = BaseScreen.scrollOffset;
		// With the map bitmap loaded by the constructor, the bottom inset becomes a sixth of the
		// bar height, screenBottom becomes the full screen height, and the side margin becomes 0.
		if (CanvasAvatar.mapBitmap != null) {
			Stage.bottomInset = CanvasAvatar.menuBarHeight / 6;
			CanvasAvatar.screenBottom = CanvasAvatar.screenHeight;
		}

		BaseScreen.cellSize = 172;
		int viewHeight = CanvasAvatar.screenHeight;
		CanvasAvatar.slotPositions[0] = new Point3(2, viewHeight - ScrollMenu2.commandHeight, 2);
		CanvasAvatar.slotPositions[1] = new Point3(CanvasAvatar.centerX - ScrollMenu2.commandWidth / 2, viewHeight - ScrollMenu2.commandHeight, 2);
		CanvasAvatar.slotPositions[2] = new Point3(CanvasAvatar.screenWidth - ScrollMenu2.commandWidth - 2, viewHeight - ScrollMenu2.commandHeight, 2);
		CanvasAvatar.closeButtonPos = new Point3(CanvasAvatar.screenWidth - 2, 1, 1);
		if (CanvasAvatar.mapBitmap != null) {
			BaseScreen.margin = 0;
		}
	}

	@Override
	public final void onPause() {
		if (this.randomEventQueue.size() > 0) {
			if (this.idleTimer == -1) {
				this.idleTimer = GameUtil.randomBelow(200) + 50;
			}
			else {
				this.idleTimer--;
				if (this.idleTimer == -1) {
					this.randomEventQueue.elementAt(GameUtil.randomBelow(this.randomEventQueue.size()));
				}
			}
		}
	}

	@Override
	public final void onResume() {
		int areaHeight = CanvasAvatar.screenBottom - ScrollMenu2.commandHeight;
		Point3[] topAnchors = new Point3[4];
		topAnchors[0] = new Point3(CanvasAvatar.centerX + 5, 5, 0);
		topAnchors[1] = new Point3(5, areaHeight / 2, 0);
		topAnchors[2] = new Point3(CanvasAvatar.centerX + 5, areaHeight - 50, 0);
		topAnchors[3] = new Point3(CanvasAvatar.screenWidth - 5, areaHeight / 2, 0);
		LayoutState.topAnchors = topAnchors;
		Point3[] midAnchors = new Point3[4];
		midAnchors[0] = new Point3(CanvasAvatar.centerX, 2, 3);
		midAnchors[1] = new Point3(10, areaHeight / 2, Graphics.ANCHOR_TOP | Graphics.ANCHOR_LEFT);
		midAnchors[2] = new Point3(CanvasAvatar.centerX - 10, areaHeight - 75 - LayoutState.gapOffset, 3);
		midAnchors[3] = new Point3(CanvasAvatar.screenWidth - 60, areaHeight / 2, 3);
		LayoutState.midAnchors = midAnchors;
		int panelHeight = CanvasAvatar.screenBottom - ScrollMenu2.commandHeight;
		int scrollSpan = CanvasAvatar.menuBarHeight;
		Point3[] lowerAnchors = new Point3[4];
		lowerAnchors[0] = new Point3(CanvasAvatar.centerX, LayoutState.iconSize / 2, 0);
		lowerAnchors[1] = new Point3(LayoutState.iconSize_, panelHeight / 2, 0);
		lowerAnchors[2] = new Point3(CanvasAvatar.centerX, LayoutState.headerBounds.top - (LayoutState.iconSize / 3 << 1) + 20, 0);
		lowerAnchors[3] = new Point3(CanvasAvatar.screenWidth - LayoutState.iconSize_, panelHeight / 2, 0);
		LayoutState.lowerAnchors = lowerAnchors;
		Point3[] bottomAnchors = new Point3[4];
		bottomAnchors[0] = new Point3(CanvasAvatar.centerX, 0, 0);
		bottomAnchors[1] = new Point3(LayoutState.iconSize_ / 2, panelHeight / 2, 0);
		bottomAnchors[2] = new Point3(CanvasAvatar.centerX, LayoutState.headerBounds.top - LayoutState.iconSize / 3 + 10, 0);
		bottomAnchors[3] = new Point3(CanvasAvatar.screenWidth - LayoutState.iconSize_ / 2, panelHeight / 2, 0);
		LayoutState.bottomAnchors = bottomAnchors;
		Point3[] labelAnchors = new Point3[4];
		labelAnchors[0] = new Point3(CanvasAvatar.centerX, LayoutState.iconSize, 2);
		labelAnchors[1] = new Point3(LayoutState.iconSize_ + LayoutState.iconSize_ / 2 + 5, panelHeight / 2 - 10, 0);
		labelAnchors[2] = new Point3(CanvasAvatar.centerX, LayoutState.headerBounds.top - (LayoutState.iconSize / 3 << 1) + 20 - LayoutState.iconSize / 2 - Font.getHeight() - 1, 2);
		labelAnchors[3] = new Point3(CanvasAvatar.screenWidth - LayoutState.iconSize_ / 2 - LayoutState.iconSize_ - 5, panelHeight / 2 - 10, 1);
		LayoutState.labelAnchors = labelAnchors;
	}

	@Override
	public final void onStart() {
		int offset;
		if (CanvasAvatar.hasLeftIcons()) {
			if (CanvasAvatar.currentScreen == ChatState.instance) {
				offset = 140;
			}
			else {
				offset = 100;
			}
		}
		else {
			offset = 0;
		}

		if (CanvasAvatar.touchDown) {
			this.menuOpen = true;
			CanvasAvatar.touchDown = false;
			if (CanvasAvatar.hasLeftIcons() && (CanvasAvatar.currentScreen == ChatState.instance && CanvasAvatar.hitTest(0, 0, 130, CanvasAvatar.rowTop + 70)
					|| CanvasAvatar.currentScreen != ChatState.instance && CanvasAvatar.hitTest(0, 0, 90, CanvasAvatar.rowTop + 70))) {
				this.menuChoice = 1;
			}
			else if (CanvasAvatar.hasMiddleIcons() && CanvasAvatar.hitTest(offset, 0, 80, CanvasAvatar.rowTop + 80)) {
				this.bubbleChoice = 1;
			}
			else if (CanvasAvatar.hasRightIcons() && CanvasAvatar.hitTest(FarmMainMenu.msgBitmaps[0].getWidth() + offset + 6, 0, 77, CanvasAvatar.rowTop + 80)) {
				this.chatChoice = 1;
			}
			else if (CanvasAvatar.hasRightIcons() && GameMidlet.gameData.mode != 14 && !AvatarMenuScreen.started && CanvasAvatar.currentScreen != GameState.instance
					&& (CanvasAvatar.activeMenu == null || CanvasAvatar.activeMenu != ScrollMenu.instance)
					&& CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 80, CanvasAvatar.rowTop, 80, 80)) {
				this.panelChoiceA = 1;
			}
			else if (CanvasAvatar.hasRightIcons() && !AvatarMenuScreen.started && CanvasAvatar.currentScreen != GameState.instance
					&& (CanvasAvatar.activeMenu == null || CanvasAvatar.activeMenu != ScrollMenu.instance)
					&& CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 80, CanvasAvatar.rowTop + 80, 80, 80)) {
				this.panelChoiceB = 1;
			}
			else if (CanvasAvatar.currentScreen == GameState.instance || ScreenFade.fading || !CanvasAvatar.hasRightIcons()
					|| !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 40 - 150, CanvasAvatar.rowTop + 40 - 50, 100, 100)) {
				this.menuOpen = false;
				CanvasAvatar.touchDown = true;
			}
		}

		if (this.menuOpen) {
			// While dragging, a choice returns to 0 once the finger leaves its box; a touch-down
			// sets at most one choice, so only that one is tested.
			if (CanvasAvatar.pointerDragged) {
				if (this.menuChoice == 1 && CanvasAvatar.currentScreen != ChatState.instance && !CanvasAvatar.hitTest(0, 0, 90, CanvasAvatar.rowTop + 70)) {
					this.menuChoice = 0;
				}

				if (this.menuChoice == 1 && CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.hitTest(0, 0, 130, CanvasAvatar.rowTop + 70)) {
					this.menuChoice = 0;
				}
				else if (this.bubbleChoice == 1 && !CanvasAvatar.hitTest(offset, 0, 80, CanvasAvatar.rowTop + 70)) {
					this.bubbleChoice = 0;
				}
				else if (this.chatChoice == 1 && !CanvasAvatar.hitTest(offset + FarmMainMenu.msgBitmaps[0].getWidth() + 6, 0, 77, CanvasAvatar.rowTop + 70)) {
					this.chatChoice = 0;
				}
				else if (this.panelChoiceA == 1 && !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 80, CanvasAvatar.rowTop, 80, 80)) {
					this.panelChoiceA = 0;
				}
				else if (this.panelChoiceB == 1 && !CanvasAvatar.hitTest(CanvasAvatar.screenWidth - 80, CanvasAvatar.rowTop + 80, 80, 80)) {
					this.panelChoiceB = 0;
				}
			}

			// While menuOpen, the release is always claimed, and any choice still at 1 fires its
			// action: the menu icon calls the current screen's onResume, the bubble shows
			// ChatScreen, the list icon opens ListScreen2, and the two right icons call ChatState
			// at their own centers.
			if (CanvasAvatar.pointerReleased) {
				CanvasAvatar.pointerReleased = false;
				this.menuOpen = false;
				if (this.menuChoice == 1) {
					this.menuChoice = 0;
					CanvasAvatar.currentScreen.onResume();
				}
				else if (this.bubbleChoice == 1) {
					this.bubbleChoice = 0;
					ChatScreen.getInstance().onShow();
				}
				else if (this.chatChoice == 1) {
					this.chatChoice = 0;
					ListScreen2.getInstance().open();
				}
				else if (this.panelChoiceA == 1) {
					this.panelChoiceA = 0;
					ChatState.getInstance().onTap(CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop + 40);
				}
				else if (this.panelChoiceB == 1) {
					this.panelChoiceB = 0;
					ChatState.getInstance().openAt(CanvasAvatar.screenWidth - 40, CanvasAvatar.rowTop + 120);
				}
			}
		}
	}

	@Override
	public final void onStop() {
		if (ShowNameMenu.getInstance().toggles[4] == 1) {
			new GameTexts();
			CanvasAvatar.painter.setState(1);
		}
		else {
			new Text();
			CanvasAvatar.painter.setState(0);
		}
	}

	@Override
	public final void onDestroy() {
		try {
			ItemListMenu.itemBitmap = GameUtil.loadAssetBitmap("hd/on/imgTabMenu.png");
			Settings.loadingBg = Settings.loadingBgAlt = GameUtil.loadAssetBitmap("hd/on/loadingbg.png");
			Settings.busyFrame = new FrameImage(GameUtil.loadAssetBitmap("hd/on/busy.png"), 54, 36);
			ConfigData.statusImage = new FrameImage(GameUtil.loadAssetBitmap("hd/on/imgStatus.png"), 54, 36);
			Map.getInstance().frameImage = GameUtil.loadAssetBitmap("hd/on/imgkhungsoban.png");
			ItemListScreen.leftRenderer = new FrameImage(GameUtil.loadAssetBitmap("hd/on/buttonSmall.png"), 60, 60);
			ItemListScreen.rightRenderer = new FrameImage(GameUtil.loadAssetBitmap("hd/on/iconButton.png"), 60, 60);
			FarmMainMenu.buttonSprite = new FrameImage(GameUtil.loadAssetBitmap("hd/on/imgButton.png"), 168, 56);
			ConfigData.getInstance().roomTitleImage = GameUtil.loadAssetBitmap("hd/on/imgRoomtitle.png");
			ScrollMenu2.commandWidth = FarmMainMenu.buttonSprite.frameWidth;
			Bitmap bar = GameUtil.loadAssetBitmap("hd/on/imgBar.png");
			ScrollMenu2.commandHeight = bar.getHeight();
			// The bar is stretched to the screen width without filtering, so paintHud draws it
			// once across the whole bottom.
			FarmMainMenu.barBitmap = Bitmap.createScaledBitmap(bar, CanvasAvatar.screenWidth, bar.getHeight(), false);
			FarmMainMenu.barMoneyBitmap = GameUtil.loadAssetBitmap("hd/on/barMoney.png");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		AvatarMenuScreen.loadResources();
		AvatarMenuScreen.listMenu = new ItemListMenu();
	}

	@Override
	public final void onShow() {
		FarmMainMenu.buttonSprite = null;
		FarmMainMenu.barMoneyBitmap = null;
		AvatarMenuScreen.listMenu = null;
	}

	@Override
	public final void onHide() {
		if (CanvasAvatar.touchDown) {
			if (CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 - 41 - 40, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 45 - 30, 80, 60)) {
				MenuScreen.getInstance().mode = 1;
				MenuScreen.getInstance().rebuildLists();
				CanvasAvatar.touchDown = false;
			}
			else if (CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 + 41 - 40, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 45 - 30, 80, 60)) {
				MenuScreen.getInstance().mode = 2;
				MenuScreen.getInstance().rebuildLists();
				CanvasAvatar.touchDown = false;
			}
			else if (CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 - 130, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 90, 80, 80)) {
				MenuScreen.getInstance().state = 1;
				MenuScreen.getInstance().cycleChoice(-1);
				MenuScreen.getInstance().flashTimer = 5;
				CanvasAvatar.touchDown = false;
			}
			else if (CanvasAvatar.hitTest(ScrollMenu2.getInstance().x + ScrollMenu2.getInstance().height / 2 + 50, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + 90, 80, 80)) {
				MenuScreen.getInstance().state = 1;
				MenuScreen.getInstance().cycleChoice(1);
				MenuScreen.getInstance().pulseTimer = 5;
				CanvasAvatar.touchDown = false;
			}
		}
	}

	@Override
	public final void onClose() {
		try {
			FilePack.open2("temp" + Text.scaleSuffixes[CanvasAvatar.scale]);
			this.genderSprite = new FrameImage(FilePack.loadBitmap("gender"), 67, 40);
			FilePack.instance = null;
			System.gc();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
