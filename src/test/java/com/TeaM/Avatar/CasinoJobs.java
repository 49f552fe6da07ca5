package com.TeaM.Avatar;

import java.lang.reflect.Field;

import screen.AvatarMenuScreen;
import screen.Board;

import unnamed.ConfigData;
import unnamed.Map;
import unnamed.Stage;
import unnamed.TeamScreen;
import unnamed.TransferScreen;

/**
 * Driving steps of the casino jobs, done as a user does them: walking into the casino from the
 * city, the hub's icons, the transfer grid, the room and table lists.
 */
public final class CasinoJobs {
	/** The casino's door on the city map (the place ChatState enters as the hub). */
	public static final int CASINO = 108;

	private CasinoJobs() {
	}

	/** From the city: walks to the casino's door (the place ChatState opens the hub at) and waits for the hub's icons. */
	public static void openHub(AppDriver app) throws Exception {
		int cell = 0;
		while (Board.cellTypes[cell] != CASINO) {
			cell++;
		}
		Jobs.tapCell(app, cell % Board.mapWidth, cell / Board.mapWidth);
		app.runUntil(() -> CanvasAvatar.currentScreen == AvatarMenuScreen.instance && CanvasAvatar.menuState == -1, 2 * Jobs.WAIT_MS);
	}

	/**
	 * From the start: name logs in, walks into the casino, moves 1000 into xu, picks the hub's
	 * game icon and sits at the first table of the first room.
	 */
	public static AppDriver sitDown(String name, int icon) throws Exception {
		AppDriver app = Jobs.startAndLogIn(name, "secret");
		openHub(app);
		transfer(app, 1);
		app.runUntil(() -> Jobs.dialogText().startsWith("Đã chuyển"), Jobs.WAIT_MS);
		Jobs.softKey(app, 1);
		app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
		Jobs.softKey(app, 2);
		pickGame(app, icon);
		enterRoom(app, 0);
		sitAt(app, 0);
		return app;
	}

	/** A second player who sits at the same table and gets ready. */
	public static CasinoSeat seat(AppDriver app, String name, int icon) throws Exception {
		CasinoSeat seat = CasinoSeat.enter(app, name, 1000, icon);
		seat.sit(0, 0);
		seat.ready(true);
		app.runUntil(() -> TeamScreen.findMember(seat.player.id) != null && TeamScreen.findMember(seat.player.id).isBoss, Jobs.WAIT_MS);
		return seat;
	}

