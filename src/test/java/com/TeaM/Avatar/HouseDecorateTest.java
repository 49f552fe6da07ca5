package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;

import unnamed.FarmScreen;
import unnamed.MapSprite;

/**
 * Decorate: in the own house, a chair (100 xu) is bought from the catalogue, dragged onto a
 * free cell and paid in xu (-74); a table dropped on the chair's cell is refused with the code's
 * message, then dragged on and bought (200 xu); a second chair fits on the last floor row; arranging
 * with no piece picked is left by its close command; out of the house and in again, the pieces are
 * still where they were put: the server keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class HouseDecorateTest {

	@Test
	public void aChairBoughtStaysInTheHouse() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			HouseSteps.enterOwnHouse(app);
			int money = GameMidlet.gameData.stats[0];
			HouseSteps.placeNew(app, 0, 0, 0, 4, 4);
			Jobs.softKey(app, 0);
			app.runUntil(() -> pieceAt(0, 4, 4), Jobs.WAIT_MS);
			app.runUntil(() -> GameMidlet.gameData.stats[0] == money - 100, Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);

			HouseSteps.placeNew(app, 0, 1, 1, 4, 4);
			assertEquals("Bạn không thể đặt ở đây.", Jobs.dialogText());
			Jobs.tapDialogOk(app);
			HouseSteps.moveGhost(app, 1, 4, 4, 8, 5);
			Jobs.softKey(app, 0);
			app.runUntil(() -> pieceAt(1, 8, 5), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			// a piece is checked on the cells it covers: a chair fits on the last floor row
			HouseSteps.placeNew(app, 0, 0, 0, 2, 8);
			Jobs.softKey(app, 0);
			app.runUntil(() -> pieceAt(0, 2, 8), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);

			// arranging with no piece picked: the left command has nothing to put away, close ends it
			HouseSteps.openMenu(app);
			HouseSteps.tapRow(app, 1);
			HouseSteps.tapRow(app, 2);
			app.runUntil(() -> (Boolean) Jobs.field(FarmScreen.getInstance(), "inSelectMode"), Jobs.WAIT_MS);
			Jobs.softKey(app, 0);
			Jobs.softKey(app, 2);
			app.runUntil(() -> !(Boolean) Jobs.field(FarmScreen.getInstance(), "inSelectMode"), Jobs.WAIT_MS);

			HouseSteps.leaveHouse(app);
			HouseSteps.houseDoor(app, 0);
			HouseSteps.waitForHouse(app);
			assertTrue(pieceAt(0, 4, 4));
			assertTrue(pieceAt(1, 8, 5));
			assertTrue(pieceAt(0, 2, 8));
			assertEquals(money - 400, GameMidlet.gameData.stats[0]);
		} finally {
			app.stop();
		}
	}

	/** The catalogue's piece `id` stands on cell (col, row) of the house shown. */
	private static boolean pieceAt(int id, int col, int row) {
		for (Object actor : Board.actors) {
			if (actor instanceof MapSprite && ((MapSprite) actor).spriteId == id
					&& ((MapSprite) actor).posX == col * 24 && ((MapSprite) actor).posY == row * 24) {
				return true;
			}
		}
		return false;
	}
}
