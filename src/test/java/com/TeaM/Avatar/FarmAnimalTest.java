package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.FarmScreen;

import unnamed.IdRecord;
import unnamed.ItemGridMenu;
import unnamed.Monster;
import unnamed.ScrollMenu2;
import unnamed.Text;

/**
 * A chicken bought for gold, fed from the bag, its product collected into the store and sold from
 * the warehouse at the price it shows, then the chicken sold; a
 * pig with no pig feed in the bag gets the code's message and the shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FarmAnimalTest {

	@Test
	public void buyFeedCollectAndSell() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			Farms.openFarm(app, Farms.OWN_GATE);
			// the chicken (animals' cell 0), paid with gold: the coins stay
			Farms.buy(app, 1, 0, 1);
			assertEquals(1, FarmScreen.farmEntities.size());
			assertEquals(2000, GameMidlet.gameData.assets[1]);
			Monster chicken = FarmScreen.findEntityByUid(0);

			Farms.tapAnimal(app, 0);
			Farms.pick(app, "Ăn");
			app.runUntil(() -> IdRecord.findById(FarmScreen.bagItems, 10).extra == 2, Jobs.WAIT_MS);
			assertFalse(chicken.recruitable);
			app.server.passTime(31);
			app.runUntil(() -> chicken.itemSlots[0], Jobs.WAIT_MS);
			Farms.tapAnimal(app, 0);
			Farms.pick(app, "Lấy");
			app.runUntil(() -> FarmScreen.findItem((short) 50) != null, Jobs.WAIT_MS);
			assertEquals(2, FarmScreen.findItem((short) 50).extra);

			// the warehouse's produce tab: the eggs at the price of the chicken's product in the catalogue, which selling pays
			Farms.farmMenu(app, Text.warehouse);
			app.tap(659, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight / 2);
			app.runUntil(() -> FarmScreen.findItem((short) 50).values[0] != 0, Jobs.WAIT_MS);
			assertEquals(20, FarmScreen.findItem((short) 50).values[0]);
			Farms.pickCell(app, 0);
			Farms.awaitDialog(app, Text.sellQuestion);
			Jobs.dialogOk(app);
			app.runUntil(() -> GameMidlet.gameData.assets[1] == 2040, Jobs.WAIT_MS);
			Farms.closeGrid(app);

			Farms.tapAnimal(app, 0);
			Farms.pick(app, "Bán");
			app.runUntil(() -> FarmScreen.farmEntities.isEmpty(), Jobs.WAIT_MS);
			assertEquals(2190, GameMidlet.gameData.assets[1]);

			// the pig (cell 1) for coins; nothing in the bag it eats
			Farms.buy(app, 1, 1, 0);
			Farms.tapAnimal(app, 0);
			Farms.pick(app, "Ăn");
			Farms.awaitDialog(app, "Kho của bạn đã hết thức ăn, xin vào cửa hàng để mua.");
			assertEquals(ItemGridMenu.getInstance(), CanvasAvatar.currentScreen);
		} finally {
			app.stop();
		}
	}
}
