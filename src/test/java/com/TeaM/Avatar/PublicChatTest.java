package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.ListScreen2;

import unnamed.Character;

/**
 * Public chat: what another player says shows as a bubble over them; the user's chat bar
 * sends the typed line, which the other player gets and which shows over the user's avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class PublicChatTest {

	@Test
	public void playersOnTheMapSeeEachOthersLines() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			bob.send(55, "chào alice");
			Character bobOnMap = Board.findActorById(bob.id);
			app.runUntil(() -> bobOnMap.currentBubble != null, Jobs.WAIT_MS);
			assertEquals("chào alice", String.join(" ", bobOnMap.currentBubble.lines));

			// the top bar's Chat opens the bar at the bottom; Done sends the line
			app.tap(260, 40);
			ListScreen2 bar = ListScreen2.getInstance();
			assertTrue(ListScreen2.transitioning);
			SocialSteps.typeAt(app, bar.textBox.left + bar.textBox.width / 2, bar.textBox.top + bar.textBox.height / 2, "chào bob");
			DataInputStream line = bob.take(55);
			assertEquals(GameMidlet.gameData.id, line.readInt());
			assertEquals("chào bob", line.readUTF());
			assertEquals("chào bob", String.join(" ", GameMidlet.gameData.currentBubble.lines));
			assertTrue(!ListScreen2.transitioning);
		} finally {
			app.stop();
		}
	}
}
