package com.TeaM.Avatar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The session that Start runs: one command a line on stdin.
 * tap X Y | drag X1 Y1 X2 Y2 | key CODE [HOLD_MS] | text "..." | wait MS | shot FILE.png | quit
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.DISPLAY)
public class StartSession {

	@Test
	public void run() throws Exception {
		// -Dstart.join=HOST:PORT: a second player, on the game server of a start already running
		AppDriver app = AppDriver.serve(Long.getLong("standin.seed", System.currentTimeMillis()), System.getProperty("start.join"));
		// -Dstandin.update=VERSION [-Dstandin.update.kill=1]: the update check's answer
		if (System.getProperty("standin.update") != null) {
			app.server.setUpdateVersion(System.getProperty("standin.update"));
		}
		app.server.setUpdateRequired("1".equals(System.getProperty("standin.update.kill")));
		// -Dstart.data=FOLDER: the app's files are kept there between starts, as on a device
		if (System.getProperty("start.data") != null) {
			File folder = new File(System.getProperty("start.data")).getAbsoluteFile();
			File files = RuntimeEnvironment.getApplication().getFilesDir();
			folder.mkdirs();
			files.delete();
			Files.createSymbolicLink(files.toPath(), folder.toPath());
		}
		app.launch();
		// stdin is read beside the frames, so the game goes on while it waits for a command
		BlockingQueue<String> commands = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					commands.add(line);
				}
			} catch (IOException e) {
				System.out.println("[start] " + e);
			}
			commands.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		try {
			while (true) {
				if (app.game == null) {
					// the update check: the game, the update's URL, or the app closes
					Intent next = shadowOf(app.main).getNextStartedActivity();
					if (next != null && next.getComponent() != null) {
						app.startGame(next);
					} else if (next != null) {
						System.out.println("[start] the app started " + next.getAction() + " " + next.getDataString());
					} else if (app.main.isFinishing()) {
						System.out.println("[start] MainActivity finished: the app closed");
						return;
					}
				}
				String line = commands.poll();
				if (line == null) {
					app.run(AppDriver.FRAME_MS);
					continue;
				}
				String[] w = line.trim().split("\\s+");
				try {
					switch (w[0]) {
					case "tap":
						app.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
						break;
					case "drag":
						app.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
						break;
					case "key":
						app.key(Integer.parseInt(w[1]), w.length > 2 ? Long.parseLong(w[2]) : AppDriver.FRAME_MS);
						break;
					case "text":
						String text = line.trim().substring(4).trim();
						app.text(text.startsWith("\"") && text.endsWith("\"") && text.length() > 1 ? text.substring(1, text.length() - 1) : text);
						break;
					case "wait":
						app.run(Long.parseLong(w[1]));
						break;
					case "shot":
						app.shot(new File(w[1]));
						System.out.println("[start] wrote " + w[1]);
						break;
					case "quit":
						return;
					case "":
						break;
					default:
						System.out.println("[start] unknown command: " + line);
					}
				} catch (RuntimeException e) {
					System.out.println("[start] " + line + ": " + e);
					for (StackTraceElement element : e.getStackTrace()) {
						System.out.println("\tat " + element);
					}
				}
			}
		} finally {
			app.stop();
		}
	}
}
