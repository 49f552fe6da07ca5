package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Character;
import unnamed.MapCamera;

/** Walking the city: a tap on the ground, a held arrow key, and a drag that pans the view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class WalkTest {

	@Test
	public void tapKeysAndDrag() throws Exception {
		AppDriver app = Jobs.startAndLogIn("walker", "pw");
		try {
			Character me = GameMidlet.gameData;
			// a tap on the grass three cells left and two up: the avatar walks there, the stand-in learns it
			int col = me.posX / 24 - 3;
			int row = me.posY / 24 - 2;
			Jobs.tapCell(app, col, row);
			app.runUntil(() -> me.posX == col * 24 + 12 && me.posY == row * 24 + 12 && me.mode == 0, Jobs.WAIT_MS);
			app.runUntil(() -> app.server.accountPosition("walker")[1] == me.posX, Jobs.WAIT_MS);
			assertArrayEquals(new int[] {50, me.posX, me.posY}, app.server.accountPosition("walker"));
			// the right arrow held for a second walks on to the right
			int x = me.posX;
			app.key(KeyEvent.KEYCODE_DPAD_RIGHT, 1000);
			assertTrue("walked " + (me.posX - x), me.posX - x > 48);
			app.runUntil(() -> app.server.accountPosition("walker")[1] == me.posX, Jobs.WAIT_MS);
			// a drag pans the view, which stays there
			float cameraY = MapCamera.getInstance().currentY;
			app.drag(640, 500, 640, 300);
			Jobs.settleCamera(app);
			assertEquals(cameraY + 200, MapCamera.getInstance().currentY, 1);
		} finally {
			app.stop();
		}
	}
}
