package com.TeaM.Avatar;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.MovingPoint;

import unnamed.GameRoom;
import unnamed.TeamScreen;
import unnamed.Text;

/**
 * The meld game, against a second player who draws and throws back what he drew: the player
 * draws (63) and throws a raised card (21) each turn, throwing with none raised is refused with
 * the code's own bubble; after the throws, nothing laid down or added, the result (51) shows and
 * the xu won or lost follow. Each step waits for the soft key the client shows for it: the other
 * player's whole turn can pass between two frames, so the turn alone says nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class MeldsTest {

	@SuppressWarnings("unchecked")
	private static Vector<MovingPoint> hand() {
		try {
			Field f = GameRoom.class.getDeclaredField("hand");
			f.setAccessible(true);
			return (Vector<MovingPoint>) f.get(GameRoom.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the table's centre soft key shows that command. */
	private static boolean shows(String label) {
		return GameRoom.getInstance().centerButton != null && GameRoom.getInstance().centerButton.label.equals(label);
	}

	@Test
	public void aRoundIsPlayedToTheResult() throws Exception {
		AppDriver app = CasinoJobs.sitDown("alice", 1);
		try (CasinoSeat bob = CasinoJobs.seat(app, "bob", 1)) {
			bob.play(7);
			int me = GameMidlet.gameData.id;
			int xu = TeamScreen.findMember(me).getActiveValue();
			CasinoJobs.start(app);
			// four throws each (the stand-in's rounds); the first player holds a tenth card and throws first
			for (int throwsMade = 0; throwsMade < 4; throwsMade++) {
				app.runUntil(() -> shows(Text.get) || shows(Text.fire) && hand().size() == 10, 2 * Jobs.WAIT_MS);
				if (shows(Text.get)) {
					// Bốc
					Jobs.softKey(app, 1);
					app.runUntil(() -> shows(Text.fire) && hand().size() == 10 && !CanvasAvatar.loading, Jobs.WAIT_MS);
				}
				if (throwsMade == 0) {
					Jobs.softKey(app, 1);
					app.runUntil(() -> GameMidlet.gameData.currentBubble != null
							&& String.join(" ", GameMidlet.gameData.currentBubble.lines).equals(Text.notSelectCard), Jobs.WAIT_MS);
				}
				MovingPoint card = hand().lastElement();
				app.runUntil(() -> card.x == card.targetX && card.y == card.targetY, Jobs.WAIT_MS);
				app.tap(card.targetX, card.targetY);
				assertTrue(card.moving);
				Jobs.softKey(app, 1);
				app.runUntil(() -> !hand().contains(card), Jobs.WAIT_MS);
			}
			// Xong: nothing to lay down, then nothing to add
			app.runUntil(() -> shows(Text.downPhom), 2 * Jobs.WAIT_MS);
			Jobs.softKey(app, 2);
			app.runUntil(() -> shows(Text.okLabel), Jobs.WAIT_MS);
			Jobs.softKey(app, 2);
			app.runUntil(() -> TeamScreen.isReady && TeamScreen.findMember(me).getActiveValue() != xu, Jobs.WAIT_MS);
			int change = TeamScreen.findMember(me).getActiveValue() - xu;
			assertTrue("xu " + change, change == 100 || change == -100);
		} finally {
			app.stop();
		}
	}
}
