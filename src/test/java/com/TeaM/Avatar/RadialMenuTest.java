package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatPopup;
import screen.ChatState;
import screen.ItemWheelScreen;

import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.ScrollMenu2;
import unnamed.Stage;

/**
 * The menu on another player: tapping them opens the radial menu around them with the
 * entries the code builds; its profile entry asks the server (-22) and shows their info. A
 * server character (id above 2e9) is asked for with -61 instead, and the server's menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class RadialMenuTest {

	@Test
	public void tappingAPlayerOpensTheirMenu() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			SocialSteps.openWheel(app, bob.id);
			assertEquals(bob.id, ChatState.selectedCharacter.id);
			Vector items = (Vector) Jobs.field(ItemWheelScreen.getInstance(), "items");
			StringBuilder labels = new StringBuilder();
			for (int i = 0; i < items.size(); i++) {
				labels.append(((MenuItem) items.elementAt(i)).label).append('|');
			}
			assertEquals("Cầu hôn|Xem thông tin|Trao đổi|Làm mới|Kết nghĩa|Tặng quà|Làm quen|Khác...|", labels.toString());
			SocialSteps.tapWheelItem(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertEquals("bob", ((String[]) Jobs.field(ItemGridMenu.getInstance(), "tabNames"))[0]);
			// the profile brings bob's progress and five stats
			byte[] stats = app.server.accountStats("bob");
			assertEquals(stats[0], ChatState.selectedCharacter.levelProgress);
			assertArrayEquals(Arrays.copyOfRange(stats, 1, 6), ChatState.selectedCharacter.extraData);
			// and its panel draws them: each stat's icon shows in its slot, 23 px a scale unit apart
			Object panel = ((Vector) Jobs.field(ItemGridMenu.getInstance(), "fallbackItems")).elementAt(0);
			Bitmap[] icons = (Bitmap[]) Jobs.field(panel, "icons");
			int scale = Stage.uiScale;
			// (the city's weather falls over the panel too: a flake may cover an icon in one frame)
			app.runUntil(() -> {
				Bitmap screen = app.screen();
				for (int k = 0; k < icons.length; k++) {
					if (icons[k].getPixel(icons[k].getWidth() / 2, icons[k].getHeight() / 2)
							!= screen.getPixel(CanvasAvatar.listView.mapOriginX + 23 * scale / 2 + 8 * scale, CanvasAvatar.listView.mapOriginY + 23 * scale / 2 - 20 * scale + k * 23 * scale)) {
						return false;
					}
				}
				return true;
			}, Jobs.WAIT_MS);
			assertTrue("icons below the tab", CanvasAvatar.listView.mapOriginY + 23 * scale / 2 - 20 * scale - icons[0].getHeight() / 2 >= ItemGridMenu.panelY + ScrollMenu2.itemHeight);
			// and its name button stands centred under the character's frame, clear of the bars
			Bitmap back = (Bitmap) Jobs.field(panel, "backImage");
			MenuItem button = ItemGridMenu.getInstance().leftButton;
			app.runUntil(() -> button.paramA == ItemGridMenu.panelX + ItemGridMenu.panelWidth - back.getWidth() / 2 - 20 * scale, Jobs.WAIT_MS);
			Jobs.closePanel(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);

			// a character of the server (id above 2e9) gets no menu: -61 asks the server for its own
			Jobs.tapCharacter(app, Jobs.walkTo(app, 2000000001, 30));
			app.runUntil(() -> CanvasAvatar.activeMenu == ChatPopup.getInstance(), Jobs.WAIT_MS);
			assertEquals(2000000001, ChatState.selectedCharacter.id);
			assertEquals(ChatState.instance, CanvasAvatar.currentScreen);
		} finally {
			app.stop();
		}
	}
}
