package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatPopup;
import screen.ChatState;

import unnamed.Attribute;
import unnamed.ItemGridMenu;

/**
 * A cap bought from the shopkeeper is in the avatar's items ("Của tôi"); removing it there asks
 * first, then sends -36: the avatar and the server no longer have it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class InventoryTest {

	private static boolean wears(short[] items, int id) {
		for (short item : items) {
			if (item == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void removesAnItem() throws Exception {
		AppDriver app = Jobs.startAndLogIn("gina", "secret");
		try {
			Jobs.tapCharacter(app, Jobs.walkTo(app, 2000000001, 30));
			app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
			Jobs.tapPopupRow(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			Jobs.useGridCell(app, 3);
			Jobs.dialogOk(app);
			app.runUntil(() -> wears(app.server.accountItems("gina"), 61) && GameMidlet.gameData.items.size() == 6, Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			Jobs.closePanel(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			// the top bar's menu opens the panel on the avatar's items
			app.tap(60, 35);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			// shoes and face are not listed: the cap is the fourth cell
			int cap = 3;
			int cell = ItemGridMenu.cellSize;
			app.tap(CanvasAvatar.listView.mapOriginX + cap % 6 * cell + cell / 2, CanvasAvatar.listView.mapOriginY + cap / 6 * cell + cell / 2);
			app.runUntil(() -> ItemGridMenu.cursor == cap && ItemGridMenu.getInstance().centerButton != null, Jobs.WAIT_MS);
			Jobs.tapButton(app, ItemGridMenu.getInstance().centerButton);
			app.runUntil(() -> Jobs.dialogText().length() > 0, Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			app.runUntil(() -> !wears(app.server.accountItems("gina"), 61), Jobs.WAIT_MS);
			for (Object item : GameMidlet.gameData.items) {
				assertTrue(((Attribute) item).index != 61);
			}
			assertEquals(5, GameMidlet.gameData.items.size());
			assertFalse(wears(app.server.accountItems("gina"), 61));
		} finally {
			app.stop();
		}
	}
}
