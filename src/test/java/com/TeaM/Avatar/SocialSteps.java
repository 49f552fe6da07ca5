package com.TeaM.Avatar;

import android.os.SystemClock;
import android.view.MotionEvent;

import screen.Board;
import screen.ChatState;
import screen.FriendListScreen;
import screen.ItemWheelScreen;
import screen.TextInputField;

import unnamed.Character;
import unnamed.GameUtil;
import unnamed.ItemGridMenu;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.Stage;

/**
 * Driving steps of the chat and friends jobs, done as the user does them: another player next
 * to the user's avatar, the radial menu around a player, the dialogs' commands, the friend list.
 */
public final class SocialSteps {
	private SocialSteps() {
	}

	/** Another player, name, logs in and comes into the city next to the user's avatar. */
	public static OtherPlayer withOtherPlayer(AppDriver app, String name) throws Exception {
		OtherPlayer other = OtherPlayer.logIn(app.server.gamePort(), name, "secret");
		other.enterMap(50, GameMidlet.gameData.posX + 40, GameMidlet.gameData.posY);
		app.runUntil(() -> Board.findActorById(other.id) != null, Jobs.WAIT_MS);
		return other;
	}

	/** Taps a screen point and types value into the editor it opens, closing it with Done. */
	public static void typeAt(AppDriver app, int x, int y, String value) throws InterruptedException {
		app.tap(x, y);
		app.runUntil(() -> TextInputField.editor != null, Jobs.WAIT_MS);
		app.text(value);
	}

	/** Taps the avatar of a player near the user's: the radial menu opens around it. */
	public static void openWheel(AppDriver app, int id) throws InterruptedException {
		Character c = Board.findActorById(id);
		app.tap((int) (c.posX * Stage.uiScale - MapCamera.getInstance().currentX),
				(int) (c.posY * Stage.uiScale - MapCamera.getInstance().currentY) - 20);
		app.runUntil(() -> CanvasAvatar.currentScreen == ItemWheelScreen.instance, Jobs.WAIT_MS);
		// its entries spread out to their places
		ItemWheelScreen wheel = ItemWheelScreen.getInstance();
		app.runUntil(() -> (Float) Jobs.field(wheel, "curRadius") >= (Integer) Jobs.field(wheel, "maxRadius"), Jobs.WAIT_MS);
	}

	/** Taps entry i of the open radial menu (slot i sits at 45 i + 22 degrees around the centre). */
	public static void tapWheelItem(AppDriver app, int i) throws Exception {
		ItemWheelScreen wheel = ItemWheelScreen.getInstance();
		float radius = (Float) Jobs.field(wheel, "curRadius");
		int angle = GameUtil.normalizeAngle(45 * i + 22);
		app.tap((Integer) Jobs.field(wheel, "centerX") + ((int) (radius * GameUtil.cos(angle)) >> 10),
				(Integer) Jobs.field(wheel, "centerY") - ((int) (radius * GameUtil.sin(angle)) >> 10));
		// the wheel closes, then the entry runs
		app.runUntil(() -> CanvasAvatar.currentScreen != ItemWheelScreen.instance, Jobs.WAIT_MS);
	}

	/** peer asks the user to be friends (-52); the user taps Đồng ý (accept) in the dialog. */
	public static void befriend(AppDriver app, OtherPlayer peer) throws Exception {
		peer.send(-52, GameMidlet.gameData.id);
		app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog && CanvasAvatar.inputDialog.leftButton != null, Jobs.WAIT_MS);
		Jobs.softKey(app, 0);
		peer.take(-9);
		app.runUntil(() -> ChatState.buddies.size() > 0, Jobs.WAIT_MS);
		Jobs.tapDialogOk(app);
	}

	/**
	 * The top bar's Menu opens the city panel; on its Menu page the fourth entry is the friend
	 * list (Bạn bè), run by the panel's command: the list comes (-18 → -81) and shows.
	 */
	public static void openFriendList(AppDriver app) throws InterruptedException {
		app.tap(64, 35);
		app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.instance, Jobs.WAIT_MS);
		// the panel's first tab, Menu (1280x720 display)
		app.tap(468, 162);
		app.runUntil(() -> ItemGridMenu.tabIndex == 0, Jobs.WAIT_MS);
		app.tap(CanvasAvatar.listView.mapOriginX + 3 * ItemGridMenu.cellSize + ItemGridMenu.cellSize / 2,
				CanvasAvatar.listView.mapOriginY + ItemGridMenu.cellSize / 2);
		Jobs.awaitCell(app, 3);
		MenuItem open = ItemGridMenu.getInstance().leftButton;
		tapAndAwaitAnswer(app, open.paramA, open.paramB, -81);
		app.runUntil(() -> CanvasAvatar.currentScreen == FriendListScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
	}

	/**
	 * A tap whose release sends a request, then no frame drawn until the answer (of type answer)
	 * is in: the client reads it on its network thread, and the friend list's answer rebuilds the
	 * panel's lists that a frame would be painting at the same time.
	 */
	private static void tapAndAwaitAnswer(AppDriver app, int x, int y, int answer) throws InterruptedException {
		Jobs.notePackets();
		long down = SystemClock.uptimeMillis();
		CanvasAvatar.instance.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		app.run(2 * AppDriver.FRAME_MS);
		CanvasAvatar.instance.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		app.frame();
		for (long end = System.currentTimeMillis() + Jobs.WAIT_MS; !Jobs.handled(answer); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer " + answer);
			}
		}
	}

	/** In the open friend list, soft key Menu, then entry `row` of the menu it opens. */
	public static void friendMenu(AppDriver app, int row) throws Exception {
		Jobs.softKey(app, 0);
		app.runUntil(() -> CanvasAvatar.activePopup instanceof screen.ScrollMenu2, Jobs.WAIT_MS);
		Object menu = CanvasAvatar.activePopup;
		int height = (Integer) Jobs.field(menu, "itemHeight");
		int y = (Integer) Jobs.field(menu, "listY") + height * row + height / 2;
		org.junit.Assert.assertTrue("the menu's row " + row + " is off the screen", y > 0 && y < AppDriver.HEIGHT);
		app.tap((Integer) Jobs.field(menu, "listX") + 10, y);
		// the row runs five ticks after the tap
		app.runUntil(() -> (Integer) Jobs.field(menu, "closeDelay") == 0, Jobs.WAIT_MS);
	}
}
