package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;

import unnamed.Character;

/** A second player on the same map appears with its name, walks, and disappears when it leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class OtherPlayersTest {

	@Test
	public void anotherPlayerComesWalksAndLeaves() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			Character me = GameMidlet.gameData;
			OtherPlayer bob = OtherPlayer.logIn(app.server.gamePort(), "bob", "pw");
			bob.enterMap(50, me.posX - 96, me.posY);
			app.runUntil(() -> Board.findActorById(bob.id) != null, Jobs.WAIT_MS);
			Character shown = Board.findActorById(bob.id);
			assertEquals("bob", shown.label);
			assertEquals(me.posX - 96, shown.posX);
			bob.walkTo(me.posX - 96, me.posY - 48);
			// it walks up to within a step of the point
			app.runUntil(() -> Math.abs(shown.posY - (me.posY - 48)) <= shown.step && shown.state == 0, Jobs.WAIT_MS);
			bob.close();
			app.runUntil(() -> Board.findActorById(bob.id) == null && !Board.actors.contains(shown), Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
