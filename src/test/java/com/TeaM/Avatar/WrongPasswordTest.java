package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChapterListScreen;
import screen.ChatState;
import screen.Message2;

/**
 * A known name logs in again after its connection dropped: a wrong password shows the server's
 * message and stays on the form, and is not remembered; its own password enters the city with the
 * avatar it made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class WrongPasswordTest {

	private static void logInAgain(AppDriver app, String password) throws Exception {
		Message2.getInstance().passwordField.setText("");
		Jobs.type(app, Message2.getInstance().passwordField, password);
		Jobs.softKey(app, 1);
		app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
		Jobs.tapServerRow(app, 1);
	}

	@Test
	public void knownNameNeedsItsPassword() throws Exception {
		AppDriver app = Jobs.startAndLogIn("erin", "right");
		try {
			app.server.drop("erin");
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			Jobs.tapDialogOk(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance && CanvasAvatar.activePopup == null, Jobs.WAIT_MS);

			logInAgain(app, "wrong");
			app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
			assertEquals("Sai mật khẩu.", Jobs.dialogText());
			Jobs.tapDialogOk(app);
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance && CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
			// the remembered account (what the next start logs in with) keeps the accepted password
			Message2.getInstance().loadAccount();
			assertEquals("right", Message2.getInstance().passwordField.getText());

			logInAgain(app, "right");
			app.runUntil(() -> CanvasAvatar.currentScreen == ChatState.instance && !CanvasAvatar.loading, Jobs.WAIT_MS);
			// the login reply carried the avatar made at the first login
			assertEquals(app.server.accountItems("erin").length, GameMidlet.gameData.items.size());
		} finally {
			app.stop();
		}
	}
}
