package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChapterListScreen;
import screen.ChatState;
import screen.MapScreen;
import screen.MenuScreen;
import screen.SpriteTable;

import unnamed.Attribute;
import unnamed.MonsterData;
import unnamed.ScrollMenu2;

/** A new account makes its avatar: picks the female parts, cycles them, and OK keeps them on the server and enters the city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class AvatarTest {

	/**
	 * Copies each part's index in list order, so snapshots taken before and after a tap can be
	 * compared.
	 */
	private static short[] items() {
		short[] items = new short[GameMidlet.gameData.items.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = ((Attribute) GameMidlet.gameData.items.elementAt(i)).index;
		}
		return items;
	}

	/** Taps a point of the avatar panel, given from the panel's centre line and its title row. */
	private static void tapPanel(AppDriver app, int dx, int dy) throws InterruptedException {
		ScrollMenu2 panel = ScrollMenu2.getInstance();
		// The panel's height is halved and added to its x. For example, panel.x 100, height 400
		// and dx 41 give x = 341; y is measured from one itemHeight below panel.y.
		app.tap(panel.x + panel.height / 2 + dx, panel.y + ScrollMenu2.itemHeight + dy);
	}

	@Test
	public void newAccountMakesItsAvatar() throws Exception {
		AppDriver app = Jobs.start();
		try {
			Jobs.fillLogin(app, "gina", "pw");
			app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
			Jobs.tapServerRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MenuScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);

			tapPanel(app, 41, 45);
			assertEquals(2, GameMidlet.gameData.type);
			short[] first = items();
			for (short item : first) {
				MonsterData part = (MonsterData) SpriteTable.get(item);
				assertEquals("part " + item, true, part.type == 0 || part.type == 2);
			}
			tapPanel(app, 90, 130);
			short[] second = items();
			// Only the first part is compared.
			assertNotEquals(first[0], second[0]);

			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			// The server's items must match the second snapshot, element by element and in order.
			assertArrayEquals(second, app.server.accountItems("gina"));
			Jobs.tapPlace(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
