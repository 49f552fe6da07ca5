package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.SpriteTable;

import unnamed.CompositeSprite;
import unnamed.Hopper;
import unnamed.MapCamera;
import unnamed.Stage;
import unnamed.WeatherEffect;

/**
 * In the city the area's weather (-84 mode 4) falls over the map once its image, which the client
 * asks for (-84 [id]), has come; the pet an avatar wears walks beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class EffectsTest {

	@Test
	public void weatherAndPetShowOverTheCity() throws Exception {
		AppDriver app = Jobs.start();
		// an avatar that wears shoes, face, trousers, shirt, hair and a pet (63)
		app.server.giveItems("carol", "secret", (short) 0, (short) 4, (short) 12, (short) 22, (short) 52, (short) 63);
		try {
			Jobs.logIn(app, "carol", "secret");
			app.runUntil(() -> CanvasAvatar.effects.size() > 0, Jobs.WAIT_MS);
			WeatherEffect weather = (WeatherEffect) CanvasAvatar.effects.elementAt(0);
			app.runUntil(() -> SpriteTable.getComposite(weather.id) != null, Jobs.WAIT_MS);
			// a flake or leaf shows in the colour of its image's first piece
			CompositeSprite image = SpriteTable.getComposite(weather.id);
			int colour = image.bitmap.getPixel(0, 0);
			app.runUntil(() -> shows(app, colour), Jobs.WAIT_MS);

			// the pet is off the avatar's items and walks beside it, drawn in its own colour
			Hopper pet = Board.findBlockById(GameMidlet.gameData.id);
			assertEquals(63, GameMidlet.gameData.weaponSlot);
			assertTrue(Board.actors.contains(pet));
			app.runUntil(() -> Math.abs(pet.posX - GameMidlet.gameData.posX) < 120 && Math.abs(pet.posY - GameMidlet.gameData.posY) < 60
					&& app.pixel(pet.posX * Stage.uiScale - (int) MapCamera.getInstance().currentX,
							(pet.posY - 5) * Stage.uiScale - (int) MapCamera.getInstance().currentY) == 0xffb07030, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}

	/** Whether a pixel of the colour shows anywhere on the map below the top bar. */
	private static boolean shows(AppDriver app, int colour) {
		android.graphics.Bitmap screen = app.screen();
		for (int y = 100; y < AppDriver.HEIGHT; y += 2) {
			for (int x = 0; x < AppDriver.WIDTH; x += 2) {
				if (screen.getPixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}
}
