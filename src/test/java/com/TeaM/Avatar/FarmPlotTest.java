package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.FarmScreen;

import unnamed.IdRecord;
import unnamed.TimedSlot;

/**
 * A tool bought, a carrot planted and watered; the tool on a plot without bugs gets the server's
 * reason; the carrot grows (its growth frame), weeds come (the status icon), and its harvest goes
 * to the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FarmPlotTest {

	@Test
	public void plantWaterTreatAndHarvest() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			Farms.openFarm(app, Farms.OWN_GATE);
			// the pesticide (cell 8) for coins
			Farms.buy(app, 0, 8, 0);
			assertEquals(1970, GameMidlet.gameData.assets[1]);
			assertEquals(1, IdRecord.findById(FarmScreen.bagItems, 21).extra);
			Farms.closeGrid(app);

			TimedSlot plot = (TimedSlot) FarmScreen.plots.elementAt(0);
			Farms.tapPlot(app, 0);
			Farms.pick(app, "Cà rốt");
			app.runUntil(() -> IdRecord.findById(FarmScreen.bagItems, 1).extra == 3, Jobs.WAIT_MS);
			assertEquals(1, plot.buildingId);
			Farms.tapPlot(app, 0);
			Farms.pick(app, "Tưới nước");
			app.runUntil(() -> plot.energyPercent == 100, Jobs.WAIT_MS);

			Farms.tapPlot(app, 0);
			Farms.pick(app, "Thuốc trừ sâu");
			Farms.awaitDialog(app, "Cây này không có sâu.");
			Jobs.tapDialogOk(app);

			// half an hour: the carrot grows and weeds come (its badge); three hours: ripe
			app.server.passTime(30);
			app.runUntil(() -> plot.hasBadge && plot.progressPercent > 33 && plot.iconId > 1, Jobs.WAIT_MS);
			app.server.passTime(150);
			app.runUntil(() -> plot.progressPercent == 100, Jobs.WAIT_MS);
			Farms.tapPlot(app, 0);
			Farms.pick(app, "Thu hoạch");
			app.runUntil(() -> FarmScreen.findItem((short) 1) != null, Jobs.WAIT_MS);
			assertEquals(6, FarmScreen.findItem((short) 1).extra);
			assertEquals(-1, plot.buildingId);
		} finally {
			app.stop();
		}
	}
}
