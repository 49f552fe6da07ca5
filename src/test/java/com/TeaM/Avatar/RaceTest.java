package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.ChatState;
import screen.Font;
import screen.GameState;
import screen.TextInputField;

import unnamed.ScrollMenu2;
import unnamed.Stage;

/**
 * The race track of the city opens the race: the user picks a horse, bets on it, watches the race
 * and sees the result with the money it leaves; the money shown is that money, also back in the city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class RaceTest {

	@Test
	public void betsOnAHorse() throws Exception {
		AppDriver app = Jobs.startAndLogIn("bettor", "secret");
		try {
			int money = GameMidlet.gameData.stats[0];
			Jobs.tapCell(app, 37, 4);
			app.runUntil(() -> CanvasAvatar.currentScreen == GameState.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			GameState race = GameState.instance;
			assertEquals(6, race.sprites.length);

			// the third lane's horse, then the bet typed into the prompt
			int top = CanvasAvatar.rowTop + Font.getHeight() * 2;
			int lane = (CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - top) / 6;
			app.tap(CanvasAvatar.centerX, top + 2 * lane + lane / 2);
			Jobs.softKey(app, 1);
			TextInputField amount = CanvasAvatar.inputDialog.textBox;
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			app.tap(amount.left + amount.width / 2, amount.top + amount.height / 2);
			app.runUntil(() -> TextInputField.activeField == amount, Jobs.WAIT_MS);
			app.text("500");
			app.runUntil(() -> race.sprites[2].label2 == 500, Jobs.WAIT_MS);
			assertEquals(money - 500, GameMidlet.gameData.stats[0]);

			// the race is run and its result shows the money won and the money the player has now
			app.runUntil(() -> race.result != null && race.result.total == GameMidlet.gameData.stats[0], 60000);
			assertEquals(money - 500 + race.result.score, race.result.total);
			assertEquals(race.result.score - 500, race.result.money);

			// the finishing order pops up; closed, the exit leads back to the city
			assertTrue(CanvasAvatar.popup != null);
			int width = (Integer) Jobs.field(CanvasAvatar.popup, "panelWidth");
			int height = (Integer) Jobs.field(CanvasAvatar.popup, "panelHeight");
			app.tap((CanvasAvatar.screenWidth + width) / 2 + 12 * Stage.uiScale, (CanvasAvatar.screenHeight - height) / 2 - 4 * Stage.uiScale);
			app.runUntil(() -> CanvasAvatar.popup == null, Jobs.WAIT_MS);
			Jobs.softKey(app, 2);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.loading && Board.currentLevel == 50, Jobs.WAIT_MS);
			assertEquals(race.result.total, GameMidlet.gameData.stats[0]);
		} finally {
			app.stop();
		}
	}
}
