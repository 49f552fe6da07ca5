package com.TeaM.Avatar;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.MovingPoint;

import unnamed.GameRoom;
import unnamed.TeamScreen;
import unnamed.Text;

/**
 * D8 the meld game, against a second player who draws and throws back what he drew: the player
 * draws (63) and throws a raised card (21) each turn, throwing with none raised is refused with
 * the code's own bubble; after the throws, nothing laid down or added, the result (51) shows and
 * the xu won or lost follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class MeldsTest {

	private static Object field(String name) {
		try {
			Field f = GameRoom.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(GameRoom.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Taps a soft key until what it does shows: a key of the player's turn tapped in the first
	 * frames of the turn is sometimes not taken.
	 */
	private static void press(AppDriver app, int key, BooleanSupplier done) throws InterruptedException {
		for (int tries = 0; tries < 5 && !done.getAsBoolean(); tries++) {
			Jobs.softKey(app, key);
			for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
				app.run(AppDriver.FRAME_MS);
			}
		}
		app.runUntil(done, Jobs.WAIT_MS);
	}

	@Test
	public void aRoundIsPlayedToTheResult() throws Exception {
		AppDriver app = CasinoJobs.sitDown("alice", 1);
		try (CasinoSeat bob = CasinoJobs.seat(app, "bob", 1)) {
			bob.play(7);
			int me = GameMidlet.gameData.id;
			int xu = TeamScreen.findMember(me).getActiveValue();
			CasinoJobs.start(app);
			boolean refused = false;
			int throwsMade = 0;
			while (!TeamScreen.isReady) {
				app.runUntil(() -> TeamScreen.isReady || (int) field("turnId") == me && !CanvasAvatar.loading, 2 * Jobs.WAIT_MS);
				// the turn and the step that follows it (68) come in two packets
				app.run(300);
				if (TeamScreen.isReady) {
					break;
				}
				byte phase = (byte) field("phase");
				if (phase == 0) {
					// Bốc
					press(app, 1, () -> (byte) field("phase") == 1 && !CanvasAvatar.loading);
				} else if (phase == 1) {
					if (!refused) {
						refused = true;
						press(app, 1, () -> GameMidlet.gameData.currentBubble != null
								&& String.join(" ", GameMidlet.gameData.currentBubble.lines).equals(Text.notSelectCard));
					}
					@SuppressWarnings("unchecked")
					Vector<MovingPoint> hand = (Vector<MovingPoint>) field("hand");
					MovingPoint card = hand.lastElement();
					app.runUntil(() -> card.x == card.targetX && card.y == card.targetY, Jobs.WAIT_MS);
					app.tap(card.targetX, card.targetY);
					app.runUntil(() -> card.moving, Jobs.WAIT_MS);
					press(app, 1, () -> (int) field("turnId") != me);
					throwsMade++;
				} else {
					// Xong: nothing to lay down, then nothing to add
					int was = (int) field("turnId");
					press(app, 2, () -> (byte) field("phase") != phase || (int) field("turnId") != was || TeamScreen.isReady);
				}
			}
			app.runUntil(() -> TeamScreen.findMember(me).getActiveValue() != xu, Jobs.WAIT_MS);
			int change = TeamScreen.findMember(me).getActiveValue() - xu;
			assertTrue("xu " + change, change == 100 || change == -100);
			assertTrue(refused && throwsMade >= 4);
			app.run(500);
		} finally {
			app.stop();
		}
	}
}
