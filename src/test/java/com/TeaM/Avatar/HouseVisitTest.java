package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatState;
import screen.FriendListScreen;
import screen.SpriteTable;

import unnamed.Character;
import unnamed.FarmScreen;
import unnamed.Text;

/**
 * Visit: the house road's door offers the own house, which loads (-67, -73 saved in
 * "avatarTileMap", -65); out by its door and in again through the list of friends' houses the
 * server sends (-67 [1]): the friend's house is locked, a wrong password is refused and the right
 * one opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class HouseVisitTest {

	@Test
	public void ownHouseThenAFriendsLockedOne() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			// alice asks bob to be friends (-20); he answers later
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 6);
			Jobs.tapDialogOk(app);
			bob.take(-19);
			app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			if (CanvasAvatar.currentScreen != ChatState.instance) {
				app.tap(20, CanvasAvatar.screenHeight - 20);
			}
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance, Jobs.WAIT_MS);
			bob.send(-65, bob.id);
			bob.take(-65);
			bob.send(-88, (byte) 1, "secret", "khoa");
			bob.take(-9);

			HouseSteps.enterOwnHouse(app);
			assertEquals(GameMidlet.gameData.id, Jobs.field(FarmScreen.instance, "ownerId"));
			DataInputStream saved = SpriteTable.openStream("avatarTileMap");
			assertEquals(1, saved.readShort());

			HouseSteps.leaveHouse(app);
			// no friend yet; then bob accepts, and the list of friends' houses has him
			HouseSteps.houseDoor(app, 1);
			Farms.awaitDialog(app, Text.noFriendArea);
			assertEquals(ChatState.instance, CanvasAvatar.currentScreen);
			Jobs.tapDialogOk(app);
			bob.send(-19, GameMidlet.gameData.id, true);
			app.runUntil(() -> "bob đã đồng ý kết bạn với bạn.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			HouseSteps.houseDoor(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == FriendListScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			assertEquals(bob.id, ((Character) FriendListScreen.items.elementAt(0)).id);
			Jobs.softKey(app, 0);
			app.runUntil(() -> "password".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "sai");
			app.runUntil(() -> "Sai mật khẩu nhà.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			Jobs.softKey(app, 0);
			app.runUntil(() -> "password".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "khoa");
			HouseSteps.waitForHouse(app);
			assertEquals(bob.id, Jobs.field(FarmScreen.instance, "ownerId"));
			assertNull(CanvasAvatar.activePopup);
		} finally {
			app.stop();
		}
	}

}
