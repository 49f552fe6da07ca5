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
import screen.ChatPopup;
import screen.ChatState;
import screen.SpriteTable;

import unnamed.ItemGridMenu;
import unnamed.Text;

/**
 * A new avatar buys a rod at the shop and a fishing ticket, sits on a fishing spot, casts, taps the
 * keys the bite shows, pulls the catch in and sees its fishing record; moving away ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FishingTest {

	@Test
	public void catchesAFish() throws Exception {
		AppDriver app = Jobs.startAndLogIn("fisher", "secret");
		try {
			// to the shopkeeper (tapped ground, then the arrow keys): her second shelf sells the rod
			// (its fourth cell), worn at once
			Farms.walkTo(app, 9, 10);
			Jobs.tapCharacter(app, Jobs.walkTo(app, 2000000001, 30));
			app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
			Jobs.tapPopupRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			Jobs.useGridCell(app, 3);
			Jobs.dialogOk(app);
			app.runUntil(() -> SpriteTable.findIn((byte) 70, GameMidlet.gameData.items) != null, Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			Jobs.closePanel(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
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
			Jobs.closePanel(app);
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
