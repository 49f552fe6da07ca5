package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import screen.ChapterListScreen;
import screen.MenuScreen;
import screen.Message2;

import unnamed.Stage;
import unnamed.Text;

/**
 * The form's own checks: an empty name, then (register form) a confirmation that differs, each
 * with the code's message and the form kept; the server list's X goes back to the login form;
 * then the register form creates the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class LoginFormTest {

	private static void expectMessage(AppDriver app, String text) throws Exception {
		app.runUntil(() -> CanvasAvatar.activePopup != null, Jobs.WAIT_MS);
		assertEquals(text, Jobs.dialogText());
		Jobs.tapDialogOk(app);
		app.runUntil(() -> CanvasAvatar.activePopup == null, Jobs.WAIT_MS);
		assertEquals(Message2.instance, CanvasAvatar.currentScreen);
	}

	@Test
	public void registerFormChecksItsFields() throws Exception {
		AppDriver app = Jobs.start();
		try {
			Message2 form = Message2.getInstance();
			Jobs.softKey(app, 1);
			expectMessage(app, Text.nameErrors[0]);

			Jobs.softKey(app, 0);
			Jobs.type(app, form.nameField, "fay");
			Jobs.type(app, form.passwordField, "pw1");
			Jobs.type(app, form.confirmField, "pw2");
			Jobs.softKey(app, 1);
			expectMessage(app, Text.nameErrors[3]);
			assertNull(app.server.accountItems("fay"));

			form.confirmField.setText("");
			Jobs.type(app, form.confirmField, "pw1");
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
			// the server list's X: back to the login form
			int height = Stage.uiScale == 1 ? 220 : 250 * Stage.uiScale;
			app.tap(CanvasAvatar.centerX + 97 * Stage.uiScale, (CanvasAvatar.screenHeight - height) / 2 + Stage.uiScale);
			app.runUntil(() -> CanvasAvatar.currentScreen == Message2.instance, Jobs.WAIT_MS);
			assertEquals(Text.login, form.centerButton.label);

			Jobs.softKey(app, 0);
			Jobs.type(app, form.confirmField, "pw1");
			Jobs.softKey(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == ChapterListScreen.instance, Jobs.WAIT_MS);
			Jobs.tapServerRow(app, 1);
			app.runUntil(() -> CanvasAvatar.currentScreen == MenuScreen.instance, Jobs.WAIT_MS);
			assertEquals(0, app.server.accountItems("fay").length);
		} finally {
			app.stop();
		}
	}
}
