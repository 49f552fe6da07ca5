package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.BattleScreen;
import screen.ChainPhysics;
import screen.ChatState;

import unnamed.ItemGridMenu;
import unnamed.ScrollMenu2;
import unnamed.Stage;
import unnamed.Text;

/**
 * An avatar with a rod buys a fishing ticket, sits on a fishing spot, casts, taps the keys the bite
 * shows, pulls the catch in and sees its fishing record; moving away ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FishingTest {

	@Test
	public void catchesAFish() throws Exception {
		AppDriver app = Jobs.start();
		// shoes, face, trousers, shirt, hair and the rod (70)
		app.server.giveItems("fisher", "secret", (short) 0, (short) 4, (short) 12, (short) 22, (short) 52, (short) 70);
		try {
			Jobs.logIn(app, "fisher", "secret");
			int money = GameMidlet.gameData.stats[0];
			// the ticket counter, then a fishing spot of the city's lake
			Jobs.tapCell(app, 32, 4);
			app.runUntil(() -> GameMidlet.gameData.stats[0] < money, Jobs.WAIT_MS);
			Jobs.tapCell(app, 30, 20);
			BattleScreen fishing = BattleScreen.getInstance();
			app.runUntil(() -> CanvasAvatar.currentScreen == fishing, Jobs.WAIT_MS);
			assertEquals(Text.toss, fishing.centerButton.label);

			Jobs.softKey(app, 1);
			app.runUntil(() -> Jobs.field(fishing, "frames") != null, Jobs.WAIT_MS);
			Bitmap[] keys = (Bitmap[]) Jobs.field(fishing, "frames");
			int x = (Integer) Jobs.field(fishing, "keypadX");
			int y = (Integer) Jobs.field(fishing, "keypadY");
			// the keypad's keys: 1 left, 2 up, 3 right, 4 down, 80 px from its centre
			int[][] at = {{}, {x - 80, y}, {x, y - 80}, {x + 80, y}, {x, y + 80}};
			for (Bitmap key : keys) {
				int arrow = arrow(key);
				app.tap(at[arrow][0], at[arrow][1]);
			}
			// every key right: the fish is caught, it hangs on the line and the pull button shows
			ChainPhysics line = BattleScreen.findSlotById(GameMidlet.gameData.id);
			app.runUntil(() -> fishing.rightButton != null && Text.finish.equals(fishing.rightButton.label), Jobs.WAIT_MS);
			assertTrue(line.hookedIndex >= 110 && line.hookedIndex <= 113);

			Jobs.softKey(app, 2);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			assertTrue(!ChatState.battleSlots.contains(line));

			// the record closes back to fishing; moving away goes back to the city
			ScrollMenu2 panel = ScrollMenu2.getInstance();
			int unit = Stage.pendingCount;
			app.tap(panel.x + panel.height + 5 - 5 * unit, panel.y + ScrollMenu2.itemHeight - 6 + 3 * unit);
			app.runUntil(() -> CanvasAvatar.currentScreen == fishing, Jobs.WAIT_MS);
			Jobs.softKey(app, 2);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}

	/** The key an arrow image shows, as a user reads it: the half that holds most of the arrow. */
	private static int arrow(Bitmap image) {
		int[] mass = new int[5];
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int c = image.getPixel(x, y);
				if (((c >> 16) & 255) < 100 && ((c >> 8) & 255) < 100) {
					mass[x < image.getWidth() / 2 ? 1 : 3]++;
					mass[y < image.getHeight() / 2 ? 2 : 4]++;
				}
			}
		}
		int best = 1;
		for (int k = 2; k <= 4; k++) {
			if (mass[k] > mass[best]) {
				best = k;
			}
		}
		return best;
	}
}
