package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChapterListScreen;
import screen.MenuScreen;

import unnamed.Packet;
import unnamed.ServerMessageHandler2;
import unnamed.Text;

/** A refused avatar (-35 [false], which the stand-in never sends for the form's choices) shows the code's refusal text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class AvatarRefusedTest {

	@Test
	public void refusalShowsTheCodesText() throws Exception {
		AppDriver app = Jobs.start();
		try {
			Jobs.fillLogin(app, "hana", "pw");
			app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
			Jobs.tapServerRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MenuScreen.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			// the packet as MessageReader hands it on: -35 [z false]
			java.lang.reflect.Constructor<Packet> received = Packet.class.getDeclaredConstructor(byte.class, byte[].class);
			received.setAccessible(true);
			ServerMessageHandler2.getInstance().onPacket(received.newInstance((byte) -35, new byte[] {0}));
			app.runUntil(() -> Text.createFailed.equals(Jobs.dialogText()), Jobs.WAIT_MS);
		} finally {
			app.stop();
		}
	}
}
