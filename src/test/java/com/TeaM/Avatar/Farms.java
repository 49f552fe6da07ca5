package com.TeaM.Avatar;

import java.util.Vector;

import screen.Board;
import screen.ChatState;
import screen.FarmScreen;
import screen.ScrollMenu;

import unnamed.ItemGridMenu;
import unnamed.MapCamera;
import unnamed.MenuItem;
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

	/** Taps map point (x, y), in map pixels, where the screen shows it. */
	public static void tapMap(AppDriver app, int x, int y) throws InterruptedException {
		float unit = Stage.pendingCount * Stage.zoom;
		app.tap((int) (x * unit - MapCamera.getInstance().currentX), (int) (y * unit - MapCamera.getInstance().currentY));
	}

	/**
	 * Walks the local player to cell (col, row) of the map shown, as a user does: taps it when it
	 * is on the screen, else taps the screen's edge in its direction and waits for the steps.
	 */
	public static void walkTo(AppDriver app, int col, int row) throws InterruptedException {
		float unit = Stage.pendingCount * Stage.zoom;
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
			app.run(200);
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
				int row = 35 * Stage.pendingCount;
				app.tap(CanvasAvatar.centerX, (CanvasAvatar.screenHeight - 200 * Stage.pendingCount) / 2 + 10 + row * i + row / 2);
				app.run(500);
				return;
			}
		}
		throw new AssertionError("no " + label + " in " + labels);
	}

	/** Taps cell index of the open grid (six a row), then its action button ("Mua", "Bán", ...). */
	public static void pickCell(AppDriver app, int index) throws InterruptedException {
		int cell = ItemGridMenu.cellSize;
		app.tap(CanvasAvatar.listView.mapOriginX + index % 6 * cell + cell / 2, CanvasAvatar.listView.mapOriginY + index / 6 * cell + cell / 2);
		app.run(300);
		MenuItem action = ItemGridMenu.getInstance().leftButton;
		app.tap(action.paramA, action.paramB);
		app.run(300);
	}
}
