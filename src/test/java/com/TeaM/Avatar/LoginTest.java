package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;
import screen.ChatState;
import screen.SpriteTable;

import unnamed.Attribute;
import unnamed.MapCamera;
import unnamed.MonsterData;
import unnamed.Stage;

/** A new name and password log in from the start and reach the city, the avatar drawn on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class LoginTest {

	@Test
	public void newUserReachesTheCity() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			assertEquals(ChatState.instance, CanvasAvatar.currentScreen);
			assertEquals(50, Board.currentLevel);
			assertTrue(Board.actors.contains(GameMidlet.gameData));
			// the stand-in registered the name and keeps the avatar made for it
			assertEquals(GameMidlet.gameData.items.size(), app.server.accountItems("alice").length);
			// the shirt (the avatar's second part, category 20) shows in its sheet's colour
			MonsterData shirt = (MonsterData) SpriteTable.get(((Attribute) GameMidlet.gameData.items.elementAt(1)).index);
			assertEquals(20, shirt.category);
			app.runUntil(() -> SpriteTable.get((int) SpriteTable.parts[shirt.partIds[0]].imageIndex).currentFrame != -1, Jobs.WAIT_MS);
			int colour = SpriteTable.get((int) SpriteTable.parts[shirt.partIds[0]].imageIndex).image.getPixel(0, 0);
			int x = GameMidlet.gameData.posX * Stage.uiScale - (int) MapCamera.getInstance().currentX;
			int y = (GameMidlet.gameData.posY + shirt.offsetY[0] + 2) * Stage.uiScale - (int) MapCamera.getInstance().currentY;
			// (over the city's weather, which may cover the pixel in one frame)
			app.runUntil(() -> app.pixel(x, y) == colour, Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
