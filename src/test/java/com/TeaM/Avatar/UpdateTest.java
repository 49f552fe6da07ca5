package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check, over HTTPS: a newer version on the server shows "Cập Nhật" with the server's
 * message. Yes opens the server's URL, No starts the game, or closes the app when the update is
 * required. An older version, or no answer, starts the game at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class UpdateTest {

	/** Launches the app and waits for its update dialog offering `version`. */
	private static AlertDialog updateDialog(AppDriver app, String version) throws InterruptedException {
		app.launch();
		for (long end = System.currentTimeMillis() + Jobs.WAIT_MS; ShadowAlertDialog.getLatestAlertDialog() == null;) {
			assertTrue("no update dialog", System.currentTimeMillis() < end);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cập Nhật", shadowOf(dialog).getTitle().toString());
		assertEquals("Đã có phiên bản " + version + ". Bạn có muốn cập nhật không?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
	}

	@Test
	public void newerVersionAsksToUpdate() throws Exception {
		AppDriver app = AppDriver.serve(1, null);
		try {
			app.server.setUpdateVersion("2.6.0");
			press(updateDialog(app, "2.6.0"), DialogInterface.BUTTON_POSITIVE);
			Intent browser = shadowOf(app.main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://update.example/avatar.apk", browser.getDataString());

			press(updateDialog(app, "2.6.0"), DialogInterface.BUTTON_NEGATIVE);
			assertEquals(GameMidlet.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
			// versions compare part by part as numbers: 2.10.0 is newer than the installed 2.5.0
			app.server.setUpdateVersion("2.10.0");
			press(updateDialog(app, "2.10.0"), DialogInterface.BUTTON_NEGATIVE);
			assertEquals(GameMidlet.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
			app.server.setUpdateVersion("2.6.0");

			app.server.setUpdateRequired(true);
			press(updateDialog(app, "2.6.0"), DialogInterface.BUTTON_NEGATIVE);
			assertTrue(app.main.isFinishing());
			assertNull(shadowOf(app.main).getNextStartedActivity());

			// an older version, and then no answer at all, start the game at once
			app.server.setUpdateVersion("2.4.0");
			app.launch();
			assertEquals(GameMidlet.class.getName(), app.awaitStarted(Jobs.WAIT_MS).getComponent().getClassName());
			app.server.stop();
			app.launch();
			assertEquals(GameMidlet.class.getName(), app.awaitStarted(Jobs.WAIT_MS).getComponent().getClassName());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			app.stop();
		}
	}
}
