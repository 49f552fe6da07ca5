package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatState;
import screen.ItemWheelScreen;

import unnamed.TextLine;

/**
 * Proposals from the radial menu: a friendship the other player declines brings the refusal;
 * a marriage proposal (-53) they accept makes them partners on both sides, and the officiant
 * starts their wedding (93); a brotherhood the other player proposes (-90) is accepted in the
 * code's yes/no dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class ProposalTest {

	@Test
	public void proposalsAreAnsweredOnBothSides() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			int alice = GameMidlet.gameData.id;

			// Làm quen: bob gets the request and declines it
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 6);
			assertEquals("Đã gửi yêu cầu.", Jobs.dialogText());
			DataInputStream request = bob.take(-19);
			assertEquals(alice, request.readInt());
			assertEquals("alice", request.readUTF());
			Jobs.tapDialogOk(app);
			bob.send(-19, alice, false);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("bob đã từ chối lời mời kết bạn.", Jobs.dialogText());
			Jobs.tapDialogOk(app);

			// Cầu hôn: bob says yes
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 0);
			DataInputStream invitation = bob.take(-53);
			assertEquals(0, invitation.readByte());
			assertEquals("alice cầu hôn bạn. Bạn có đồng ý không?", invitation.readUTF());
			Jobs.tapDialogOk(app);
			bob.send(-53, (byte) 1);
			app.runUntil(() -> ChatState.buddies.size() == 1, Jobs.WAIT_MS);
			assertEquals("bob", ((TextLine) ChatState.buddies.elementAt(0)).label);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("bob và alice đã đính hôn.", Jobs.dialogText());
			Jobs.tapDialogOk(app);

			// the wedding: the officiant (id -100) offers it; OK starts it for the pair (93)
			if (CanvasAvatar.currentScreen == ItemWheelScreen.instance) {
				app.tap(20, CanvasAvatar.screenHeight - 20);
			}
			Jobs.tapCharacter(app, Jobs.walkTo(app, -100, 30));
			app.runUntil(() -> "B\u1ea1n c\u00f3 mu\u1ed1n b\u1ea5t \u0111\u1ea7u l\u1ec3 c\u01b0\u1edbi kh\u00f4ng ?".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			app.runUntil(() -> ChatState.locked, Jobs.WAIT_MS);
			assertEquals(alice, ChatState.firstPartner);
			assertEquals(bob.id, ChatState.secondPartner);

			// Kết nghĩa from bob: the yes/no dialog, OK answers -90 [1]
			bob.send(-90, (byte) alice);
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("bob muốn kết nghĩa anh em với bạn. Bạn có đồng ý không?", Jobs.dialogText());
			Jobs.tapDialogOk(app);
			DataInputStream done = bob.take(-90);
			assertEquals(1, done.readByte());
			assertEquals("alice và bob đã kết nghĩa anh em.", done.readUTF());
			app.runUntil(() -> ChatState.buddies.size() == 2, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
