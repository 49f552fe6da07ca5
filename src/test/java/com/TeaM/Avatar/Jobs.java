package com.TeaM.Avatar;

import screen.BaseScreen;
import screen.Board;
import screen.ChapterListScreen;
import screen.ChatState;
import screen.MapScreen;
import screen.MenuScreen;
import screen.Message2;
import screen.TextInputField;

import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.ItemGridMenu;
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
				CanvasAvatar.buttonRowY - ScrollMenu2.commandHeight - 3 + Stage.buttonHeight / 2);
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
		int width = 200 * Stage.uiScale;
		int height = Stage.uiScale == 1 ? 220 : 250 * Stage.uiScale;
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
			int y = (int) (map.originY + place.count * tile + tile / 2 - MapScreen.scrollY - 28 * Stage.uiScale);
			int margin = 60 * Stage.uiScale;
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
	static void settle(AppDriver app) throws InterruptedException {
		still(app, () -> MapScreen.scrollX + "," + MapScreen.scrollY);
	}

	/** Runs until the map's view stops moving: a tap's place on the map is worked out from it. */
	public static void settleCamera(AppDriver app) throws InterruptedException {
		MapCamera camera = MapCamera.getInstance();
		still(app, () -> camera.currentX + "," + camera.currentY);
	}

	/** Runs until what position tells is the same after a frame as before it. */
	static void still(AppDriver app, java.util.function.Supplier<String> position) throws InterruptedException {
		String[] last = {null};
		app.runUntil(() -> {
			String now = position.get();
			boolean still = now.equals(last[0]);
			last[0] = now;
			return still;
		}, WAIT_MS);
	}

	/** Walks the avatar with the arrow keys until it stands dy map pixels below the character id. */
	public static unnamed.Character walkTo(AppDriver app, int id, int dy) throws InterruptedException {
		app.runUntil(() -> Board.findActorById(id) != null, WAIT_MS);
		unnamed.Character c = Board.findActorById(id);
		for (int i = 0; i < 200; i++) {
			int dx = c.posX - GameMidlet.gameData.posX;
			int ddy = c.posY + dy - GameMidlet.gameData.posY;
			if (Math.abs(dx) <= 8 && Math.abs(ddy) <= 8) {
				break;
			}
			app.key(Math.abs(dx) > 8 ? (dx < 0 ? 21 : 22) : (ddy < 0 ? 19 : 20));
		}
		return c;
	}

	/** Taps a character on the map, a little above its feet. */
	public static void tapCharacter(AppDriver app, unnamed.Character c) throws InterruptedException {
		app.tap((int) (c.posX * Stage.uiScale - MapCamera.getInstance().currentX),
				(int) (c.posY * Stage.uiScale - MapCamera.getInstance().currentY) - 15 * Stage.uiScale);
	}

	/** Taps row `row` of the NPC popup (ChatPopup: 250 x 187 units, centred; its rows 30 units high). */
	public static void tapPopupRow(AppDriver app, int row) throws InterruptedException {
		int top = (CanvasAvatar.screenHeight - 187 * Stage.uiScale) / 2;
		app.tap(CanvasAvatar.centerX, top + 107 * Stage.uiScale + row * 30 * Stage.uiScale);
	}

	/** Taps a command button at its place (MenuItem.paramA, paramB). */
	public static void tapButton(AppDriver app, unnamed.MenuItem button) throws InterruptedException {
		app.tap(button.paramA, button.paramB);
	}

	/** Taps cell `index` of the item grid (ItemGridMenu), then its item's button. */
	public static void useGridCell(AppDriver app, int index) throws InterruptedException {
		int cell = ItemGridMenu.cellSize;
		app.tap(CanvasAvatar.listView.mapOriginX + (index % 6) * cell + cell / 2, CanvasAvatar.listView.mapOriginY + (index / 6) * cell + cell / 2);
		awaitCell(app, index);
		tapButton(app, ItemGridMenu.getInstance().leftButton);
	}

	/**
	 * Runs until the tapped cell `index` of the item grid is selected and its button shown, and the
	 * tap is over: a short tap keeps the grid's list (CanvasAvatar.listView) busy five frames more,
	 * then selects on whatever screen is up by then.
	 */
	public static void awaitCell(AppDriver app, int index) throws InterruptedException {
		app.runUntil(() -> ItemGridMenu.cursor == index && ItemGridMenu.getInstance().leftButton != null
				&& (Integer) field(CanvasAvatar.listView, "cooldownFrames") == 0, WAIT_MS);
	}

	/** Runs until the row tapped in the open list menu (ScrollMenu) has run: five ticks after the tap. */
	public static void awaitMenuRow(AppDriver app) throws InterruptedException {
		app.runUntil(() -> (Integer) field(screen.ScrollMenu.getInstance(), "closeDelay") == 0, WAIT_MS);
	}

	/** Taps the close button (X) of the open panel (ScrollMenu2). */
	public static void closePanel(AppDriver app) throws InterruptedException {
		ScrollMenu2 panel = ScrollMenu2.getInstance();
		app.runUntil(() -> CanvasAvatar.activePopup == null, WAIT_MS);
		app.tap(panel.x + panel.height + 5 - 5 * Stage.uiScale, panel.y + ScrollMenu2.itemHeight - 6 + 3 * Stage.uiScale);
	}

	/** The text the open dialog shows (MessageDialog keeps its wrapped lines to itself). */
	public static String dialogText() {
		try {
			java.lang.reflect.Field lines = screen.MessageDialog.class.getDeclaredField("lines");
			lines.setAccessible(true);
			return CanvasAvatar.activePopup == CanvasAvatar.inputDialog ? String.join(" ", (String[]) lines.get(CanvasAvatar.inputDialog)) : "";
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps OK of the open dialog. */
	public static void dialogOk(AppDriver app) throws InterruptedException {
		app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog && CanvasAvatar.inputDialog.centerButton != null, WAIT_MS);
		tapButton(app, CanvasAvatar.inputDialog.centerButton);
	}

	/**
	 * From the start: logs in as a user would (a new name registers and makes its avatar with the
	 * choice it is offered) and waits until the world map shows.
	 */
	public static AppDriver startToWorldMap(String name, String password) throws Exception {
		AppDriver app = start();
		toWorldMap(app, name, password);
		return app;
	}

	/**
	 * From the login form: logs in (a new name makes its avatar) and waits for the world map; the
	 * tutorial a new avatar's player gets is left, as its Cancel does.
	 */
	public static void toWorldMap(AppDriver app, String name, String password) throws InterruptedException {
		arriveAtWorldMap(app, name, password);
		if (CanvasAvatar.tutorialEnabled) {
			app.runUntil(() -> CanvasAvatar.tutorial != null, WAIT_MS);
			cancelTutorial(app);
		}
	}

	/** Cancel of the tutorial, then OK to the question it asks: the tutorial ends. */
	public static void cancelTutorial(AppDriver app) throws InterruptedException {
		softKey(app, 0);
		app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, WAIT_MS);
		tapDialogOk(app);
		app.runUntil(() -> CanvasAvatar.tutorial == null && CanvasAvatar.activePopup == null, WAIT_MS);
	}

	/** From the login form: logs in (a new name makes its avatar) and waits for the world map. */
	public static void arriveAtWorldMap(AppDriver app, String name, String password) throws InterruptedException {
		fillLogin(app, name, password);
		app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, WAIT_MS);
		tapServerRow(app, 1);
		app.runUntil(() -> !CanvasAvatar.loading && (CanvasAvatar.currentScreen == MenuScreen.instance
				|| CanvasAvatar.currentScreen == MapScreen.instance), WAIT_MS);
		if (CanvasAvatar.currentScreen == MenuScreen.instance) {
			softKey(app, 1);
		}
		app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance && !CanvasAvatar.loading, WAIT_MS);
	}

	/** Waits until the map entered is up: its cells (-94) have come after the map (50). */
	public static void waitForMap(AppDriver app, int map) throws InterruptedException {
		app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.loading
				&& Board.currentLevel == map && Board.stageLevel == map, WAIT_MS);
	}

	/** From the start: logs in, picks the city on the world map and waits until the city shows. */
	public static AppDriver startAndLogIn(String name, String password) throws Exception {
		AppDriver app = start();
		logIn(app, name, password);
		return app;
	}

	/** From the login form: logs in, picks the city on the world map and waits until the city shows. */
	public static void logIn(AppDriver app, String name, String password) throws InterruptedException {
		toWorldMap(app, name, password);
		tapPlace(app, 0);
		waitForMap(app, 50);
	}

	/**
	 * Taps the middle of map cell (col, row) where the city draws it; a cell out of view (or under
	 * the top bar) is dragged into view first, as a user pans the map.
	 */
	public static void tapCell(AppDriver app, int col, int row) throws InterruptedException {
		int cell = Board.tileSize * Stage.uiScale;
		for (int tries = 0;; tries++) {
			settleCamera(app);
			int x = (int) (col * cell + cell / 2 - MapCamera.getInstance().currentX);
			int y = (int) (row * cell + cell / 2 - MapCamera.getInstance().currentY);
			if (tries == 3 || x > cell && x < AppDriver.WIDTH - 2 * cell && y > 2 * cell && y < AppDriver.HEIGHT - cell) {
				app.tap(x, y);
				return;
			}
			int cx = AppDriver.WIDTH / 2;
			int cy = AppDriver.HEIGHT / 2;
			app.drag(cx, cy, Math.max(0, Math.min(AppDriver.WIDTH - 1, 2 * cx - x)), Math.max(0, Math.min(AppDriver.HEIGHT - 1, 2 * cy - y)));
		}
	}

	/** Taps the centre command (OK) of the open dialog. */
	public static void closeDialog(AppDriver app) throws InterruptedException {
		MenuItem ok = CanvasAvatar.inputDialog.centerButton;
		app.tap(ok.paramA, ok.paramB);
	}

	/**
	 * Forgets the packet types the app has handled so far (AppDriver notes them): a step whose
	 * answer the app marks nowhere in its state (e.g. the house road's -67) is waited for by that
	 * packet.
	 */
	public static void notePackets() {
		AppDriver.handled.clear();
	}

	/** Whether the app has handled a packet of this type since notePackets. */
	public static boolean handled(int type) {
		return AppDriver.handled.contains((byte) type);
	}

	/** Runs until the app has handled a packet of this type since notePackets. */
	public static void awaitPacket(AppDriver app, int type) throws InterruptedException {
		app.runUntil(() -> handled(type), WAIT_MS);
	}

	/** A field of a screen the user sees but the code keeps private (e.g. where it draws a keypad). */
	public static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
