package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChapterListScreen;
import screen.IntroScreen;
import screen.MenuScreen;
import screen.Message2;

import unnamed.ShowNameMenu;
import unnamed.SoundManager;

/** Key 3 on the intro picks the second region: the server list shows its servers, and one of them logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class RegionTest {

	@Test
	public void keyPicksTheRegion() throws Exception {
		AppDriver app = AppDriver.start(1);
		try {
			// the intro shows for 52 ticks; the key comes once its sound is set up (tick 15)
			app.runUntil(() -> SoundManager.soundPool != null, Jobs.WAIT_MS);
			assertEquals(IntroScreen.instance, CanvasAvatar.currentScreen);
			app.key(KeyEvent.KEYCODE_3);
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance, Jobs.WAIT_MS);
			assertEquals(1, ShowNameMenu.getInstance().toggles[4]);
			Jobs.fillLogin(app, "ivan", "pw");
			app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
			// the list drawn is the second region's: "International", then its server "Saigon"
			assertEquals("Saigon", GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][0][1]);
			Jobs.tapServerRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MenuScreen.instance, Jobs.WAIT_MS);
			assertEquals(0, app.server.accountItems("ivan").length);
		} finally {
			app.stop();
		}
	}
}
