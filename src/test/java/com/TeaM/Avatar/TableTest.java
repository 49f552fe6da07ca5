package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ConfigData;
import unnamed.HandScreen;
import unnamed.Map;
import unnamed.TeamScreen;
import unnamed.Text;

/**
 * Rooms and tables: the room list (6) and the table list (7) show; the player who sits at an
 * empty table owns it (8), sees its money in xu and its info (34); a second player joins (12),
 * talks (9) and gets ready (16); the owner sets the bet (19) and the seats (56), which the other
 * sees; starting before everyone is ready shows the code's own message; the owner kicks (11);
 * leaving (15) hands the table on (14) and shows the table list again; a wrong password at a
 * locked table leaves the player on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class TableTest {

	@Test
	public void playersMeetAtATable() throws Exception {
		AppDriver app = CasinoJobs.sitDown("alice", 0);
		try (CasinoSeat bob = CasinoSeat.enter(app, "bob", 1000, 0)) {
			int me = GameMidlet.gameData.id;
			assertEquals(HandScreen.resetMemberFlags(), CanvasAvatar.currentScreen);
			assertEquals(me, TeamScreen.activePlayerId);
			// the table money is the account's, in xu (-4 brings no lượng)
			assertEquals("Xu", Text.goldUnit());

			// Menu, "Chọn" (the owner alone: options, Chọn, chat): the player's info (34)
			CasinoJobs.tapTableIcon(app, 1);
			CasinoJobs.tapMenuRow(app, 1);
			app.runUntil(() -> Jobs.dialogText().startsWith("Tên: alice. Giá: " + app.server.accountMoney("alice") + "$. Level: 1+0%."), Jobs.WAIT_MS);
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);

			bob.sit(0, 0);
			app.runUntil(() -> TeamScreen.findMember(bob.player.id) != null, Jobs.WAIT_MS);
			bob.send(bob.table(9).u("chào alice"));
			app.runUntil(() -> TeamScreen.findMember(bob.player.id).currentBubble != null, Jobs.WAIT_MS);
			assertEquals("chào alice", String.join(" ", TeamScreen.findMember(bob.player.id).currentBubble.lines));

			// the owner's options: the bet, typed into the prompt
			CasinoJobs.tapTableIcon(app, 1);
			CasinoJobs.tapMenuRow(app, 0);
			CasinoJobs.tapMenuRow(app, 0);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "500");
			Jobs.softKey(app, 1);
			DataInputStream bet = bob.await(19, in -> in.readByte() == 0 && in.readByte() == 0);
			assertEquals(500, bet.readInt());

			// and three seats (the second of 2, 3, 4): the table is sent again
			CasinoJobs.tapTableIcon(app, 1);
			CasinoJobs.tapMenuRow(app, 0);
			CasinoJobs.tapMenuRow(app, 1);
			CasinoJobs.tapListRow(app, 1);
			bob.await(8, in -> in.readByte() == 0 && in.readByte() == 0);

			// not everyone is ready: the code's own message
			Jobs.softKey(app, 1);
			app.runUntil(() -> Jobs.dialogText().equals(Text.notAllReady), Jobs.WAIT_MS);
			Jobs.softKey(app, 1);
			bob.ready(true);
			app.runUntil(() -> TeamScreen.findMember(bob.player.id).isBoss, Jobs.WAIT_MS);

			// the owner kicks the other player out
			CasinoJobs.tapTableIcon(app, 1);
			CasinoJobs.tapMenuRow(app, 1);
			CasinoJobs.tapListRow(app, 0);
			bob.await(11, in -> in.readByte() == 0 && in.readByte() == 0 && in.readInt() == bob.player.id);
			app.runUntil(() -> TeamScreen.findMember(bob.player.id) == null, Jobs.WAIT_MS);

			// back at the table, bob stays when alice leaves: the table is his
			bob.sit(0, 0);
			app.runUntil(() -> TeamScreen.findMember(bob.player.id) != null, Jobs.WAIT_MS);
			CasinoJobs.tapTableIcon(app, 0);
			DataInputStream left = bob.await(14, in -> in.readInt() == me);
			assertEquals(bob.player.id, left.readInt());
			app.runUntil(() -> CanvasAvatar.popup == Map.getInstance() && !CanvasAvatar.loading, Jobs.WAIT_MS);
			// the table list shows one player left at the table, of three seats
			assertEquals(1, ((unnamed.Tile) Map.getInstance().entries.elementAt(0)).x);
			assertEquals(3, ((unnamed.Tile) Map.getInstance().entries.elementAt(0)).y);

			// bob locks his table (18; the seats, answered, follow it); alice, back in the room,
			// gives a wrong password: refused, she stays on the table list
			bob.send(bob.table(18).u("bob"));
			bob.send(bob.table(56).b(3));
			bob.await(8, in -> in.readByte() == 0 && in.readByte() == 0);
			Jobs.softKey(app, 2);
			app.runUntil(() -> CanvasAvatar.popup == ConfigData.getInstance(), Jobs.WAIT_MS);
			CasinoJobs.enterRoom(app, 0);
			CasinoJobs.tapTable(app, 0);
			app.runUntil(() -> Jobs.dialogText().equals(Text.passwordLabel), Jobs.WAIT_MS);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "alice");
			app.runUntil(() -> Jobs.dialogText().equals("Sai mật khẩu."), Jobs.WAIT_MS);
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			assertEquals(Map.getInstance(), CanvasAvatar.popup);
		} finally {
			app.stop();
		}
	}
}
