package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.FarmScreen;

import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.Text;
import unnamed.TimedSlot;

/**
 * Cooking (a recipe without its materials gets the code's message; soup from the harvest, done at
 * once for gold, stored; the farm's level-up toast), the storehouse upgraded and finished (83), a
 * plot raised, land bought, and a withered plot cleared in the currency picked in the pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FarmKitchenTest {

	@Test
	public void cookUpgradeExpandAndPay() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			Farms.openFarm(app, Farms.OWN_GATE);
			for (int i = 0; i < 2; i++) {
				Farms.tapPlot(app, i);
				Jobs.notePackets();
				Farms.pick(app, "Cà rốt");
				// planted on the stand-in (65) before its clock moves on
				Jobs.awaitPacket(app, 65);
			}
			app.server.passTime(110);
			app.runUntil(() -> ((TimedSlot) FarmScreen.plots.elementAt(0)).progressPercent == 100, Jobs.WAIT_MS);
			Farms.tapPlot(app, 0);
			Farms.pick(app, Text.harvest);
			app.runUntil(() -> FarmScreen.findItem((short) 1) != null, Jobs.WAIT_MS);

			// corn cake (cell 0) lacks its corn; soup (cell 1) takes 3 carrots
			Farms.farmMenu(app, Text.cooking);
			Farms.pickCell(app, 0);
			Farms.awaitDialog(app, Text.notEnough + "Ngô");
			Jobs.tapDialogOk(app);
			Farms.pickCell(app, 1);
			app.runUntil(() -> FarmScreen.stat == 2 && FarmScreen.findItem((short) 1).extra == 3, Jobs.WAIT_MS);
			Farms.closeGrid(app);
			Farms.farmMenu(app, Text.cooking);
			Farms.selectCell(app, 1);
			MenuItem quick = ItemGridMenu.getInstance().centerButton;
			assertEquals(Text.quickCooking, quick.label);
			app.tap(quick.paramA, quick.paramB);
			app.runUntil(() -> FarmScreen.stat == 0 && FarmScreen.findStoredItem((short) 101) != null, Jobs.WAIT_MS);
			assertTrue(Farms.toast().contains("lên cấp 2"));
			Farms.closeGrid(app);

			// the storehouse: coins, its countdown, 83 when it ends
			Farms.farmMenu(app, Text.upgradeStore);
			app.runUntil(() -> FarmScreen.hud.remainingSeconds == 30 * 60, Jobs.WAIT_MS);
			// 2000 and the level's 200, less 500
			assertEquals(1700, GameMidlet.gameData.assets[1]);
			app.server.passTime(30);
			FarmScreen.hud.remainingSeconds = 1;
			app.runUntil(() -> FarmScreen.hud.level == 2, Jobs.WAIT_MS);

			// an empty plot's level, then land (an unbought plot), each after its question
			Farms.tapPlot(app, 2);
			Farms.pick(app, Text.upgradeStore);
			Farms.awaitDialog(app, "Nâng ô đất số 1 lên cấp 2 với giá 200 xu?");
			Jobs.softKey(app, 0);
			app.runUntil(() -> ((TimedSlot) FarmScreen.plots.elementAt(0)).level == 2, Jobs.WAIT_MS);
			Farms.tapPlot(app, 8);
			Farms.awaitDialog(app, "Mua thêm 4 ô đất với giá 1.000 xu?");
			Jobs.softKey(app, 0);
			app.runUntil(() -> FarmScreen.cellPixels == 12, Jobs.WAIT_MS);
			assertEquals(500, GameMidlet.gameData.assets[1]);

			// the second carrot withers; clearing it asks, and Hủy pays gold, not coins
			app.server.passTime(13 * 60);
			// the stand-in's timer sends the plot's new state (78)
			app.runUntil(() -> ((TimedSlot) FarmScreen.plots.elementAt(1)).progressPercent >= 100, Jobs.WAIT_MS);
			int gold = GameMidlet.gameData.assets[2];
			Farms.tapPlot(app, 1);
			Farms.pick(app, Text.harvest);
			Farms.awaitDialog(app, "Cà rốt đã héo. Dọn ô đất: OK trả 20 xu, Hủy trả 1 lượng.");
			Jobs.softKey(app, 2);
			app.runUntil(() -> ((TimedSlot) FarmScreen.plots.elementAt(1)).buildingId == -1 && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertEquals(gold - 1, GameMidlet.gameData.assets[2]);
			assertEquals(500, GameMidlet.gameData.assets[1]);
		} finally {
			app.stop();
		}
	}
}
