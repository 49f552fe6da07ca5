package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.MapScreen;

import unnamed.Stage;

/** The world map: a drag scrolls it, and its menu's "Đi đến" goes to a player named in its dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class WorldMapTest {

	@Test
	public void scrollAndGoToAFriend() throws Exception {
		AppDriver app = Jobs.startToWorldMap("traveller", "pw");
		try {
			OtherPlayer bob = OtherPlayer.logIn(app.server.gamePort(), "bob", "pw");
			bob.enterMap(50, 300, 300);
			Jobs.settle(app);
			float scrollY = MapScreen.scrollY;
			app.drag(640, 600, 640, 300);
			Jobs.settle(app);
			assertNotEquals(scrollY, MapScreen.scrollY, 100);
			// the top bar's menu button, then the menu's first entry, "Đi đến" (-55 → -60)
			app.tap(65, 35);
			app.runUntil(() -> CanvasAvatar.activeMenu != null, Jobs.WAIT_MS);
			app.tap(CanvasAvatar.centerX, (CanvasAvatar.screenHeight - 200 * Stage.uiScale) / 2 + 10 + 35 * Stage.uiScale / 2);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "bob");
			// the stand-in sends the player next to bob, on the city
			Jobs.waitForMap(app, 50);
			assertEquals(300 + 24, GameMidlet.gameData.posX);
			assertEquals("bob", Board.findActorById(bob.id).label);
		} finally {
			app.stop();
		}
	}
}
