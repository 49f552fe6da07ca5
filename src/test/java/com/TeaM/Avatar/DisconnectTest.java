/*
 * Drives a server-side drop of a logged-in player through the client, then checks that the client
 * reports itself unconnected and that the login form still holds the name it logged in with.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.Message2;

import unnamed.NetworkClient;
import unnamed.Text;

/** The stand-in drops a player in the city: the disconnect popup shows, and OK goes back to the login form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class DisconnectTest {

	@Test
	public void droppedPlayerReturnsToTheLoginForm() throws Exception {
		AppDriver app = Jobs.startAndLogIn("dave", "pw");
		try {
			app.server.drop("dave");
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals(Text.disconnect, Jobs.dialogText());
			Jobs.tapDialogOk(app);
			// Both conditions are awaited together, so the asserts below run only once the popup
			// is gone and the login form is the current screen.
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance && CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			assertEquals(false, NetworkClient.getInstance().connected);
			// The name matches the one passed to startAndLogIn above.
			assertEquals("dave", Message2.getInstance().nameField.getText());
		} finally {
			app.stop();
		}
	}
}
