package com.TeaM.Avatar;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.BaseScreen;
import screen.ChatState;

import unnamed.ItemGridMenu;
import unnamed.ScrollMenu2;
import unnamed.Stage;

/**
 * The city panel (the top bar's menu) shows the player's money, stamina and xu over its menu page,
 * and on its "Thông tin" page the progress to the next level and the five stats as bars inside the
 * panel, all as the login (-4) sent them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class OwnStatsTest {
	/** The colour FarmMainMenu.drawText fills a stat bar with. */
	private static final int FILL = -16730132;

	@Test
	public void ownStatsShowTheLoginValues() throws Exception {
		AppDriver app = Jobs.startAndLogIn("erin", "secret");
		try {
			app.tap(45, 40);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.instance, Jobs.WAIT_MS);
			tapTab(app, 5);
			app.runUntil(() -> ItemGridMenu.tabIndex == 5, Jobs.WAIT_MS);
			byte[] stats = app.server.accountStats("erin");
			int width = ChatState.barImage.getWidth();
			int x = CanvasAvatar.listView.mapOriginX + ItemGridMenu.panelWidth / 2 + 7 - width / 2 + 4;
			int row = (ItemGridMenu.panelHeight - ItemGridMenu.headerHeight - (BaseScreen.padding << 1)) / 7;
			int y = CanvasAvatar.listView.mapOriginY + row / 2 - ChatState.barImage.getHeight() / 2 + 10;
			int[] expected = new int[stats.length];
			for (int i = 0; i < stats.length; i++) {
				expected[i] = Math.min(stats[i] * width / 100, width - 8);
			}
			// the city's weather falls over the panel too: a flake may cover a bar in one frame
			app.runUntil(() -> Arrays.equals(expected, filled(app.screen(), x, y, row)), Jobs.WAIT_MS);
			assertTrue("last bar inside the panel", y + (stats.length - 1) * row < ItemGridMenu.panelY + ItemGridMenu.panelHeight);
		} finally {
			app.stop();
		}
	}

	/** How far each bar is filled, read along its row from x. */
	private static int[] filled(Bitmap screen, int x, int y, int row) {
		int[] filled = new int[6];
		for (int i = 0; i < filled.length; i++) {
			while (screen.getPixel(x + filled[i], y + i * row) == FILL) {
				filled[i]++;
			}
		}
		return filled;
	}

	/** Taps tab i of the panel, where ScrollMenu2 lays its tabs out. */
	private static void tapTab(AppDriver app, int i) throws Exception {
		int start = field("slotStartX");
		int stride = field("slotStride");
		app.tap(Math.min(AppDriver.WIDTH - 1, start + ScrollMenu2.getInstance().x + stride * i + stride / 2),
				ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight / 2);
	}

	private static int field(String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = ScrollMenu2.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(null);
	}
}
