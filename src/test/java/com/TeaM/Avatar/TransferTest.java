package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Money transfer: the hub's fifth icon, an amount, "Bạn có chắc muốn chuyển tiền không ?"
 * and OK (-102). More than the farm holds is refused by the server; an amount it holds moves
 * into the account's money, the xu the tables play for, and the money the client keeps follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class TransferTest {

	@Test
	public void transferMovesMoneyIntoXuOrIsRefused() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			CasinoJobs.openHub(app);
			int money = GameMidlet.gameData.stats[0];

			// 10000 is more than the 2000 a new farm has
			CasinoJobs.transfer(app, 2);
			app.runUntil(() -> Jobs.dialogText().equals("Tài khoản của bạn không đủ tiền để chuyển."), Jobs.WAIT_MS);
			assertEquals(money, app.server.accountMoney("alice"));
			Jobs.softKey(app, 1);

			CasinoJobs.transfer(app, 1);
			app.runUntil(() -> Jobs.dialogText().startsWith("Đã chuyển 1.000 xu từ nông trại."), Jobs.WAIT_MS);
			assertTrue(Jobs.dialogText().contains("nông trại còn 1.000 xu"));
			assertEquals(money + 1000, GameMidlet.gameData.stats[0]);
			assertEquals(money + 1000, app.server.accountMoney("alice"));
		} finally {
			app.stop();
		}
	}
}
