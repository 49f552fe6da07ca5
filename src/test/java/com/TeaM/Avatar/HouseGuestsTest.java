package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Board;

import unnamed.FarmScreen;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.Text;

/**
 * Lists, guests and prompts. Invited by bob (-75), the user's Yes to the invitation (-69)
 * leads into bob's house; sent out by bob, the user stands on the house road with bob's word.
 * Then as the owner: the two-tab list (-87) takes an item from the store into the house (Tham
 * gia → -89); the search prompt finds bob and the value prompt (-75) invites him (-69); he comes
 * in (51) and is sent out from the list of players in the house (-69).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class HouseGuestsTest {

	@Test
	public void invitedInThenAnItemKeptAGuestInvitedAndSentOut() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			// invited by bob to his house: the user's Yes brings them in; sent out, they stand on the house road
			bob.send(-65, bob.id);
			bob.take(-65);
			bob.send(-75, (byte) 0, "alice");
			assertEquals(GameMidlet.gameData.id, bob.take(-75).readInt());
			bob.send(-75, (byte) 1, "Mời bạn", GameMidlet.gameData.id);
			bob.take(-9);
			app.runUntil(() -> Text.confirmDialogText.equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			HouseSteps.waitForHouse(app);
			assertEquals(bob.id, Jobs.field(FarmScreen.instance, "ownerId"));
			app.runUntil(() -> Board.findActorById(bob.id) != null, Jobs.WAIT_MS);
			Jobs.notePackets();
			bob.send(-69, GameMidlet.gameData.id);
			bob.take(-9);
			Jobs.waitForMap(app, 21);
			app.runUntil(() -> "bob đã mời bạn ra khỏi nhà.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			HouseSteps.awaitRoad(app);
			Jobs.tapDialogOk(app);
			app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			bob.enterMap(50, 0, 0);

			HouseSteps.houseDoor(app, 0);
			HouseSteps.waitForHouse(app);

			// Nhà kho: the store's tab, OK → Tham gia → confirm: its item goes into the house
			HouseSteps.openMenu(app);
			HouseSteps.tapRow(app, 0);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.instance, Jobs.WAIT_MS);
			app.tap(618, 162);
			app.runUntil(() -> ItemGridMenu.getInstance().centerButton != null, Jobs.WAIT_MS);
			MenuItem ok = ItemGridMenu.getInstance().centerButton;
			app.tap(ok.paramA, ok.paramB);
			HouseSteps.tapRow(app, 0);
			app.runUntil(() -> CanvasAvatar.activePopup == CanvasAvatar.inputDialog, Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			app.runUntil(() -> ItemGridMenu.getInstance().itemLists[0].size() == 3, Jobs.WAIT_MS);
			app.tap(911, 197);
			app.runUntil(() -> CanvasAvatar.currentScreen != ItemGridMenu.instance, Jobs.WAIT_MS);

			// Sửa: "Tìm kiếm:" bob, then the server's value prompt; the greeting invites him
			HouseSteps.openMenu(app);
			HouseSteps.tapRow(app, 2);
			app.runUntil(() -> "Tìm kiếm:".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "bob");
			app.runUntil(() -> "Nhập giá trị:".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.type(app, CanvasAvatar.inputDialog.textBox, "Mời bạn");
			app.runUntil(() -> "Đã mời bob.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			bob.take(-69);

			// bob's Yes takes him to the house road (50 [21, 0], the house's state, 50 again), whose -67 brings him in
			bob.send(50, (byte) 21, (byte) 0, (short) 0, (short) 0);
			bob.take(-1);
			bob.send(50, (byte) 21, (byte) 0, (short) 0, (short) 0);
			bob.send(-67, (byte) 0);
			bob.take(-65);
			app.runUntil(() -> Board.findActorById(bob.id) != null, Jobs.WAIT_MS);

			// the players in the house (the menu's third row now): bob is sent out
			HouseSteps.openMenu(app);
			HouseSteps.tapRow(app, 2);
			HouseSteps.tapRow(app, 0);
			assertEquals("alice đã mời bạn ra khỏi nhà.", bob.take(-9).readUTF());
			app.runUntil(() -> "Đã mời bob ra khỏi nhà.".equals(Jobs.dialogText()), Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
