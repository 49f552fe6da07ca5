package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatPopup;
import screen.SpriteTable;

import unnamed.ItemGridMenu;

/**
 * The shopkeeper's clothes shelf (-61 → -78 → -49): a coat dearer than the money is refused by the
 * server (-24), a cheaper shirt is bought: the money shown drops and the avatar wears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class ShopTest {

	@Test
	public void buysWhatTheMoneyAllows() throws Exception {
		AppDriver app = Jobs.startAndLogIn("carol", "secret");
		try {
			Jobs.tapCharacter(app, Jobs.walkTo(app, 2000000001, 30));
			app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
			Jobs.tapPopupRow(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.getInstance(), Jobs.WAIT_MS);
			// the coat (9.000 xu) costs more than the 5.000 a new account has
			Jobs.useGridCell(app, 2);
			Jobs.dialogOk(app);
			app.runUntil(() -> Jobs.dialogText().startsWith("Bạn không đủ tiền"), Jobs.WAIT_MS);
			assertEquals(5000, GameMidlet.gameData.stats[0]);
			Jobs.dialogOk(app);
			// the green shirt (600 xu)
			Jobs.useGridCell(app, 0);
			Jobs.dialogOk(app);
			app.runUntil(() -> GameMidlet.gameData.stats[0] == 4400, Jobs.WAIT_MS);
			assertEquals(4400, app.server.accountMoney("carol"));
			assertEquals("Áo xanh lá", SpriteTable.get(((unnamed.Attribute) GameMidlet.gameData.items.lastElement()).index).label);
			short[] worn = app.server.accountItems("carol");
			assertTrue(worn[worn.length - 1] == 25);
		} finally {
			app.stop();
		}
	}
}
