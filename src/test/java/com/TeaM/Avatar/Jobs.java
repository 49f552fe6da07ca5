package com.TeaM.Avatar;

import screen.BaseScreen;
import screen.Board;
import screen.ChapterListScreen;
import screen.ChatState;
import screen.MapScreen;
import screen.MenuScreen;
import screen.Message2;
import screen.TextInputField;

import unnamed.ScrollMenu2;
import unnamed.Stage;
import unnamed.StatEntry;

/**
 * Driving steps the job tests share, done as a user does them: taps where the screens draw their
 * fields, rows and buttons, typed text, and waits until the screen shows the result.
 */
public final class Jobs {
	public static final long WAIT_MS = 15000;

	private Jobs() {
	}

	/** Starts the app and the stand-in; the login form is up. */
	public static AppDriver start() throws Exception {
		AppDriver app = AppDriver.start(1);
		app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance && !CanvasAvatar.loading, WAIT_MS);
		return app;
	}

	/**
	 * What a new process of the app starts with, for a test that starts the app again (a test JVM
	 * is one process, and the app keeps its state in static fields): no login form read yet, no
	 * game started. The files the app wrote stay, as on the device.
	 */
	public static void newProcess() {
		Message2.initialized = false;
		CanvasAvatar.started = false;
	}

	/** Taps a text field of the open screen and types value into its editor. */
	public static void type(AppDriver app, TextInputField field, String value) throws InterruptedException {
		app.tap(field.left + field.width / 2, field.top + field.height / 2);
		app.runUntil(() -> TextInputField.editor != null, WAIT_MS);
		app.text(value);
	}

	/** Taps soft key 0 (left), 1 (centre) or 2 (right) of the skin's bottom row. */
	public static void softKey(AppDriver app, int index) throws InterruptedException {
		app.tap(CanvasAvatar.slotPositions[index].x + BaseScreen.cellSize / 2,
				CanvasAvatar.buttonRowY - ScrollMenu2.scrollCount - 3 + Stage.buttonHeight / 2);
	}

	/** The text of the open message dialog, its lines joined by spaces (null when none is open). */
	public static String dialogText() throws ReflectiveOperationException {
		if (CanvasAvatar.activePopup != CanvasAvatar.inputDialog) {
			return null;
		}
		java.lang.reflect.Field lines = CanvasAvatar.inputDialog.getClass().getDeclaredField("lines");
		lines.setAccessible(true);
		return String.join(" ", (String[]) lines.get(CanvasAvatar.inputDialog));
	}

	/** Taps the OK (centre) command of the open message dialog, where the dialog draws it. */
	public static void tapDialogOk(AppDriver app) throws InterruptedException {
		app.tap(CanvasAvatar.inputDialog.centerButton.paramA, CanvasAvatar.inputDialog.centerButton.paramB);
	}

	/** Fills the login form and logs in ("Đăng nhập"): the server list opens. */
	public static void fillLogin(AppDriver app, String name, String password) throws InterruptedException {
		Message2 form = Message2.getInstance();
		type(app, form.nameField, name);
		type(app, form.passwordField, password);
		softKey(app, 1);
	}

	/** Taps row `row` of the server list (row 0 is the first group's header). */
	public static void tapServerRow(AppDriver app, int row) throws InterruptedException {
		int width = 200 * Stage.pendingCount;
		int height = Stage.pendingCount == 1 ? 220 : 250 * Stage.pendingCount;
		int top = (CanvasAvatar.screenHeight - height) / 2 + 10;
		app.tap(CanvasAvatar.centerX, top + row * BaseScreen.scrollOffset + BaseScreen.scrollOffset / 2);
	}

	/**
	 * Taps the place `index` of the world map (-92): selects it, and its release goes there. A
	 * place out of view is dragged into view first.
	 */
	public static void tapPlace(AppDriver app, int index) throws InterruptedException {
		MapScreen map = MapScreen.getInstance();
		StatEntry place = (StatEntry) map.stats.elementAt(index);
		int tile = 16 * CanvasAvatar.scale;
		for (int tries = 0;; tries++) {
			settle(app);
			int x = (int) (map.originX + place.level * tile + tile / 2 - MapScreen.scrollX);
			int y = (int) (map.originY + place.count * tile + tile / 2 - MapScreen.scrollY - 28 * Stage.pendingCount);
			int margin = 60 * Stage.pendingCount;
			if (tries == 3 || x > margin && x < AppDriver.WIDTH - margin && y > margin && y < AppDriver.HEIGHT - margin) {
				app.tap(x, y);
				return;
			}
			int cx = AppDriver.WIDTH / 2;
			int cy = AppDriver.HEIGHT / 2;
			app.drag(cx, cy, Math.max(0, Math.min(AppDriver.WIDTH - 1, 2 * cx - x)), Math.max(0, Math.min(AppDriver.HEIGHT - 1, 2 * cy - y)));
		}
	}

	/** Runs until the world map stops scrolling. */
	private static void settle(AppDriver app) throws InterruptedException {
		float[] last = {Float.NaN, Float.NaN};
		app.runUntil(() -> {
			boolean still = last[0] == MapScreen.scrollX && last[1] == MapScreen.scrollY;
			last[0] = MapScreen.scrollX;
			last[1] = MapScreen.scrollY;
			return still;
		}, WAIT_MS);
	}

	/**
	 * From the start: logs in as a user would (a new name registers and makes its avatar with the
	 * choice it is offered), picks the city on the world map and waits until the city shows.
	 */
	public static AppDriver startAndLogIn(String name, String password) throws Exception {
		AppDriver app = start();
		fillLogin(app, name, password);
		app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, WAIT_MS);
		tapServerRow(app, 1);
		app.runUntil(() -> !CanvasAvatar.loading && (CanvasAvatar.currentScreen == MenuScreen.instance
				|| CanvasAvatar.currentScreen == MapScreen.instance), WAIT_MS);
		if (CanvasAvatar.currentScreen == MenuScreen.instance) {
			softKey(app, 1);
		}
		app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance && !CanvasAvatar.loading, WAIT_MS);
		tapPlace(app, 0);
		// the city is up once its cells (-94) have come after the map (50)
		app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.loading && Board.mapWidth > 0, WAIT_MS);
		return app;
	}
}
