package com.TeaM.Avatar;

import java.util.Vector;

import screen.Board;
import screen.ChatState;
import screen.FarmScreen;
import screen.ScrollMenu;

import unnamed.ItemGridMenu;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.Monster;
import unnamed.ScrollMenu2;
import unnamed.Text;
import unnamed.TimedSlot;
import unnamed.Stage;

/**
 * Farm steps the farm job tests share, done as a user does them: the farm road from the world
 * map, its gates, taps on the farm's map, its list menus and its shop grid.
 */
public final class Farms {
	/** The gates of the farm road: to the own farm, to a friend's. */
	public static final int OWN_GATE = 6;
	public static final int FRIENDS_GATE = 21;

	private Farms() {
	}

	/**
	 * Taps map point (x, y), in map pixels, where the screen shows it; a point out of view is
	 * dragged towards the middle of the screen first.
	 */
	public static void tapMap(AppDriver app, int x, int y) throws InterruptedException {
		Jobs.settleCamera(app);
		int[] at = onScreen(x, y);
		if (!inView(at)) {
			int cx = AppDriver.WIDTH / 2;
			int cy = AppDriver.HEIGHT / 2;
			app.drag(cx, cy, clamp(2 * cx - at[0], AppDriver.WIDTH), clamp(2 * cy - at[1], AppDriver.HEIGHT));
			Jobs.settleCamera(app);
			at = onScreen(x, y);
			if (!inView(at)) {
				throw new AssertionError("map point " + x + "," + y + " is out of view");
			}
		}
		app.tap(at[0], at[1]);
	}

	private static int[] onScreen(int x, int y) {
		float unit = Stage.uiScale * Stage.zoom;
		return new int[] {(int) (x * unit - MapCamera.getInstance().currentX), (int) (y * unit - MapCamera.getInstance().currentY)};
	}

	private static boolean inView(int[] at) {
		return at[0] >= 20 && at[0] < AppDriver.WIDTH - 20 && at[1] >= 100 && at[1] < AppDriver.HEIGHT - 80;
	}

	private static int clamp(int value, int size) {
		return Math.max(1, Math.min(size - 2, value));
	}

	/**
	 * Walks the local player to cell (col, row) of the map shown, as a user does: taps it when it
	 * is on the screen, else taps the screen's edge in its direction and waits for the steps.
	 */
	public static void walkTo(AppDriver app, int col, int row) throws InterruptedException {
		float unit = Stage.uiScale * Stage.zoom;
		for (int tries = 0; tries < 10; tries++) {
			int x = (int) ((col * 24 + 12) * unit - MapCamera.getInstance().currentX);
			int y = (int) ((row * 24 + 12) * unit - MapCamera.getInstance().currentY);
			int margin = 150;
			if (x > margin && x < AppDriver.WIDTH - margin && y > margin && y < AppDriver.HEIGHT - margin) {
				app.tap(x, y);
				return;
			}
			app.tap(Math.max(margin, Math.min(AppDriver.WIDTH - margin, x)), Math.max(margin, Math.min(AppDriver.HEIGHT - margin, y)));
			int[] last = {-1, -1};
			app.runUntil(() -> {
				boolean still = last[0] == GameMidlet.gameData.posX && last[1] == GameMidlet.gameData.posY;
				last[0] = GameMidlet.gameData.posX;
				last[1] = GameMidlet.gameData.posY;
				return still;
			}, Jobs.WAIT_MS);
			Jobs.settleCamera(app);
		}
		throw new AssertionError("cannot reach cell " + col + "," + row);
	}

