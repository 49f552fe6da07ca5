package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.ChatState;
import screen.MapScreen;
import screen.Sprite;

import unnamed.FieldObject;
import unnamed.Text;
import unnamed.TutorialScreen;

/**
 * A new avatar's player is shown around: the world map points at the entertainment area, its
 * Cancel asks first; after a bus ride the world map points at the farm, and arriving there by bus
 * points at the farm store with a marker: only the store can be entered, and left by its door.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class TutorialTest {

	@Test
	public void newPlayerIsShownAround() throws Exception {
		AppDriver app = Jobs.start();
		try {
			Jobs.arriveAtWorldMap(app, "tina", "secret");
			app.runUntil(() -> CanvasAvatar.tutorial != null && TutorialScreen.redraw, Jobs.WAIT_MS);
			assertEquals(3, MapScreen.getInstance().selectedIndex);
			// Cancel asks first; its own cancel keeps the tutorial
			Jobs.softKey(app, 0);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			assertEquals(Text.exitMessage, Jobs.dialogText());
			Jobs.softKey(app, 2);
			app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			next(app);

			// to the entertainment area, and back to the world map by bus: it points at the farm
			Jobs.tapPlace(app, 3);
			Jobs.waitForMap(app, 9);
			Jobs.tapCell(app, 26, 10);
			app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance && TutorialScreen.redraw, Jobs.WAIT_MS);
			assertEquals(7, MapScreen.getInstance().selectedIndex);
			next(app);

			// off the bus at the farm road: the farm store is pointed at
			Jobs.tapPlace(app, 7);
			app.runUntil(() -> TutorialScreen.currentScreen == ChatState.instance && TutorialScreen.redraw && Board.currentLevel == 25, Jobs.WAIT_MS);
			FieldObject marker = null;
			for (Object o : Board.actors) {
				if (o instanceof FieldObject && ((Sprite) o).flags == 1 && ((FieldObject) o).kind == -9) {
					marker = (FieldObject) o;
				}
			}
			assertNotNull(marker);
			next(app);
			// the farm is not the place pointed at: the player walks to its door and stays on the road
			Jobs.tapCell(app, 6, 4);
			app.runUntil(() -> Board.placeType == Board.NO_PLACE && GameMidlet.gameData.mode == 0, Jobs.WAIT_MS);
			assertEquals(25, Board.currentLevel);
			// the store is
			Jobs.tapCell(app, 14, 4);
			Jobs.waitForMap(app, 52);
			// the tutorial has no step in the store: its door leads out
			Jobs.tapCell(app, 8, 9);
			Jobs.waitForMap(app, 50);
		} finally {
			app.stop();
		}
	}

	/** Next through the pages of the tutorial's step until its text is put away. */
	private static void next(AppDriver app) throws InterruptedException {
		for (int i = 0; i < 8 && TutorialScreen.redraw; i++) {
			Jobs.softKey(app, 1);
		}
		assertTrue(!TutorialScreen.redraw);
	}
}
