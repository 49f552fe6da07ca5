package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.MapScreen;
import screen.MessageDialog;

import unnamed.ItemGridMenu2;
import unnamed.ScreenFade;
import unnamed.Text;

/**
 * Places: the bus stop calls the bus back to the world map, and the bus brings the player to the
 * area picked; a shop door leads into the shop, whose door leads out to the city; the park offers
 * its areas, and an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class PlacesTest {

	@Test
	public void busAndShop() throws Exception {
		AppDriver app = Jobs.startAndLogIn("visitor", "pw");
		try {
			// the city's bus stop (35, 12): the bus comes, and the world map opens
			Jobs.tapCell(app, 35, 12);
			app.runUntil(() -> ScreenFade.fading, Jobs.WAIT_MS);
			app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			// the farm road: the bus brings the player to its stop
			Jobs.tapPlace(app, 7);
			Jobs.waitForMap(app, 25);
			app.runUntil(() -> ScreenFade.fading, Jobs.WAIT_MS);
			app.runUntil(() -> !ScreenFade.fading && GameMidlet.gameData.state == 0, Jobs.WAIT_MS);
			// the shop's door (14, 4): into the shop, where its shopkeeper stands
			Jobs.tapCell(app, 14, 4);
			Jobs.waitForMap(app, 52);
			assertNotNull(Board.findActorById(2000000052));
			// the shop's door (8, 9) leads to the city, out in front of its shop
			Jobs.tapCell(app, 8, 9);
			Jobs.waitForMap(app, 50);
			assertArrayEquals(new int[] {50, 5 * 24 + 12, 5 * 24 + 12}, app.server.accountPosition("visitor"));
			// the park's door (2, 9): the park and its areas to pick from; an area nobody opened
			// (the grid's last cell) is refused with the client's own message
			Jobs.tapCell(app, 2, 9);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu2.getInstance() && Board.stageLevel == 12, Jobs.WAIT_MS);
			app.tap(CanvasAvatar.centerX + 200, CanvasAvatar.listView.mapOriginY + 150);
			app.tap(CanvasAvatar.centerX + 200, CanvasAvatar.listView.mapOriginY + 150);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Field lines = MessageDialog.class.getDeclaredField("lines");
			lines.setAccessible(true);
			assertEquals(Text.emptySlotMessage, ((String[]) lines.get(CanvasAvatar.inputDialog))[0]);
		} finally {
			app.stop();
		}
	}
}
