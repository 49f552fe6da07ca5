package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.MovingPoint;

import unnamed.HandScreen;
import unnamed.TeamScreen;
import unnamed.Text;

/**
 * The 13-card game, against a second player at the table: the deal shows 13 cards; the player
 * raises a card and plays it, a card lower than the one on the table is refused with the code's
 * own bubble, a pass asks first, a turn left to run out passes; when a hand is empty the ranks
 * and the xu won or lost show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class CardsTest {

	private static byte[] onTable() throws ReflectiveOperationException {
		Field f = HandScreen.class.getDeclaredField("previewBytes");
		f.setAccessible(true);
		return (byte[]) f.get(HandScreen.resetMemberFlags());
	}

	@Test
	public void aGameIsPlayedToTheEnd() throws Exception {
		AppDriver app = CasinoJobs.sitDown("alice", 0);
		try (CasinoSeat bob = CasinoJobs.seat(app, "bob", 0)) {
			bob.play(3);
			HandScreen table = HandScreen.resetMemberFlags();
			int me = GameMidlet.gameData.id;
			int xu = TeamScreen.findMember(me).getActiveValue();
			CasinoJobs.start(app);
			assertEquals(13, CasinoJobs.hand().size());

			boolean refused = false;
			boolean timedOut = false;
			boolean passed = false;
			while (!TeamScreen.isReady) {
				app.runUntil(() -> table.dragX == me || TeamScreen.isReady, 2 * Jobs.WAIT_MS);
				if (TeamScreen.isReady) {
					break;
				}
				byte[] last = onTable();
				int lowest = CasinoJobs.hand().firstElement().pathIndex;
				if (!refused && last.length == 1 && lowest < last[0]) {
					refused = true;
					CasinoJobs.tapCard(app, lowest);
					Jobs.softKey(app, 1);
					app.runUntil(() -> GameMidlet.gameData.currentBubble != null
							&& String.join(" ", GameMidlet.gameData.currentBubble.lines).equals(Text.notSameOrSmaller), Jobs.WAIT_MS);
					CasinoJobs.tapCard(app, lowest);
				}
				int play = -1;
				for (MovingPoint card : CasinoJobs.hand()) {
					if (play == -1 && (last.length == 0 || last.length == 1 && card.pathIndex > last[0])) {
						play = card.pathIndex;
					}
				}
				if (last.length > 0 && !timedOut) {
					// the turn runs out: the client passes
					timedOut = true;
					play = -1;
				} else if (last.length > 0 && (!passed || play == -1)) {
					// Bỏ lượt, then OK of "skip?"
					passed = true;
					play = -1;
					Jobs.softKey(app, 2);
					app.runUntil(() -> Jobs.dialogText().equals(Text.skipQuestion), Jobs.WAIT_MS);
					Jobs.softKey(app, 0);
				} else {
					CasinoJobs.tapCard(app, play);
					Jobs.softKey(app, 1);
				}
				// the table sees the play (21) or the pass (49)
				int type = play != -1 ? 21 : 49;
				app.runUntil(() -> bob.seen(type, in -> in.skipBytes(2) == 2 && in.readInt() == me), 2 * Jobs.WAIT_MS);
			}
			app.runUntil(() -> GameMidlet.gameData.currentBubble != null
					&& String.join(" ", GameMidlet.gameData.currentBubble.lines).startsWith(Text.rankPrefix), Jobs.WAIT_MS);
			int change = TeamScreen.findMember(me).getActiveValue() - xu;
			assertTrue("xu " + change, change == 100 || change == -100);
			assertTrue(refused && timedOut && passed);
		} finally {
			app.stop();
		}
	}
}
