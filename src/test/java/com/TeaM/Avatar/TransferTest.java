package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * D7 money transfer: the hub's fifth icon, an amount, "Bạn có chắc muốn chuyển tiền không ?"
 * and OK (-102). More than the account holds is refused by the server; an amount it holds moves
 * into the xu the tables play for, and the money and xu the client keeps follow.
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
			int xu = GameMidlet.gameData.stats[3];

			// 10000 is more than the 5000 a new account has
			CasinoJobs.transfer(app, 2);
			app.runUntil(() -> Jobs.dialogText().equals("Tài khoản của bạn không đủ tiền để chuyển."), Jobs.WAIT_MS);
			assertEquals(money, app.server.accountMoney("alice"));
			Jobs.softKey(app, 1);

			CasinoJobs.transfer(app, 1);
			app.runUntil(() -> Jobs.dialogText().startsWith("Đã chuyển 1.000 xu."), Jobs.WAIT_MS);
			assertTrue(Jobs.dialogText().contains("còn 4.000"));
			assertEquals(money - 1000, GameMidlet.gameData.stats[0]);
			assertEquals(xu + 1000, GameMidlet.gameData.stats[3]);
			assertEquals(money - 1000, app.server.accountMoney("alice"));
		} finally {
			app.stop();
		}
	}
}
