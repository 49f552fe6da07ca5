package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatScreen;
import screen.ChatState;

/**
 * Private messages: another player's message (-6) marks the top bar's message button; the
 * button opens the thread with that player, and the user's answer reaches them; after a message from
 * a third player, the button opens that newest thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class PrivateMessageTest {

	@Test
	public void aMessageIsReadAndAnswered() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			bob.send(-6, GameMidlet.gameData.id, "alice ơi, đi câu cá không?");
			app.runUntil(() -> ChatScreen.getInstance().showTick, Jobs.WAIT_MS);

			// the top bar's Msg button opens the thread
			app.tap(178, 40);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatScreen.instance, Jobs.WAIT_MS);
			assertTrue(!ChatScreen.getInstance().showTick);
			// the text box sits above the soft keys, across the screen
			SocialSteps.typeAt(app, CanvasAvatar.centerX, CanvasAvatar.screenHeight - CanvasAvatar.menuBarHeight - 40, "Đi chứ!");
			DataInputStream answer = bob.take(-6);
			assertEquals(GameMidlet.gameData.id, answer.readInt());
			assertEquals("alice", answer.readUTF());
			assertEquals("Đi chứ!", answer.readUTF());
			// the thread shown holds both lines
			java.util.Hashtable threads = (java.util.Hashtable) Jobs.field(ChatScreen.getInstance(), "threads");
			assertEquals("[bob: alice ơi, đi câu cá không?, alice: Đi chứ!]", threads.get(bob.id).toString());

			// a line from someone else: the button opens that newest thread
			Jobs.softKey(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			OtherPlayer carol = SocialSteps.withOtherPlayer(app, "carol");
			carol.send(-6, GameMidlet.gameData.id, "chào alice");
			app.runUntil(() -> ChatScreen.getInstance().showTick, Jobs.WAIT_MS);
			app.tap(178, 40);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatScreen.instance, Jobs.WAIT_MS);
			assertEquals(carol.id, Jobs.field(ChatScreen.getInstance(), "currentId"));
		} finally {
			app.stop();
		}
	}
}