	/**
	 * From the city: through its door to the farm road (map 25), then through the farm road's
	 * gate at column gate, row 4 (the own farm's at 6, the friends' at 21); waits until the farm
	 * shows.
	 */
	public static void openFarm(AppDriver app, int gate) throws InterruptedException {
		walkTo(app, 27, 4);
		app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && Board.currentLevel == 25 && Board.mapWidth == 30
				&& !CanvasAvatar.loading, Jobs.WAIT_MS);
		walkTo(app, gate, 4);
		app.runUntil(() -> CanvasAvatar.currentScreen == FarmScreen.instance && FarmScreen.plots != null && !CanvasAvatar.loading, Jobs.WAIT_MS);
		// the view glides to the plots (the farm is laid out on the network's thread: a frame first)
		Jobs.settleCamera(app);
		MapCamera camera = MapCamera.getInstance();
		app.runUntil(() -> camera.currentX == camera.targetX && camera.currentY == camera.targetY, Jobs.WAIT_MS);
	}

	/** The labels of the open list menu (none: empty). */
	public static Vector<String> menu() throws ReflectiveOperationException {
		Vector<String> labels = new Vector<>();
		if (CanvasAvatar.activeMenu == ScrollMenu.getInstance()) {
			java.lang.reflect.Field field = ScrollMenu.class.getDeclaredField("items");
			field.setAccessible(true);
			for (Object item : (Vector<?>) field.get(ScrollMenu.getInstance())) {
				labels.addElement(((MenuItem) item).label);
			}
		}
		return labels;
	}

	/** Taps the row of the open list menu whose label starts with label. */
	public static void pick(AppDriver app, String label) throws Exception {
		Vector<String> labels = menu();
		for (int i = 0; i < labels.size(); i++) {
			if (labels.elementAt(i).startsWith(label)) {
				// ScrollMenu's rows: 35 high from 10 under its top, the menu 200 high in the middle
				int row = 35 * Stage.uiScale;
				app.tap(CanvasAvatar.centerX, (CanvasAvatar.screenHeight - 200 * Stage.uiScale) / 2 + 10 + row * i + row / 2);
				Jobs.awaitMenuRow(app);
				return;
			}
		}
		throw new AssertionError("no " + label + " in " + labels);
	}

	/** Taps cell index of the open grid (six a row): its action buttons show. */
	public static void selectCell(AppDriver app, int index) throws InterruptedException {
		int cell = ItemGridMenu.cellSize;
		app.tap(CanvasAvatar.listView.mapOriginX + index % 6 * cell + cell / 2, CanvasAvatar.listView.mapOriginY + index / 6 * cell + cell / 2);
		ItemGridMenu grid = ItemGridMenu.getInstance();
		app.runUntil(() -> ItemGridMenu.cursor == index && (grid.leftButton != null || grid.centerButton != null)
				&& (Integer) Jobs.field(CanvasAvatar.listView, "cooldownFrames") == 0, Jobs.WAIT_MS);
	}

	/** Taps cell index of the open grid, then its action button ("Mua", "Bán", ...). */
	public static void pickCell(AppDriver app, int index) throws InterruptedException {
		selectCell(app, index);
		MenuItem action = ItemGridMenu.getInstance().leftButton;
		app.tap(action.paramA, action.paramB);
	}

	/** Taps plot index of the farm shown: its menu opens (an unbought plot asks to buy land). */
	public static void tapPlot(AppDriver app, int index) throws InterruptedException {
		TimedSlot plot = (TimedSlot) FarmScreen.plots.elementAt(index);
		tapMap(app, plot.gridX * 24 + 12, plot.gridY * 24 + 12);
	}

	/** Taps the animal with this uid until its menu (with "Bán") opens: it walks about. */
	public static void tapAnimal(AppDriver app, int uid) throws Exception {
		for (int tries = 0; tries < 5 && !menu().contains(Text.sell); tries++) {
			if (!menu().isEmpty()) {
				// another menu (a miss on the yard): a tap beside it closes it
				app.tap(AppDriver.WIDTH / 2, AppDriver.HEIGHT - 100);
				app.run(300);
			}
			Monster animal = FarmScreen.findEntityByUid(uid);
			tapMap(app, animal.posX, animal.posY - 8);
			app.run(300);
		}
	}

	/** Opens an entry of the farm's menu (its left soft key). */
	public static void farmMenu(AppDriver app, String entry) throws Exception {
		Jobs.softKey(app, 0);
		app.runUntil(() -> CanvasAvatar.activeMenu == ScrollMenu.getInstance(), Jobs.WAIT_MS);
		pick(app, entry);
	}

	/**
	 * Buys cell index of the seed store's tab (0 goods, 1 animals), paying with soft key 0 (coins)
	 * or 1 (gold), and waits for the answer.
	 */
	public static void buy(AppDriver app, int tab, int index, int pay) throws Exception {
		farmMenu(app, Text.seedStore);
		if (tab == 1) {
			// the second tab, right of the first (the Mua tab: 659, 162 on the 1280x720 screen)
			app.tap(659, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight / 2);
			app.runUntil(() -> ItemGridMenu.tabIndex == 1, Jobs.WAIT_MS);
		}
		pickCell(app, index);
		app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
		Jobs.notePackets();
		Jobs.softKey(app, pay);
		// the answer: 62 for goods; 71 for an animal, which comes with the farm the client then asks for (61)
		Jobs.awaitPacket(app, tab == 0 ? 62 : 61);
	}

	/** Closes the open grid with its X. */
	public static void closeGrid(AppDriver app) throws InterruptedException {
		ScrollMenu2 panel = ScrollMenu2.getInstance();
		app.tap(panel.x + panel.height + 5 - 5 * Stage.uiScale, panel.y + ScrollMenu2.itemHeight - 6 + 3 * Stage.uiScale);
		app.runUntil(() -> CanvasAvatar.currentScreen != ItemGridMenu.getInstance(), Jobs.WAIT_MS);
	}

	/** The toast shown last. */
	public static String toast() throws ReflectiveOperationException {
		java.lang.reflect.Field text = CanvasAvatar.class.getDeclaredField("toastText");
		text.setAccessible(true);
		return (String) text.get(null);
	}

	/** Runs until the open message dialog says text. */
	public static void awaitDialog(AppDriver app, String text) throws InterruptedException {
		app.runUntil(() -> text.equals(Jobs.dialogText()), Jobs.WAIT_MS);
	}
}
