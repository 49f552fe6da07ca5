/*
 * Shows a scrollable tile map with one marker and label per StatEntry in stats, and lets the user
 * pick a marker and activate it. load stores the tiles, map bytes, entries and listener, then lays
 * out the view and centres the camera on the first entry; load must run before render, update or
 * tick, since they read stats and mapData. update turns touches into selection, dragging, flings
 * and taps. tick applies fling inertia, eases scrollX/scrollY toward targetX/targetY and clamps
 * both to the limits set by computeLayout. drawBackground draws everything offset by origin minus
 * scroll; the camera and particle fields are static, so all instances share them, and getInstance
 * hands out one lazily created screen.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import unnamed.Action;
import unnamed.FrameImage;
import unnamed.GameFlow;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.PacketSender;
import unnamed.PngImage;
import unnamed.Point3;
import unnamed.ShowNameMenu;
import unnamed.SoundManager;
import unnamed.StatEntry;
import unnamed.Text;
import unnamed.TutorialScreen;

public final class MapScreen extends BaseScreen {	public static FrameImage minimapBanner;
	public static PngImage mapImage;
	public static FrameImage mapBanner;
	public int originX;
	public int originY;
	// space kept free above the map, 0 for the canvas default
	public int topInset;
	// a menu opened over the map, dropped when a map is loaded
	private ScreenBase overlayMenu;
	/**
	 * Stored as a byte: load narrows its int argument, so only sizes up to 127 keep their sign.
	 */
	private byte tileSize = 16;
	private byte mapWidth;
	private byte mapHeight;
	/**
	 * Row-major tile indices: entry i sits at column i % mapWidth and row i / mapWidth; negative
	 * entries are left undrawn.
	 */
	private byte[] mapData;
	private static FrameImage tileSheet;
	private static PngImage iconImage;
	private static PngImage selectionImage;
	private boolean dragStarted;
	private float dragStartX;
	private float dragStartY;
	private boolean dragging;
	private MenuItem actionListener;
	/**
	 * The scroll fields are the drawn camera offset, the target fields are where tick eases it,
	 * and the accum fields carry the sub-step remainder between ticks.
	 */
	private static float targetX;
	private static float accumX;
	private static float deltaX;
	private static float maxScrollX;
	public static float scrollY;
	private static float targetY;
	private static float accumY;
	private static float deltaY;
	private static float maxScrollY;
	public static float scrollX;
	private static FrameImage selectionEffect;
	private boolean selectionHidden;
	/**
	 * Two particle images, chosen by each particle's z, which is always 0 or 1.
	 */
	private PngImage[] miniFrames;
	public Vector stats;
	/**
	 * Fling speed; tick moves the camera velocity / 10 / 2 pixels per tick, so 100 gives 5 pixels.
	 */
	private int velocityY;
	public static boolean useCustomEffect = false;
	private int velocityX;
	public int selectedIndex;
	public Action pendingAction;
	public static boolean visible = true;
	private long frameCounter;
	private static Vector particles = new Vector();
	public static String popupText = "";

	public MapScreen() {
		mapBanner = new FrameImage(PngImage
				.loadPng(Text.getBasePath() + "/main/up"), 13 * uiScale, 11 * uiScale);
		iconImage = PngImage.loadPng(Text.getBasePath() + "/effect/sIc");
		selectionImage = PngImage.loadPng(Text.getBasePath() + "/effect/b_p");
		minimapBanner = new FrameImage(PngImage.loadPng(Text.getBasePath() + "/temp/minimapbanner"), 85 * uiScale, 35 * uiScale);
		miniFrames = new PngImage[2];
		for (int i = 0; i < 2; i++) {
			miniFrames[i] = PngImage.loadPng(Text.getBasePath() + "/effect/clMini" + i);
		}
	}

	public static MapScreen instance;
	private int touchFromX;
	private int touchFromY;
	private long touchStartTime;
	
	/**
	 * Creates the screen on the first call and returns that same object afterwards.
	 */
	public static MapScreen getInstance() {
		if (instance == null) {
			return instance = new MapScreen();
		}
		return instance;
	}

	/**
	 * An entry's level is its column and count its row. With tileSize 16, level 10 and screenWidth
	 * 240, targetX = 160 - 120 = 40 before clamping.
	 */
	private void centerOnSelected() {
		StatEntry s = (StatEntry) stats.elementAt(selectedIndex);
		targetX = s.level * tileSize - CanvasAvatar.screenWidth / 2;
		targetY = s.count * tileSize - CanvasAvatar.screenHeight / 2;
		clampCamera();
	}

	/**
	 * Clamps only the targets; tick later clamps scrollX/scrollY.
	 */
	private static void clampCamera() {
		if (targetY < 0) {
			targetY = 0;
		}
		if (targetY > maxScrollY) {
			targetY = maxScrollY;
		}
		if (targetX < 0) {
			targetX = 0;
		}
		if (targetX > maxScrollX) {
			targetX = maxScrollX;
		}
	}

	/**
	 * mapHeight comes from the byte count, so 300 bytes at width 20 give 15 rows. computeLayout
	 * must run before centerOnSelected, because clamping uses the maxScroll values it sets.
	 */
	public final void load(FrameImage tiles, byte[] data, Vector s,
			byte mapWidth, int tileSize, MenuItem listener) {
		SpriteTable.get((short) 839);
		GameMidlet.gameData.colorsPrimary = false;
		this.tileSize = (byte) tileSize;
		mapData = data;
		stats = s;
		this.mapWidth = mapWidth;
		actionListener = listener;
		if (CanvasAvatar.inputMode == 0) {
			centerButton = listener;
		}
		mapHeight = (byte) (mapData.length / this.mapWidth);
		overlayMenu = null;
		computeLayout();
		pendingAction = null;

		particles.removeAllElements();
		for (int i = 0; i < 7; i++) {
			// Spreads seven particles across tenths of the map width, offset 50 px, on a random
			// tenth of its height.
			particles.addElement(new Point3(50 + (this.mapWidth * this.tileSize * i / 10) , 20 + GameUtil.randomBelow(10) * ((this.mapHeight * this.tileSize) / 10), GameUtil.randomBelow(2)));
		}
		selectedIndex = 0;
		targetX = 0;
		// Scroll starts at 0, and centerOnSelected only sets the target, so tick glides the camera
		// to the first entry.
		targetY = scrollX = scrollY = 0;
		centerOnSelected();
		if (useCustomEffect) {
			selectionEffect = new FrameImage(PngImage.loadPng(Text.getBasePath() + "/effect/k"), 40 * uiScale, 40 * uiScale);
		}
		tileSheet = tiles;
	}

	@Override
	public final void render(Graphics g) {
		drawBackground(g);
		// While a tutorial redraw is active, only the map is drawn, without the painter's back
		// layer or the base screen.
		if (CanvasAvatar.tutorial == null || !TutorialScreen.redraw) {
			CanvasAvatar.resetGraphics(g);
			CanvasAvatar.painter.paintBack(g);
			super.render(g);
		}
	}

	@Override
	public final void onTouchUp(int menuId, int selectedIndex) {
		switch (menuId) {
			case 0 :
				PacketSender.getInstance().sendByteString((byte) 6, "");
				break;
			case 1 :
				ChatState inst = ChatState.getInstance();
				inst.showPanel();
				break;
			case 3 :
				PacketSender.getInstance().sendByteString((byte) 3, null);
				break;
			case 4 :
				ShowNameMenu.getInstance().enter();
				break;
			case 5 :
				ChatState.getInstance();
				ChatState.resetArea();
				ChapterListScreen.getInstance().enter();
				break;
		}
	}

	@Override
	public final void drawBackground(Graphics g) {
		CanvasAvatar.resetGraphics(g);
		g.translate(originX, originY);
		// After both translations, map coordinates in pixels can be drawn directly.
		g.translate(-((int) (scrollX)), -((int) (scrollY)));
		if (mapImage != null) {
			g.drawLabel(mapImage, 0, 0, 0);
		} else {
			for (int i = 0; i < mapData.length; i++) {
				FrameImage sheet = tileSheet;
				byte tile = mapData[i];
				int tx = (i % mapWidth) * tileSize;
				int ty = (i / mapWidth) * tileSize;
				if (tile >= 0) {
					// The sheet is read column by column: with frameCount 4, tile 6 is taken from
					// x = 1 * frameWidth, y = 2 * frameHeight.
					Graphics.drawImageRegion(sheet.bitmap, tile / sheet.frameCount * sheet.frameWidth, tile % sheet.frameCount * sheet.frameHeight, sheet.frameWidth, sheet.frameHeight, 0, tx, ty, 0);
				}
			}
		}
		for (int i = 0; i < stats.size(); i++) {
			StatEntry s = (StatEntry) stats.elementAt(i);
			if (i == selectedIndex && selectionHidden == false) {
				g.drawLabel(selectionImage, s.level * tileSize + tileSize / 2, s.count * tileSize, 33);
				if (useCustomEffect) {
					selectionEffect.drawFrame(i, s.level * tileSize + tileSize / 2, s.count * tileSize - 12 * uiScale, 0, 33, g);
				} else {
					SpriteTable.drawSprite(g, s.tier, (s.level * tileSize + tileSize / 2), (s.count * tileSize - 12 * uiScale), 33);
				}
			} else {
				// Unselected icons rise by seed / 3 pixels; seed cycles 0 to 17 in tick, giving a
				// 0 to 5 pixel bob.
				g.drawLabel(iconImage, s.level * tileSize + tileSize / 2, s.count * tileSize - s.seed / 3, 33);
			}
		}
		// keep the labels inside the visible area
		for (int i = 0; i < stats.size(); i++) {
			StatEntry s = (StatEntry) stats.elementAt(i);
			float fx = s.level * tileSize;
			float fy = s.count * tileSize;
			float y;
			float x;
			// Each label is held between 50 px below the top and 20 px above the bottom of the
			// view, and between 20 px and 47 px from the sides. At scrollY 100, a label at y 120
			// is drawn at 150.
			if (fy < scrollY + (50)) {
				y = scrollY + (50);
			} else {
				y = fy;
			}
			if (y > scrollY + CanvasAvatar.screenHeight - 20) {
				y = scrollY + CanvasAvatar.screenHeight - 20;
			}
			if (fx < scrollX + (20)) {
				x = scrollX + (20);
			} else {
				x = fx;
			}
			if (x > scrollX + CanvasAvatar.screenWidth - 47) {
				x = scrollX + CanvasAvatar.screenWidth - 47;
			}
			// The selected label is lifted 70 * uiScale instead of 35 * uiScale, to clear the
			// larger selection graphic.
			Font.instance.drawString(g, s.label, ((int) x + 10), (int) y - ((i == selectedIndex && selectionHidden == false) ? 70 * uiScale : 35 * uiScale) - s.seed / 6, 2);
		}
		for (int i = 0, n = particles.size(); i < n; i++) {
			Point3 p = (Point3) particles.elementAt(i);
			// Only particles within 30 px horizontally or 20 px vertically of the view are drawn.
			if (p.x > scrollX - (30) && p.x < scrollX + (30) + CanvasAvatar.screenWidth && p.y > scrollY - (20) && p.y < scrollY + (20) + CanvasAvatar.screenHeight) {
				g.drawLabel(miniFrames[p.z], p.x, p.y, 3);
			}
		}
	}

	@Override
	public final void update() {
		frameCounter++;
		super.update();
		if (CanvasAvatar.hitTest(0, 0, CanvasAvatar.screenWidth,
				CanvasAvatar.screenHeight)) {
			int dx = CanvasAvatar.dragDeltaX();
			int dy = CanvasAvatar.dragDistanceY();
			// The press is consumed here, so the marker hit test runs once per press. The first
			// entry whose 48x56 (times uiScale) box, centred on the tile and ending at its
			// vertical centre, holds the pointer is selected, and the rest of this frame's
			// handling is skipped.
			if (CanvasAvatar.touchDown) {
				dragging = true;
				CanvasAvatar.touchDown = false;
				for (int i = 0; i < stats.size(); i++) {
					StatEntry s = (StatEntry) stats.elementAt(i);
					if (CanvasAvatar.hitTest((int) (originX + s.level * tileSize + tileSize / 2 - scrollX - uiScale * 48 / 2), (int) (originY + s.count * tileSize + tileSize / 2 - scrollY - uiScale * 56), (uiScale * 48), (uiScale * 56))) {
						selectedIndex = i;
						selectionHidden = false;
						return;
					}
				}
			}
			if (dragging && CanvasAvatar.pointerDragged) {
				// The selection graphic hides only when the drag exceeds 20 px on both axes.
				if (GameUtil.abs(dx) >= 20 && GameUtil.abs(dy) >= 20) {
					selectionHidden = true;
				}
				// Every third canvas frame, the pointer position and time are sampled as the
				// starting point of a possible fling.
				if ((CanvasAvatar.frameCounter % 3) == 0) {
					touchFromX = CanvasAvatar.pointerX;
					touchFromY = CanvasAvatar.pointerY;
					touchStartTime = frameCounter;
				}
				velocityY = 0;
				velocityX = 0;
				if (!dragStarted) {
					dragStarted = true;
					dragStartX = scrollX;
					dragStartY = scrollY;
				}
				// The drag is applied from the scroll saved at its start, and the clamped target
				// is copied straight into scroll, so the camera follows without easing.
				targetY = dragStartY + dy;
				targetX = dragStartX + dx;
				clampCamera();
				scrollY = targetY;
				scrollX = targetX;
			}
			if (dragging && CanvasAvatar.pointerReleased) {
				// A fling needs fewer than 10 frames since the last sample. Its speed is distance
				// / frames * 10 in integer math: 30 px over 3 frames gives 100. Each axis flings
				// only while its target lies inside the scroll range.
				int t = (int) (frameCounter - touchStartTime);
				int dy1 = (touchFromY - CanvasAvatar.pointerY);
				if (t < 10) {
					if (targetY >= 0 && targetY < maxScrollY) {
						velocityY = dy1 / t * 10;
					}
					dy1 = (touchFromX - CanvasAvatar.pointerX);
					if (targetX >= 0 && targetX < maxScrollX) {
						velocityX = dy1 / t * 10;
					}
				}
				touchStartTime = -1;
				dragStarted = false;
				dragging = false;
				// A release that moved under 20 px on both axes over the selected marker's box
				// counts as a tap and fires the listener.
				if (GameUtil.abs(dx) < 20 && GameUtil.abs(dy) < 20) {
					StatEntry s = (StatEntry) stats.elementAt(selectedIndex);
					if (CanvasAvatar.hitTest((int) (originX + s.level * tileSize + tileSize / 2 - scrollX - uiScale * 48 / 2), (int) (originY + s.count * tileSize + tileSize / 2 - scrollY - uiScale * 56), (uiScale * 48), (uiScale * 56))) {
						actionListener.activate();
						return;
					}
				}
			}
		}
		// Runs on every update while set; load clears it.
		if (pendingAction != null) {
			pendingAction.execute();
		}
	}

	@Override
	public final void enter() {
		super.enter();
		// The selection graphic stays hidden until a touch picks a marker.
		selectionHidden = true;
	}

	@Override
	public final void goBack() {
		if (useCustomEffect == false && (CanvasAvatar.currentScreen == ChapterListScreen.instance) == false) {
			ChatState x = ChatState.getInstance();
			x.enter();
			selectionEffect = null;
		} else {
			ChatState x = ChatState.getInstance();
			x.resume();
		}
	}

	/**
	 * Calls the base enter directly, so selectionHidden keeps its value. Clears level, pending
	 * actions and farm plots, starts the map music and shows popupText; onStop re-lays out the map
	 * and recentres on the selection.
	 */
	public final void resetState() {
		BaseScreen previous = CanvasAvatar.currentScreen;
		super.enter();
		if (GameFlow.awaitingReply == false) {
			CanvasAvatar.endWait();
		}
		if (NetworkClient.getInstance().connected) {
			if (CanvasAvatar.tutorialEnabled) {
				CanvasAvatar.tutorial = new TutorialScreen();
				CanvasAvatar.tutorial.showNextI();
			}
		}
		if (CanvasAvatar.sceneState == 0) {
			CanvasAvatar.sceneState = 1;
		}
		onStop();
		Board.currentLevel = -1;
		CanvasAvatar.pendingActions.removeAllElements();
		FarmScreen.plots = null;
		SoundManager.playMusic(87);
		CanvasAvatar.showToast(popupText);
		ChatState.lastAreaIndex = -1;
	}

	@Override
	public final void onStop() {
		computeLayout();
		centerOnSelected();
	}
	
	@Override
	public final void tick() {
		// Advances the bob counter of each unselected entry, wrapping at 18.
		for (int i = 0; i < stats.size(); i++) {
			StatEntry s = (StatEntry) stats.elementAt(i);
			if (i != selectedIndex) {
				s.seed++;
				if (s.seed >= 3 * 6) {
					s.seed = 0;
				}
			}
		}
		// Outside the scroll range, a fling loses a quarter of its speed per tick and stops at 19
		// or below. Otherwise it moves velocity / 10 / 2 pixels and loses 1/20: 100 moves 5 px and
		// becomes 95. It stops once the speed drops below 10 in magnitude.
		if (velocityY != 0) {
			if (scrollY < 0 || scrollY > maxScrollY) {
				velocityY -= velocityY / 4;
				scrollY += ((velocityY / 10)) / 2;
				if ((velocityY / 10) <= 1) {
					velocityY = 0;
				}
			}
			// The target moves with the fling, so easing does not pull the camera back.
			targetY = scrollY += ((velocityY / 10)) / 2;
			velocityY -= velocityY / 20;
			if ((velocityY / 10) == 0) {
				velocityY = 0;
			}
		}
		// Reaching either edge ends the fling.
		if (scrollY < 0) {
			targetY = 0;
			velocityY = 0;
		} else if (scrollY > maxScrollY) {
			targetY = maxScrollY;
			velocityY = 0;
		}
		if (velocityX != 0) {
			if (scrollX < 0 || scrollX > maxScrollX) {
				velocityX -= velocityX / 4;
				scrollX += ((velocityX / 10)) / 2;
				if ((velocityX / 10) <= 1) {
					velocityX = 0;
				}
			}
			scrollX += ((velocityX / 10)) / 2;
			velocityX -= velocityX / 20;
			targetX = scrollX;
			if ((velocityX / 10) == 0) {
				velocityX = 0;
			}
		}
		if (scrollX < 0) {
			targetX = 0;
			velocityX = 0;
		} else if (scrollX > maxScrollX) {
			targetX = maxScrollX;
			velocityX = 0;
		}
		// ease the camera toward its target in sixteenth steps
		if (scrollY != targetY) {
			// Four times the integer gap goes into the accumulator, which moves the camera by
			// accum >> 4 and keeps the low four bits, so about a quarter of the gap is covered per
			// tick. A gap of 40 gives 160, which moves the camera 10 px.
			deltaY = ((int) (targetY - scrollY)) << 2;
			accumY += deltaY;
			scrollY += ((int) accumY) >> 4;
			accumY = ((int) accumY) & 15;
		}
		if (scrollX != targetX) {
			deltaX = ((int) (targetX - scrollX)) << 2;
			accumX += deltaX;
			scrollX += ((int) accumX) >> 4;
			accumX = ((int) accumX) & 15;
		}
		// Final hard clamp, so neither scroll nor target leaves the range even when easing
		// overshoots.
		if (targetY < 0 || scrollY < 0) {
			targetY = scrollY = 0;
		}
		if (targetY > maxScrollY || scrollY > maxScrollY) {
			targetY = scrollY = maxScrollY;
		}
		if (targetX < 0 || scrollX < 0) {
			targetX = scrollX = 0;
		}
		if (targetX > maxScrollX || scrollX > maxScrollX) {
			targetX = scrollX = maxScrollX;
		}
		// drift the particles left and respawn them past the right edge
		for (int i = 0; i < particles.size(); i++) {
			Point3 o = (Point3) particles.elementAt(i);
			// Each particle moves z pixels left per frame, plus one more on every fifth canvas
			// frame, so a z of 0 still drifts.
			o.x -= o.z + ((CanvasAvatar.frameCounter % 5 == 1) ? 1 : 0);
			// Once a particle passes 50 px beyond the left edge, it respawns 0 to 150 px past the
			// map's right edge with a new row and image.
			if (o.x < -originX - (50)) {
				o.x = originX + GameUtil.randomBelow(4) * 50 + mapWidth * tileSize;
				o.y = 10 + GameUtil.randomBelow(10) * ((mapHeight * tileSize) / 10);
				o.z = GameUtil.randomBelow(2);
			}
		}
	}

	@Override
	public final void onResume() {
		if (CanvasAvatar.tutorial == null || !TutorialScreen.redraw) {
			Vector items = new Vector();
			MenuItem item0 = new MenuItem(Text.sendRequestText, 0, this);
			MenuItem item1 = new MenuItem(Text.openPanelText, 1, this);
			items.addElement(item0);
			items.addElement(item1);
			MenuItem artisanItem = new MenuItem(Text.sendQueryText, 3, this);
			MenuItem item2 = new MenuItem(Text.showNameText, 4, this);
			items.addElement(artisanItem);
			items.addElement(item2);
			items.addElement(new MenuItem("Chọn thành phố", 5, this));
			if (CanvasAvatar.currentScreen != ItemGridMenu.getInstance()) {
				ScrollMenu.getInstance().open(items);
			}
		}
	}

	public final void computeLayout() {
		// Centres the map, clamping the origin at 0: a 240 px screen with 20 columns of 16 px
		// gives -40, clamped to 0, and maxScrollX 80.
		originX = (CanvasAvatar.screenWidth - mapWidth * tileSize) / 2;
		originY = (CanvasAvatar.screenHeight - ((topInset != 0 ? topInset : CanvasAvatar.defaultTopInset)) - mapHeight * tileSize) / 2;
		if (originX < 0) {
			originX = 0;
		}
		if (originY < 0) {
			originY = 0;
		}
		byte tileSize = this.tileSize;
		maxScrollX = mapWidth * tileSize - CanvasAvatar.screenWidth;
		maxScrollY = mapHeight * tileSize - CanvasAvatar.screenHeight;
		// A full map image sets the scroll limits by its own size instead of the tile grid's.
		if (mapImage != null) {
			maxScrollX = mapImage.width - CanvasAvatar.screenWidth;
			maxScrollY = mapImage.height - CanvasAvatar.screenHeight;
		}

		
		// When the map fits the screen, the limit is 0 and the scroll is pinned to it.
		if (maxScrollX < 0) {
			scrollX = maxScrollX = 0;
		}
		if (maxScrollY < 0) {
			scrollY = maxScrollY = 0;
		}
	}
}