	private static int field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(owner);
	}

	/** Taps the hub's icon i (0..3 the games, 4 the transfer) where the hub draws it. */
	public static void tapIcon(AppDriver app, int i) throws Exception {
		AvatarMenuScreen hub = AvatarMenuScreen.getInstance();
		int columns = field(hub, AvatarMenuScreen.class, "columns");
		app.tap(field(hub, AvatarMenuScreen.class, "gridLeft") + i % columns * field(hub, AvatarMenuScreen.class, "cellWidth"),
				field(hub, AvatarMenuScreen.class, "gridTop") + i / columns * field(null, AvatarMenuScreen.class, "itemHeight"));
	}

	/** Taps the hub's game icon and waits for the game's room list. */
	public static void pickGame(AppDriver app, int icon) throws Exception {
		tapIcon(app, icon);
		app.runUntil(() -> CanvasAvatar.popup == ConfigData.getInstance(), Jobs.WAIT_MS);
	}

	/** Transfers the amount of cell `index` of the transfer grid (opened when it is not): pick, confirm, OK. */
	public static void transfer(AppDriver app, int index) throws Exception {
		if (CanvasAvatar.popup != TransferScreen.getInstance()) {
			tapIcon(app, 4);
			app.runUntil(() -> CanvasAvatar.popup == TransferScreen.getInstance(), Jobs.WAIT_MS);
		}
		TransferScreen t = TransferScreen.getInstance();
		int cellWidth = field(t, TransferScreen.class, "cellWidth");
		int cellHeight = field(t, TransferScreen.class, "cellHeight");
		app.tap(field(t, TransferScreen.class, "menuX") + index % 3 * cellWidth + cellWidth / 2,
				field(t, TransferScreen.class, "menuY") + index / 3 * cellHeight + cellHeight / 2);
		Jobs.softKey(app, 1);
		app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
		Jobs.softKey(app, 1);
	}

	/** Taps row `row` of the room list twice (pick, enter) and waits for its tables. */
	public static void enterRoom(AppDriver app, int row) throws Exception {
		ConfigData rooms = ConfigData.getInstance();
		int y = field(rooms, ConfigData.class, "panelY") + 4 + row * field(rooms, ConfigData.class, "rowHeight") + 10;
		app.tap(CanvasAvatar.centerX, y);
		app.tap(CanvasAvatar.centerX, y);
		app.runUntil(() -> CanvasAvatar.popup == Map.getInstance() && !CanvasAvatar.loading, Jobs.WAIT_MS);
	}

	/** Taps table `index` of the table grid twice (pick, join). */
	public static void tapTable(AppDriver app, int index) throws Exception {
		Map tables = Map.getInstance();
		int columns = field(tables, Map.class, "columns");
		int cellWidth = field(tables, Map.class, "cellWidth");
		int panelX = field(tables, Map.class, "panelX");
		int left = panelX + (field(tables, Map.class, "panelWidth") - columns * cellWidth) / 2;
		int x = left + index % columns * cellWidth + cellWidth / 2;
		int y = field(tables, Map.class, "panelY") + 4 + index / columns * field(tables, Map.class, "cellHeight") + 20;
		app.tap(x, y);
		app.tap(x, y);
	}

	/** Joins table `index` and waits for the table screen. */
	public static void sitAt(AppDriver app, int index) throws Exception {
		tapTable(app, index);
		app.runUntil(() -> CanvasAvatar.currentScreen instanceof TeamScreen && !CanvasAvatar.loading, Jobs.WAIT_MS);
	}

	/** The cards of the player's hand, in the order shown. */
	@SuppressWarnings("unchecked")
	public static java.util.Vector<screen.MovingPoint> hand() throws ReflectiveOperationException {
		Field f = unnamed.HandScreen.class.getDeclaredField("handTiles");
		f.setAccessible(true);
		return (java.util.Vector<screen.MovingPoint>) f.get(unnamed.HandScreen.resetMemberFlags());
	}

	/** Taps the card in the hand (on its left edge, which the next card leaves uncovered): it rises or drops. */
	public static void tapCard(AppDriver app, int card) throws Exception {
		app.runUntil(() -> {
			try {
				for (screen.MovingPoint m : hand()) {
					if (m.x != m.targetX || m.y != m.targetY) {
						return false;
					}
				}
				return true;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, Jobs.WAIT_MS);
		for (screen.MovingPoint m : hand()) {
			if (m.pathIndex == card) {
				app.tap(m.targetX - unnamed.CharacterSprite.width / 2 + 6 * Stage.uiScale, m.targetY);
				return;
			}
		}
		throw new AssertionError("no card " + card + " in the hand");
	}

	/** The gem board as GameBoard shows it (row * 8 + column), -1 for a cell being cleared. */
	public static byte[] gems() throws ReflectiveOperationException {
		Field f = unnamed.GameBoard.class.getDeclaredField("cells");
		f.setAccessible(true);
		unnamed.Gem[][] cells = (unnamed.Gem[][]) f.get(unnamed.GameBoard.resetMemberFlags());
		byte[] board = new byte[64];
		for (int i = 0; i < 64; i++) {
			board[i] = (byte) cells[i / 8][i % 8].gemType;
		}
		return board;
	}

	/** The gem type of a run of three the board holds, or -1 (the rule of GameBoard.markMatches). */
	static int run(byte[] b) {
		for (int i = 0; i < 64; i++) {
			if (b[i] >= 0 && (i % 8 < 6 && b[i + 1] == b[i] && b[i + 2] == b[i] || i < 48 && b[i + 8] == b[i] && b[i + 16] == b[i])) {
				return b[i];
			}
		}
		return -1;
	}

	/**
	 * Drags a gem onto its right or lower neighbour where the swap makes a run of three, a red or
	 * black one (the gems that hurt) when there is one. Returns the swapped cell, or -1: no move.
	 */
	public static int swapGems(AppDriver app) throws Exception {
		byte[] b = gems();
		int pick = -1;
		int step = 0;
		for (int i = 0; i < 64; i++) {
			for (int d : new int[] {1, 8}) {
				if (d == 1 && i % 8 == 7 || i + d >= 64) {
					continue;
				}
				byte[] c = b.clone();
				c[i] = b[i + d];
				c[i + d] = b[i];
				int type = run(c);
				if (type != -1 && (pick == -1 || type == 0 || type == 4)) {
					pick = i;
					step = d;
				}
			}
		}
		if (pick == -1) {
			return -1;
		}
		unnamed.GameBoard board = unnamed.GameBoard.resetMemberFlags();
		int tile = field(board, unnamed.GameBoard.class, "tileSize");
		int x = field(board, unnamed.GameBoard.class, "boardX") + pick % 8 * tile + tile / 2;
		int y = field(board, unnamed.GameBoard.class, "boardY") + pick / 8 * tile + tile / 2;
		app.drag(x, y, x + (step == 1 ? tile : 0), y + (step == 8 ? tile : 0));
		return pick;
	}

	/**
	 * The owner starts the game (the centre soft key, once all are ready). The key's label blinks
	 * off for two frames in ten (8 and 9) while all are ready, and a tap released then misses: it
	 * is pressed on frame 0. A press that still goes unheard leaves no mark: after 20 frames
	 * without the game it is pressed again.
	 */
	public static void start(AppDriver app) throws Exception {
		for (int tries = 0; tries < 5 && !TeamScreen.localMode; tries++) {
			app.runUntil(() -> CanvasAvatar.frameCounter % 10 == 0, Jobs.WAIT_MS);
			Jobs.softKey(app, 1);
			for (int frames = 0; frames < 20 && !TeamScreen.localMode; frames++) {
				app.run(AppDriver.FRAME_MS);
			}
		}
	}

	/** Taps face `face` (0..5) of the betting board: one chip more on it. */
	public static void tapFace(AppDriver app, int face) throws Exception {
		unnamed.Game game = unnamed.Game.currentState();
		int cellWidth = field(game, unnamed.Game.class, "cellWidth");
		int cellHeight = field(game, unnamed.Game.class, "cellHeight");
		app.tap(field(game, unnamed.Game.class, "boardX") + face % 3 * cellWidth + cellWidth / 2,
				field(game, unnamed.Game.class, "boardY") + face / 3 * cellHeight + cellHeight / 2);
	}

	/** Taps row i of the open menu (ScrollMenu: the table's menu and its options). */
	public static void tapMenuRow(AppDriver app, int i) throws Exception {
		screen.ScrollMenu menu = screen.ScrollMenu.getInstance();
		app.runUntil(() -> CanvasAvatar.activeMenu == menu, Jobs.WAIT_MS);
		int itemHeight = field(menu, screen.ScrollMenu.class, "itemHeight");
		app.tap(CanvasAvatar.centerX, field(menu, screen.ScrollMenu.class, "menuY") + 10 + i * itemHeight + itemHeight / 2);
		Jobs.awaitMenuRow(app);
	}

	/** Taps row i of the list at the bottom left (ItemListMenu: seats, players to kick). */
	public static void tapListRow(AppDriver app, int i) throws Exception {
		// the list is open and in its place (its first frame moves it there)
		app.runUntil(() -> CanvasAvatar.activeMenu != null && CanvasAvatar.activeMenu == AvatarMenuScreen.listMenu
				&& Jobs.field(AvatarMenuScreen.listMenu, "menuY").equals(Jobs.field(AvatarMenuScreen.listMenu, "menuTargetY")), Jobs.WAIT_MS);
		screen.ItemListMenu list = AvatarMenuScreen.listMenu;
		int itemHeight = field(list, screen.ItemListMenu.class, "itemHeight");
		app.tap(50, field(list, screen.ItemListMenu.class, "menuY") + i * itemHeight + itemHeight / 2
				- field(list, screen.ItemListMenu.class, "scrollOffset"));
		// the row runs a few ticks after the tap
		app.runUntil(() -> CanvasAvatar.activeMenu != list, Jobs.WAIT_MS);
	}

	/** Taps icon i of the table's row at the bottom left: 0 leave, 1 menu, 2 chat, 3 the city panel. */
	public static void tapTableIcon(AppDriver app, int i) throws Exception {
		unnamed.FrameImage icon = screen.ItemListScreen.leftRenderer;
		int offset = CanvasAvatar.touchScreen ? 4 : 0;
		app.tap(offset + icon.frameWidth / 2 + (offset + icon.frameHeight) * i, CanvasAvatar.screenHeight - unnamed.ScrollMenu2.commandHeight / 2 + 1);
	}
}
