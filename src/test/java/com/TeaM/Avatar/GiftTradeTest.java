package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChatState;
import screen.GameData;

import unnamed.Attribute;
import unnamed.ItemGridMenu;

/**
 * Gift and trade from the radial menu: Tặng quà lists the user's worn items, the one picked is
 * given after the confirmation (58), leaves the user and shows over the other player; Trao đổi lists what the user can offer
 * (-47: here the gift the other player gave) and hands the one picked to them (59).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class GiftTradeTest {

	private static boolean has(short[] items, int id) {
		for (short item : items) {
			if (item == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void giftAndTradeWithAnotherPlayer() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			int alice = GameMidlet.gameData.id;
			// the shirt is the avatar's second item
			short shirt = ((Attribute) GameMidlet.gameData.items.elementAt(1)).index;

			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 5);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.instance, Jobs.WAIT_MS);
			Jobs.useGridCell(app, 1);
			assertEquals("Tặng quà bob?", Jobs.dialogText());
			Jobs.dialogOk(app);
			DataInputStream gift = bob.take(58);
			assertEquals(alice, gift.readInt());
			assertEquals(bob.id, gift.readInt());
			assertEquals(shirt, gift.readShort());
			app.runUntil(() -> CanvasAvatar.activePopup == null && !has(app.server.accountItems("alice"), shirt), Jobs.WAIT_MS);
			// the gift shows over bob with the item's own image (58), not a farm image
			app.runUntil(() -> ((java.util.Vector<?>) CanvasAvatar.floatingTexts).stream().anyMatch(e -> Jobs.field(e, "effectId").equals(shirt)), Jobs.WAIT_MS);
			app.frame();
			assertNull(GameData.cardImages.get("" + shirt));

			// bob gives his hair; Trao đổi offers it, and using it on bob hands it over: it goes to bob's bag, and both are told
			bob.send(58, alice, (short) 51, (byte) 1);
			app.runUntil(() -> Jobs.dialogText().startsWith("bob: "), Jobs.WAIT_MS);
			Jobs.dialogOk(app);
			SocialSteps.openWheel(app, bob.id);
			SocialSteps.tapWheelItem(app, 2);
			app.runUntil(() -> CanvasAvatar.currentScreen == ItemGridMenu.instance && ChatState.inventoryItems.size() == 1, Jobs.WAIT_MS);
			assertEquals(51, ((Attribute) ChatState.inventoryItems.elementAt(0)).index);
			Jobs.useGridCell(app, 0);
			Jobs.dialogOk(app);
			app.runUntil(() -> Jobs.dialogText().equals("Bạn đã trao Tóc đen cho bob."), Jobs.WAIT_MS);
			assertEquals("alice đã trao cho bạn Tóc đen. Xem trong Kho đồ.", bob.take(-9).readUTF());
			bob.send(-47, bob.id);
			// his bag: the shirt alice gave him, then the hair
			DataInputStream bag = bob.take(-47);
			assertEquals(2, bag.readShort());
			assertEquals(shirt, bag.readShort());
			bag.readByte();
			bag.readUTF();
			assertEquals(51, bag.readShort());
			assertTrue(CanvasAvatar.currentScreen == ChatState.instance);
		} finally {
			app.stop();
		}
	}
}
