package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.vn.vietnam.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.MapScreen;

import unnamed.GameUtil;
import unnamed.ShowNameMenu;
import unnamed.SoundManager;
import unnamed.Stage;

/**
 * The settings of the world map's menu ("Hiện tên"): names hidden and the volume stepped by tens
 * (never below 0); below 10 the music stops and no sound plays; leaving saves them in "ShowName",
 * and the next start reads them back and plays at the volume kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class SettingsTest {

	@Test
	public void settingsAreKeptForTheNextStart() throws Exception {
		AppDriver app = Jobs.start();
		try {
			Jobs.toWorldMap(app, "dave", "secret");
			// the first start plays at volume 50: the world map's music
			app.runUntil(SettingsTest::musicPlays, Jobs.WAIT_MS);
			openSettings(app);
			ShowNameMenu settings = ShowNameMenu.getInstance();
			assertEquals(50, settings.volume);
			tapArrow(app, 0, true);
			for (int i = 0; i < 6; i++) {
				tapArrow(app, 2, false);
			}
			assertEquals(1, settings.toggles[0]);
			assertEquals(0, settings.volume);
			// leaving below 10: the music stops and the soft key plays no sound
			shadowOf(SoundManager.soundPool).clearPlayed();
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance, Jobs.WAIT_MS);
			assertFalse(musicPlays());
			assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.drawable.snd_effect_touch));

			openSettings(app);
			tapArrow(app, 2, true);
			tapArrow(app, 2, true);
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance, Jobs.WAIT_MS);
			assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.drawable.snd_effect_touch));
			assertArrayEquals(new byte[] {20, 1, 0, 0, 0, 0}, GameUtil.readFileBytes("ShowName", CanvasAvatar.context));

			// the next start: the settings come back from the file and the music plays again
			app.close();
			Jobs.newProcess();
			ShowNameMenu.instance = null;
			app.launch();
			app.awaitGame();
			app.runUntil(() -> CanvasAvatar.currentScreen == MapScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			app.runUntil(SettingsTest::musicPlays, Jobs.WAIT_MS);
			openSettings(app);
			assertEquals(20, ShowNameMenu.getInstance().volume);
			assertEquals(1, ShowNameMenu.getInstance().toggles[0]);
		} finally {
			app.stop();
		}
	}

	/** The world map's menu (the top bar's menu button), then its row 3, "Hiện tên". */
	private static void openSettings(AppDriver app) throws InterruptedException {
		app.tap(45, 40);
		int rowHeight = 35 * Stage.uiScale;
		int menuY = (CanvasAvatar.screenHeight - 200 * Stage.uiScale) / 2;
		app.tap(CanvasAvatar.centerX, menuY + 10 + 3 * rowHeight + rowHeight / 2);
		app.runUntil(() -> CanvasAvatar.currentScreen == ShowNameMenu.instance, Jobs.WAIT_MS);
	}

	/** The left or right arrow of a settings row, where ShowNameMenu lays them out. */
	private static void tapArrow(AppDriver app, int row, boolean right) throws InterruptedException {
		int size = 200 * Stage.uiScale;
		int left = (CanvasAvatar.screenWidth - size) / 2;
		int top = (CanvasAvatar.screenHeight - size) / 2;
		int x = right ? left + size - 30 * Stage.uiScale : left + 90 * Stage.uiScale;
		app.tap(x, top + (row + 1) * size / 4);
	}

	/** Whether SoundManager's music player is playing. */
	private static boolean musicPlays() {
		try {
			java.lang.reflect.Field field = SoundManager.class.getDeclaredField("mediaPlayer");
			field.setAccessible(true);
			MediaPlayer player = (MediaPlayer) field.get(null);
			return player != null && player.isPlaying();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
