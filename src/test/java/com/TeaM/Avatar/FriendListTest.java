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

/**
 * D4 the friend list: a friend request (-19) accepted in its dialog; the list (-18 → -81) shows
 * the friend, opens a chat with them, and deletes them after the code's confirmation (-19 false),
 * which the server takes and the buddy goes (-101).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class FriendListTest {

	@Test
	public void aFriendIsListedChattedWithAndDeleted() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			SocialSteps.befriend(app, bob);
			SocialSteps.openFriendList(app);
			assertEquals(1, FriendListScreen.items.size());
			Character friend = (Character) FriendListScreen.items.elementAt(0);
			assertEquals("bob", friend.label);
			assertEquals("Đang chơi", friend.status);

			// Menu → Chat: the thread with bob; Close comes back to the list
			SocialSteps.friendMenu(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatScreen.instance, Jobs.WAIT_MS);
			assertEquals("bob", ((java.util.Hashtable) SocialSteps.field(ChatScreen.getInstance(), "names")).get(bob.id));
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
