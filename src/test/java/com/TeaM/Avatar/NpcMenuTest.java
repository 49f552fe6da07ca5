package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatPopup;

import unnamed.MessageBox;

/**
 * Tapping the elder (-61) opens his option list (-59); the gift code row asks for a text (-60),
 * a wrong code is refused and the right one brings coins (-33) and a rich message (-58),
 * which its OK closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class NpcMenuTest {

	@Test
	public void giftCodeFromTheElder() throws Exception {
		AppDriver app = Jobs.startAndLogIn("erin", "secret");
		try {
			unnamed.Character elder = Jobs.walkTo(app, 2000000002, 30);
			for (String code : new String[] {"XYZ", "avatar"}) {
				Jobs.tapCharacter(app, elder);
				app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
				Jobs.tapPopupRow(app, 1);
				app.runUntil(() -> Jobs.dialogText().equals("Nhập mã quà tặng:"), Jobs.WAIT_MS);
				Jobs.type(app, CanvasAvatar.inputDialog.textBox, code);
				if (code.equals("XYZ")) {
					app.runUntil(() -> Jobs.dialogText().contains("không đúng"), Jobs.WAIT_MS);
					Jobs.dialogOk(app);
				}
			}
			app.runUntil(() -> CanvasAvatar.activeScreen == MessageBox.instance, Jobs.WAIT_MS);
			assertEquals(6000, GameMidlet.gameData.stats[0]);
			assertEquals(6000, app.server.accountMoney("erin"));
			assertTrue(CanvasAvatar.activePopup == null);
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.activeScreen == null, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
