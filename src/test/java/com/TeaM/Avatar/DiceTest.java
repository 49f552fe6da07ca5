package com.TeaM.Avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Game;
import unnamed.HandScreen;
import unnamed.TeamScreen;

/**
 * The betting game, against a second player at the table: betting opens, the player puts
 * chips on two faces and bets them (21), the table shows them; once both have bet the dice are
 * thrown and each face pays its chips once for every die that shows it, or takes them. The
 * table's seats are its own, not those of the other games' tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class DiceTest {

	@Test
	public void aRoundIsBetAndPaid() throws Exception {
		AppDriver app = CasinoJobs.sitDown("alice", 3);
		try (CasinoSeat bob = CasinoJobs.seat(app, "bob", 3)) {
			bob.play(22);
			Game game = Game.currentState();
			int me = GameMidlet.gameData.id;
			int xu = TeamScreen.findMember(me).getActiveValue();
			CasinoJobs.start(app);
			app.runUntil(() -> game.phase == 1, Jobs.WAIT_MS);
			CasinoJobs.tapFace(app, 0);
			CasinoJobs.tapFace(app, 0);
			CasinoJobs.tapFace(app, 3);
			// Đặt cược
			Jobs.softKey(app, 1);
			app.runUntil(() -> TeamScreen.isReady, 2 * Jobs.WAIT_MS);
			assertArrayEquals(new byte[] {2, 0, 0, 1, 0, 0}, game.grid[0]);

			Field f = Game.class.getDeclaredField("dice");
			f.setAccessible(true);
			byte[] dice = (byte[]) f.get(game);
			int change = 0;
			int[] chips = {2, 0, 0, 1, 0, 0};
			for (int face = 0; face < 6; face++) {
				int shown = 0;
				for (byte d : dice) {
					shown += d == face ? 1 : 0;
				}
				change += chips[face] * 100 * (shown > 0 ? shown : -1);
			}
			assertEquals(xu + change, TeamScreen.findMember(me).getActiveValue());
			// each table keeps its own seats: this one's five, the 13-card table's four (top centre)
			assertEquals(CanvasAvatar.screenWidth / 4, game.seatPositions[0].x);
			assertEquals(CanvasAvatar.centerX, HandScreen.resetMemberFlags().seatPositions[0].x);
		} finally {
			app.stop();
		}
	}
}
