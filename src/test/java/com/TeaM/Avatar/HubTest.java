package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.AvatarMenuScreen;
import screen.Board;
import screen.ChatState;

import unnamed.ConfigData;
import unnamed.FrameImage;
import unnamed.Text;

/**
 * The mini-game hub: the casino's door opens "Danh sách trò chơi"; a game icon asks for the
 * game rooms (-1 [3]) and the game's room list shows; closing it brings the icons back; the back
 * key leaves the hub (-96) for the city, drawn at the full screen height again. The hub's icons
 * are drawn undimmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class HubTest {

	@Test
	public void hubListsTheGameRoomsAndLeavesForTheCity() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			int height = CanvasAvatar.screenHeight;
			CasinoJobs.openHub(app);
			assertTrue(AvatarMenuScreen.started);

			for (int icon : new int[] {0, 3}) {
				CasinoJobs.pickGame(app, icon);
				assertEquals(Text.boardNamesC[icon], ConfigData.selected);
				assertEquals(6, ConfigData.getInstance().entries.size());
				// Đóng: the rooms are left (-1 [9]) and the icons come back
				Jobs.softKey(app, 2);
				app.runUntil(() -> CanvasAvatar.popup == null && !CanvasAvatar.loading && CanvasAvatar.menuState == -1, Jobs.WAIT_MS);
			}
			// the first icon shows in its own colour: nothing dims the hub (ItemListScreen.render)
			AvatarMenuScreen hub = AvatarMenuScreen.instance;
			FrameImage icon = ((FrameImage[]) Jobs.field(hub, "menuIcons"))[0];
			int frame = (Integer) Jobs.field(hub, "selectedIcon") == 0 && !(Boolean) Jobs.field(hub, "selectionHidden") ? 1 : 0;
			int colour = icon.bitmap.getPixel(icon.frameWidth / 2, frame * icon.frameHeight + icon.frameHeight / 4);
			int x = (Integer) Jobs.field(hub, "gridLeft") - (Integer) Jobs.field(hub, "iconScroll");
			int y = (Integer) Jobs.field(hub, "gridTop") - icon.frameHeight / 4;
			app.runUntil(() -> app.pixel(x, y) == colour, Jobs.WAIT_MS);

			app.key(android.view.KeyEvent.KEYCODE_BACK);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertFalse(AvatarMenuScreen.started);
			assertEquals(50, Board.currentLevel);
			assertEquals(height, CanvasAvatar.screenHeight);
		} finally {
			app.stop();
		}
	}
}
