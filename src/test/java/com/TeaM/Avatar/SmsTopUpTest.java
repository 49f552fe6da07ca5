package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The banker's top-up prompt (-54) shows its title; OK opens the SMS app with the server's number
 * and text. Nothing is credited: the money stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class SmsTopUpTest {

	@Test
	public void okOpensTheSmsApp() throws Exception {
		AppDriver app = Jobs.startAndLogIn("dave", "secret");
		try {
			Jobs.tapCharacter(app, Jobs.walkTo(app, 2000000003, 30));
			app.runUntil(() -> Jobs.dialogText().contains("AVATAR NAP dave"), Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			Intent sms = shadowOf(app.game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sms.getAction());
			assertEquals("smsto:8785", sms.getDataString());
			assertEquals("AVATAR NAP dave", sms.getStringExtra("sms_body"));
			app.run(1000);
			assertEquals(5000, GameMidlet.gameData.stats[0]);
			assertEquals(5000, app.server.accountMoney("dave"));
		} finally {
			app.stop();
		}
	}
}
