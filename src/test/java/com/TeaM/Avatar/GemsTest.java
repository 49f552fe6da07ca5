package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Character;
import unnamed.GameBoard;
import unnamed.ScrollMenu2;
import unnamed.Stage;
import unnamed.TeamScreen;

/**
 * The gem duel, against a second player who only asks for a new board (24) and ends the
 * turn (49): the player's swap (21) makes matches (64) that hurt the other player (the player
 * walks to it, hits and walks back to its place beside its bar), the turn goes round and comes
 * back; when the other player leaves, the result (51) pays the bet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class GemsTest {

	private static boolean settling(GameBoard board) {
		try {
			Field f = GameBoard.class.getDeclaredField("animating");
			f.setAccessible(true);
			return f.getBoolean(board);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether the member stands at its place beside its bar, 50 a scale unit above the menu line
	 * (a walk ends within a step of its end, and GameBoard takes 10 px as there).
	 */
	private static boolean atPlace(GameBoard board, Character member, boolean mine) {
		int barX = (Integer) Jobs.field(board, mine ? "playerBarX" : "enemyBarX");
		int halfBar = (Integer) Jobs.field(board, "barWidth") / 2;
		return Math.abs(member.posX - (mine ? barX - halfBar : barX + halfBar)) < 10
				&& member.posY == CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - 50 * Stage.uiScale;
	}

	@Test
	public void aSwapHurtsTheOtherPlayer() throws Exception {
		AppDriver app = CasinoJobs.sitDown("alice", 2);
		CasinoSeat bob = CasinoJobs.seat(app, "bob", 2);
		try {
			bob.play(21);
			GameBoard board = GameBoard.resetMemberFlags();
			int me = GameMidlet.gameData.id;
			int xu = TeamScreen.findMember(me).getActiveValue();
			CasinoJobs.start(app);
			for (int turn = 0; turn < 2; turn++) {
				app.runUntil(() -> board.focusedIndex == me && !settling(board), 2 * Jobs.WAIT_MS);
				Character mine = TeamScreen.findMember(me), theirs = TeamScreen.findMember(bob.player.id);
				int hp = theirs.hp;
				// the board is drawn (and rescaled once) before a gem is dragged on it
				Jobs.still(app, () -> Jobs.field(board, "boardX") + "," + Jobs.field(board, "boardY") + "," + Jobs.field(board, "tileSize"));
				assertTrue("both stand at their places", atPlace(board, mine, true) && atPlace(board, theirs, false));
				assertTrue(CasinoJobs.swapGems(app) != -1);
				// the hit: the player walks to the other one, and back to its place once it has hit
				app.runUntil(() -> Math.abs(mine.posX - theirs.posX) < 10, Jobs.WAIT_MS);
				// the table sees the swap (21) and, once no match is left, the turn end (49)
				app.runUntil(() -> bob.seen(21, in -> in.skipBytes(2) == 2 && in.readInt() == me), Jobs.WAIT_MS);
				app.runUntil(() -> bob.seen(49, in -> true), 2 * Jobs.WAIT_MS);
				assertTrue(theirs.hp < hp);
				app.runUntil(() -> mine.mode == 0 && atPlace(board, mine, true) && atPlace(board, theirs, false), Jobs.WAIT_MS);
			}
			bob.close();
			app.runUntil(() -> TeamScreen.findMember(me).getActiveValue() != xu, Jobs.WAIT_MS);
			assertEquals(xu + 100, TeamScreen.findMember(me).getActiveValue());
		} finally {
			bob.close();
			app.stop();
		}
	}
}
