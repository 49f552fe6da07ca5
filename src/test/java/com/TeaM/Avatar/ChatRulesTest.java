package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ListScreen2;

/**
 * The chat bar's rules: a blank line is not sent; a line typed within 2 s of the last one
 * stays in the bar and goes only once the 2 s have passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class ChatRulesTest {

	private static void say(AppDriver app, String text) throws InterruptedException {
		app.tap(260, 40);
		ListScreen2 bar = ListScreen2.getInstance();
		SocialSteps.typeAt(app, bar.textBox.left + bar.textBox.width / 2, bar.textBox.top + bar.textBox.height / 2, text);
	}

	/** Runs until the bar's 2 s since the last line sent or dropped have passed. */
	private static void waitOut(AppDriver app) throws InterruptedException {
		ListScreen2 bar = ListScreen2.getInstance();
		app.runUntil(() -> System.currentTimeMillis() - (Long) Jobs.field(bar, "lastActionTime") >= 2000, Jobs.WAIT_MS);
	}

	private static String readText(OtherPlayer peer) throws Exception {
		java.io.DataInputStream line = peer.take(55);
		line.readInt();
		return line.readUTF();
	}

	@Test
	public void blankAndTooSoonAreNotSent() throws Exception {
		AppDriver app = Jobs.startAndLogIn("alice", "secret");
		try {
			OtherPlayer bob = SocialSteps.withOtherPlayer(app, "bob");
			say(app, "   ");
			waitOut(app);
			say(app, "một");
			say(app, "hai");
			// too soon: the line stays in the bar
			assertEquals("hai", ListScreen2.getInstance().textBox.getText());
			waitOut(app);
			say(app, "hai");
			assertEquals("", ListScreen2.getInstance().textBox.getText());
			// bob got "một" first (the blank line never went), then "hai"
			assertEquals("một", readText(bob));
			assertEquals("hai", readText(bob));
		} finally {
			app.stop();
		}
	}
}
