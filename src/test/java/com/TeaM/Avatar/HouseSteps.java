package com.TeaM.Avatar;

import screen.Board;
import screen.ChatState;
import screen.ContextMenu;
import screen.ScrollMenu;
import screen.SpriteTable;

import unnamed.FarmScreen;
import unnamed.FrameData;
import unnamed.MapCamera;
import unnamed.ScreenItem;
import unnamed.Stage;

/**
 * Driving steps the house tests share: the house road (map 21, through the city's house door),
 * the house door on it, the top bar's menu and the rows of the list menus the house opens.
 */
public final class HouseSteps {
	/** The stand-in's city: the house road's door; on the house road, the door of the houses. */
	static final int[] CITY_DOOR = {22, 4};
	static final int[] HOUSE_DOOR = {7, 4};
	/** In the stand-in's house: the cell in front of its door, inside. */
	static final int[] DOOR_INSIDE = {7, 9};

	private HouseSteps() {
	}

	/**
	 * From the city: walks into the house road's door; the house road (map 21) shows, and its
	 * -67 exchange (and the tile strip, the first time) is over.
	 */
	public static void goToHouseRoad(AppDriver app) throws InterruptedException {
		Jobs.notePackets();
		Jobs.tapCell(app, CITY_DOOR[0], CITY_DOOR[1]);
		Jobs.waitForMap(app, 21);
		awaitRoad(app);
	}

	/**
	 * Runs until the house road's -67 exchange is over (its answer drops a press in progress) and
	 * the tile strip is in (-73, the first time).
	 */
	public static void awaitRoad(AppDriver app) throws InterruptedException {
		Jobs.awaitPacket(app, -67);
		app.runUntil(() -> ((ScreenItem) Jobs.field(FarmScreen.getInstance(), "tileMap")).image != null, Jobs.WAIT_MS);
	}

	/**
	 * On the house road: walks to the houses' door, which offers Chuyển (the own house) and Rời
	 * khỏi (a friend's); taps the row given.
	 */
	public static void houseDoor(AppDriver app, int row) throws InterruptedException {
		Jobs.tapCell(app, HOUSE_DOOR[0], HOUSE_DOOR[1]);
		app.runUntil(() -> CanvasAvatar.activeMenu == ScrollMenu.getInstance(), Jobs.WAIT_MS);
		tapRow(app, row);
	}

	/** From the city: into the user's own house, drawn. */
	public static void enterOwnHouse(AppDriver app) throws InterruptedException {
		goToHouseRoad(app);
		houseDoor(app, 0);
		waitForHouse(app);
	}

	public static void waitForHouse(AppDriver app) throws InterruptedException {
		app.runUntil(() -> CanvasAvatar.currentScreen == FarmScreen.instance && !CanvasAvatar.loading
				&& Board.currentLevel == 68, Jobs.WAIT_MS);
		Jobs.settleCamera(app);
	}

	/** Out of the house by its door: the house road shows again. */
	public static void leaveHouse(AppDriver app) throws InterruptedException {
		Jobs.notePackets();
		Jobs.tapCell(app, DOOR_INSIDE[0], DOOR_INSIDE[1]);
		app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
		Jobs.waitForMap(app, 21);
		awaitRoad(app);
	}

	/** The top bar's menu button: in the house, the house's menu. */
	public static void openMenu(AppDriver app) throws InterruptedException {
		app.tap(45, 40);
		app.runUntil(() -> CanvasAvatar.activeMenu == ScrollMenu.getInstance(), Jobs.WAIT_MS);
	}

	/** Taps row i of the open list menu (ScrollMenu, centred on the screen). */
	public static void tapRow(AppDriver app, int i) throws InterruptedException {
		int unit = Stage.uiScale;
		int top = (CanvasAvatar.screenHeight - 200 * unit) / 2;
		app.tap(CanvasAvatar.centerX, top + 10 + 35 * unit * i + 35 * unit / 2);
		Jobs.awaitMenuRow(app);
	}

	/**
	 * In the owner's house: Chỉnh sửa → Thêm → the category row, then the piece `item` of the
	 * strip that opens (the catalogue's piece `id`); its ghost, which starts at the map's corner,
	 * is dragged onto cell (col, row) and its confirm handle tapped: the purchase dialog opens, or
	 * the code's message why not.
	 */
	public static void placeNew(AppDriver app, int category, int item, int id, int col, int row) throws Exception {
		openMenu(app);
		tapRow(app, 1);
		app.runUntil(() -> CanvasAvatar.activeMenu == ScrollMenu.getInstance(), Jobs.WAIT_MS);
		tapRow(app, 0);
		app.runUntil(() -> CanvasAvatar.activeMenu == ScrollMenu.getInstance(), Jobs.WAIT_MS);
		tapRow(app, category);
		app.runUntil(() -> CanvasAvatar.overlay == ContextMenu.getInstance(), Jobs.WAIT_MS);
		ContextMenu strip = ContextMenu.getInstance();
		// the strip slides in: a third of the way a tick, until less than 3 pixels are left
		app.runUntil(() -> Math.abs((Integer) Jobs.field(strip, "animTarget") - (Integer) Jobs.field(strip, "animOffset")) < 3, Jobs.WAIT_MS);
		int width = (Integer) Jobs.field(strip, "itemWidth");
		app.tap((Integer) Jobs.field(strip, "menuX") + Stage.padding + 1 + item * width + width / 2,
				(Integer) Jobs.field(strip, "menuTopY") + (Integer) Jobs.field(strip, "itemHeight") / 2);
		app.runUntil(() -> FarmScreen.relocateMode, Jobs.WAIT_MS);
		moveGhost(app, id, 0, 0, col, row);
	}

	/** The ghost of piece `id` on cell (fromCol, fromRow) dragged onto (col, row), then its confirm handle tapped. */
	public static void moveGhost(AppDriver app, int id, int fromCol, int fromRow, int col, int row) throws Exception {
		FrameData piece = SpriteTable.getFrameData((short) id);
		int unit = Stage.uiScale;
		int[] grab = onScreen(fromCol * 24 + piece.offsetX + 6, fromRow * 24 + piece.offsetY + 6);
		app.drag(grab[0], grab[1], grab[0] + (col - fromCol) * 24 * unit, grab[1] + (row - fromRow) * 24 * unit);
		int[] confirm = onScreen(col * 24 + piece.offsetX - 25, row * 24 + piece.offsetY - 25);
		app.tap(confirm[0], confirm[1]);
		app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
	}

	/** The screen point of map point (x, y) (map pixels) as the house draws it. */
	public static int[] onScreen(int x, int y) {
		return new int[] {(int) (x * Stage.uiScale - MapCamera.getInstance().currentX),
				(int) (y * Stage.uiScale - MapCamera.getInstance().currentY)};
	}
}
