package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;

import unnamed.FarmScreen;
import unnamed.Text;

/**
 * D10 invited: bob, in his house, invites the user by name (-75); the user's Yes to the
 * invitation (-69) goes to the house road, which brings them into bob's house; sent out by bob,
 * the user stands on the house road with bob's word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class HouseInvitedTest {

	@Test
	public void theInvitationsYesLeadsIntoTheHouse() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			bob.send(-65, bob.id);
			bob.take(-65);
			bob.send(-75, (byte) 0, "alice");
			assertEquals(GameMidlet.gameData.id, bob.take(-75).readInt());
			bob.send(-75, (byte) 1, "Mời bạn", GameMidlet.gameData.id);
			app.runUntil(() -> Text.confirmDialogText.equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			HouseSteps.waitForHouse(app);
			assertEquals(bob.id, SocialSteps.field(FarmScreen.instance, "ownerId"));
			app.runUntil(() -> Board.findActorById(bob.id) != null, Jobs.WAIT_MS);

			bob.send(-69, GameMidlet.gameData.id);
			Jobs.waitForMap(app, 21);
			app.runUntil(() -> "bob đã mời bạn ra khỏi nhà.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
