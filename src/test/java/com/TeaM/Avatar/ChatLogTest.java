package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatLogScreen;
import screen.FriendListScreen;

import unnamed.ChatLine;

/**
 * The chat log: from the friend list's menu, the messages exchanged with a friend come from
 * the server (-23) and the log screen lists their sender, text and time; Close goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class ChatLogTest {

	@Test
	public void theLogListsTheMessagesWithAFriend() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			SocialSteps.befriend(app, bob);
			bob.send(-6, GameMidlet.gameData.id, "hẹn gặp ở hồ");
			bob.send(-6, GameMidlet.gameData.id, "lúc 8 giờ");
			// the stand-in logs each line before it passes it on
			app.runUntil(() -> String.valueOf(((java.util.Hashtable) Jobs.field(screen.ChatScreen.getInstance(), "threads")).get(bob.id)).contains("lúc 8 giờ"), Jobs.WAIT_MS);
			SocialSteps.openFriendList(app);
			// menu entries: Chat, then the server's "Tin nhắn đã gửi"
			SocialSteps.friendMenu(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatLogScreen.instance, Jobs.WAIT_MS);
			Vector lines = (Vector) Jobs.field(ChatLogScreen.getInstance(), "lines");
			assertEquals(2, lines.size());
			ChatLine second = (ChatLine) lines.elementAt(1);
			assertEquals("bob", second.sender);
			assertEquals("lúc 8 giờ", second.text);
			assertEquals(11, second.time.length());
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == FriendListScreen.instance, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
