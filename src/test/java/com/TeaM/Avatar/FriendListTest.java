package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatScreen;
import screen.ChatState;
import screen.FriendListScreen;

import unnamed.Character;
import unnamed.MapCamera;
import unnamed.Stage;

/**
 * The friend list: a friend request (-20) the other player accepts (-19); the list (-18 → -81),
 * asked for again, shows the friend, opens a chat with them from its menu by the row, and deletes
 * them after the code's confirmation (-19 false), which the server takes and the buddy goes (-101).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FriendListTest {

	@Test
	public void aFriendIsListedChattedWithAndDeleted() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			// low in the city: the list's menu is placed by the list, not by the city's view
			for (int i = 0; i < 200 && MapCamera.getInstance().currentY < 300; i++) {
				app.key(20);
			}
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			// the list, opened before bob is a friend, is asked for again after he accepts alice's request
			SocialSteps.openFriendList(app);
			assertEquals(0, FriendListScreen.items.size());
			app.tap(CanvasAvatar.screenWidth - 25 * Stage.uiScale, 35 * Stage.uiScale);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 6);
			Jobs.tapDialogOk(app);
			bob.take(-19);
			bob.send(-19, GameMidlet.gameData.id, true);
			app.runUntil(() -> "bob đã đồng ý kết bạn với bạn.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			// the radial menu, still open, closes by a tap beside it
			app.tap(20, CanvasAvatar.screenHeight - 20);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			// the top bar's Menu opens the panel on its last page, the friends'
			app.tap(64, 35);
			app.runUntil(() -> CanvasAvatar.currentScreen == FriendListScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertEquals(1, FriendListScreen.items.size());
			Character friend = (Character) FriendListScreen.items.elementAt(0);
			assertEquals("bob", friend.label);
			assertEquals("Đang chơi", friend.status);

			// Menu → Chat: the thread with bob; Close comes back to the list
			SocialSteps.friendMenu(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatScreen.instance, Jobs.WAIT_MS);
			assertEquals("bob", ((java.util.Hashtable) Jobs.field(ChatScreen.getInstance(), "names")).get(bob.id));
			Jobs.softKey(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == FriendListScreen.instance, Jobs.WAIT_MS);

			// Menu → Xóa, then the right edge of bob's row asks; Có deletes
			SocialSteps.friendMenu(app, 3);
			app.tap(CanvasAvatar.listView.mapOriginX + CanvasAvatar.listView.viewHeight - 35, CanvasAvatar.listView.mapOriginY + 60);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Jobs.softKey(app, 0);
			bob.take(-101);
			assertEquals(0, FriendListScreen.items.size());
			app.runUntil(() -> ChatState.buddies.isEmpty(), Jobs.WAIT_MS);
			// the server no longer lists him
			FriendListScreen.getInstance().onTouchUp(3, 0);
			app.runUntil(() -> FriendListScreen.friends != null && FriendListScreen.friends.isEmpty(), Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
