package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Message2;

/**
 * Server notices over the map: the ticket counter's -33 (money) and 89 (time left), the ATM's -9,
 * and -10 with the leave flag when the account logs in elsewhere: its OK logs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class NoticesTest {

	@Test
	public void ticketAtmAndLoggedInElsewhere() throws Exception {
		AppDriver app = Jobs.startAndLogIn("notice", "pw");
		try {
			// a fishing ticket costs 100: -33 takes it off the money shown
			int money = GameMidlet.gameData.stats[0];
			Jobs.tapCell(app, 32, 4);
			app.runUntil(() -> GameMidlet.gameData.stats[0] == money - 100, Jobs.WAIT_MS);
			// once more: 89 tells the time the ticket has left, in a message
			Jobs.tapCell(app, 32, 4);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Jobs.closeDialog(app);
			// the ATM's -9 tells the balance
			Jobs.tapCell(app, 11, 4);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Jobs.closeDialog(app);
			assertEquals(null, CanvasAvatar.activePopup);
			// the same account logs in elsewhere: -10, whose OK logs out to the login form
			OtherPlayer.logIn(app.server.gamePort(), "notice", "pw").close();
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Jobs.closeDialog(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
