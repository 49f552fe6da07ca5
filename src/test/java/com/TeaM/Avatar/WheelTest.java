package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatPopup;
import screen.ChatState;
import screen.WheelScreen;

import unnamed.ItemGridMenu;

/**
 * A lucky wheel ticket bought from the shopkeeper and used from the bag (-47) asks first, opens the
 * wheel; pulling and releasing spins it (-64) and closing it adds the coins the server gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class WheelTest {

	@Test
	public void ticketSpinsTheWheel() throws Exception {
		AppDriver app = Jobs.startAndLogIn("frank", "secret");
		try {
			unnamed.Character shopkeeper = Jobs.walkTo(app, 2000000001, 30);
			Jobs.tapCharacter(app, shopkeeper);
			app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
			Jobs.tapPopupRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			Jobs.useGridCell(app, 0);
			Jobs.dialogOk(app);
			app.runUntil(() -> GameMidlet.gameData.stats[0] == 4700, Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			Jobs.closePanel(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			Jobs.tapCharacter(app, shopkeeper);
			app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
			Jobs.tapPopupRow(app, 2);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			Jobs.useGridCell(app, 0);
			Jobs.dialogOk(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == WheelScreen.instance && CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			// pull (hold) and release
			app.drag(CanvasAvatar.centerX, CanvasAvatar.centerY, CanvasAvatar.centerX, CanvasAvatar.centerY + 2);
			app.runUntil(() -> app.server.accountMoney("frank") > 4700, Jobs.WAIT_MS);
			int money = app.server.accountMoney("frank");
			// the wheel spins down and shows the three rewards, then a tap closes it
			app.runUntil(() -> (Integer) Jobs.field(WheelScreen.instance, "state") == 2, Jobs.WAIT_MS);
			app.tap(CanvasAvatar.centerX, CanvasAvatar.centerY);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			assertEquals(money, GameMidlet.gameData.stats[0]);
			assertTrue(money >= 4800);
		} finally {
			app.stop();
		}
	}
}
