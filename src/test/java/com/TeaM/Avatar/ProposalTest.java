package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatState;

import unnamed.TextLine;

/**
 * D4 proposals from the radial menu: a friendship the other player declines brings the refusal;
 * a marriage proposal (-53) they accept makes them partners on both sides; a brotherhood the
 * other player proposes (-90) is accepted in the code's yes/no dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class ProposalTest {

	private static String dialogText() throws Exception {
		return String.join(" ", (String[]) SocialSteps.field(CanvasAvatar.inputDialog, "lines"));
	}

	@Test
	public void proposalsAreAnsweredOnBothSides() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			Peer bob = SocialSteps.withPeer(app, "bob");
			int alice = GameMidlet.gameData.id;

			// Làm quen: bob gets the request and declines it
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 6);
			assertEquals("Đã gửi yêu cầu.", dialogText());
			DataInputStream request = bob.await(-19).data;
			assertEquals(alice, request.readInt());
			assertEquals("alice", request.readUTF());
			SocialSteps.tapDialogCommand(app);
			bob.send(-19, alice, false);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("bob đã từ chối lời mời kết bạn.", dialogText());
			SocialSteps.tapDialogCommand(app);

			// Cầu hôn: bob says yes
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 0);
			DataInputStream invitation = bob.await(-53).data;
			assertEquals(0, invitation.readByte());
			assertEquals("alice cầu hôn bạn. Bạn có đồng ý không?", invitation.readUTF());
			SocialSteps.tapDialogCommand(app);
			bob.send(-53, (byte) 1);
			app.runUntil(() -> ChatState.buddies.size() == 1, Jobs.WAIT_MS);
			assertEquals("bob", ((TextLine) ChatState.buddies.elementAt(0)).label);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("bob và alice đã đính hôn.", dialogText());
			SocialSteps.tapDialogCommand(app);

			// Kết nghĩa from bob: the yes/no dialog, OK answers -90 [1]
			bob.send(-90, (byte) alice);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("bob muốn kết nghĩa anh em với bạn. Bạn có đồng ý không?", dialogText());
			SocialSteps.tapDialogCommand(app);
			DataInputStream done = bob.await(-90).data;
			assertEquals(1, done.readByte());
			assertEquals("alice và bob đã kết nghĩa anh em.", done.readUTF());
			app.runUntil(() -> ChatState.buddies.size() == 2, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
