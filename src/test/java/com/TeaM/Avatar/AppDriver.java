package com.TeaM.Avatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import screen.TextInputField;

import unnamed.NetworkClient;
import unnamed.Packet;
import unnamed.PacketHandler;
import standin.StandInServer;

/**
 * Does the host's part for the app under Robolectric, and no more: starts the stand-in server,
 * points the app at it, launches MainActivity as Android would (then the GameMidlet it starts),
 * draws the canvas into a bitmap at CanvasDrawThread's pace and passes input on. Shared by the
 * start program and the tests. Run it inside a Robolectric test whose qualifiers give a
 * WIDTH x HEIGHT display (the hd asset set).
 */
public final class AppDriver {
	public static final String DISPLAY = "w1280dp-h720dp-land-mdpi";
	public static final int WIDTH = 1280;
	public static final int HEIGHT = 720;
	/** CanvasDrawThread keeps a frame at about 50 ms. */
	public static final int FRAME_MS = 50;

	public final StandInServer server;
	/** The update check's activity of the last launch, and the game it started. */
	public MainActivity main;
	public GameMidlet game;
	private ActivityController<GameMidlet> gameController;
	private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private long downTime;

	private AppDriver(StandInServer server) {
		this.server = server;
	}

	/**
	 * Starts the stand-in on free ports and the app against it. The app reaches the stand-in's
	 * HTTP answers through the JVM's proxy settings, and its game server tables through the
	 * "avatar.server" setting that GameMidlet reads.
	 */
	public static AppDriver start(long seed) throws Exception {
		AppDriver driver = serve(seed, null);
		driver.launch();
		driver.awaitGame();
		return driver;
	}

	/**
	 * Starts the stand-in; the app's own server tables will point at gameAddress (HOST:PORT), or
	 * at the stand-in when it is null. Nothing of the app runs yet (see launch()).
	 */
	public static AppDriver serve(long seed, String gameAddress) throws Exception {
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		StandInServer server = StandInServer.start(0, 0, seed);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
		// the device trusts the stand-in's certificate
		HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingSockets());
		System.setProperty("avatar.server", gameAddress != null ? gameAddress : "127.0.0.1:" + server.gamePort());
		return new AppDriver(server);
	}

	/** Launches MainActivity as Android would; it checks for an update. */
	public void launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The activity MainActivity starts, waited for as posted work runs; null when none came. */
	public Intent awaitStarted(long timeoutMs) throws InterruptedException {
		for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Waits for MainActivity to start the game, and starts it. */
	public void awaitGame() throws InterruptedException {
		Intent next = awaitStarted(15000);
		if (next == null) {
			throw new IllegalStateException("MainActivity started nothing");
		}
		startGame(next);
	}

	/** Starts the game that MainActivity asked for with next. */
	public void startGame(Intent next) {
		// a device has an IMEI (GameMidlet sends it with -86); Robolectric's telephony has none
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("000000000000000");
		gameController = Robolectric.buildActivity(GameMidlet.class, next).setup();
		game = gameController.get();
	}

	/** The user leaves the game: its activity is paused, stopped and destroyed. */
	public void close() {
		gameController.pause().stop().destroy();
	}

	public void stop() {
		server.stop();
	}

	/** One frame, as CanvasDrawThread draws it: posted work first, then the canvas' onDraw. */
	public void frame() {
		synchronized (Serialized.class) {
			PacketHandler handler = NetworkClient.getInstance().handler;
			if (handler != null && !(handler instanceof Serialized)) {
				NetworkClient.getInstance().handler = new Serialized(handler);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Canvas canvas = new Canvas(frame);
			if (CanvasAvatar.instance != null) {
				CanvasAvatar.instance.onDraw(canvas);
			} else {
				frame.eraseColor(Color.BLACK);
			}
			Dialog dialog = openDialog();
			if (dialog != null) {
				// a dialog's window, centred over the activity it dims
				View decor = dialog.getWindow().getDecorView();
				canvas.drawColor(0x99000000);
				canvas.translate((WIDTH - decor.getWidth()) / 2, (HEIGHT - decor.getHeight()) / 2);
				decor.draw(canvas);
			}
		}
	}

	/** The app's Android dialog that is open, or null. */
	private static Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The types of the packets the app has handled (Jobs.notePackets clears it). */
	static final java.util.Set<Byte> handled = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/**
	 * The app handles packets on its reader thread while the draw thread draws; a test's frames
	 * and the packets take turns, so that a test does not fail by that race's timing. Each
	 * packet's type is noted once the app has handled it.
	 */
	private static final class Serialized implements PacketHandler {
		private final PacketHandler handler;

		Serialized(PacketHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onConnected() {
			synchronized (Serialized.class) {
				handler.onConnected();
			}
		}

		@Override
		public void onPacket(Packet packet) {
			byte type = packet.type;
			synchronized (Serialized.class) {
				handler.onPacket(packet);
			}
			handled.add(type);
		}

		@Override
		public void onDisconnected() {
			synchronized (Serialized.class) {
				handler.onDisconnected();
			}
		}

		@Override
		public void onError() {
			synchronized (Serialized.class) {
				handler.onError();
			}
		}
	}

	/** Frames for about ms milliseconds of real time, at the draw thread's pace. */
	public void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			long start = System.currentTimeMillis();
			frame();
			long left = FRAME_MS - (System.currentTimeMillis() - start);
			if (left > 0) {
				Thread.sleep(left);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Frames until the condition holds, or fails after timeoutMs. */
	public void runUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			}
			run(FRAME_MS);
		}
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		View target = CanvasAvatar.instance;
		Dialog dialog = openDialog();
		if (dialog != null) {
			// the dialog's window takes the touches, where frame() draws it
			target = dialog.getWindow().getDecorView();
			x -= (WIDTH - target.getWidth()) / 2;
			y -= (HEIGHT - target.getHeight()) / 2;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(2 * FRAME_MS);
		touch(MotionEvent.ACTION_UP, x, y);
		run(2 * FRAME_MS);
	}

	public void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(FRAME_MS);
		for (int step = 1; step <= 8; step++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 8, y1 + (y2 - y1) * step / 8);
			run(FRAME_MS);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(2 * FRAME_MS);
	}

	/** An Android key code, to the activity, as the device's keys reach it. */
	public void key(int keyCode) throws InterruptedException {
		key(keyCode, FRAME_MS);
	}

	/** A key held down for about ms milliseconds. */
	public void key(int keyCode, long ms) throws InterruptedException {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(ms);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(2 * FRAME_MS);
	}

	/** Types text into the focused input field's editor, as the soft keyboard would. */
	public void text(String value) throws InterruptedException {
		if (TextInputField.editor == null) {
			throw new IllegalStateException("no input field is open");
		}
		screen.myEditText editor = TextInputField.editor;
		editor.setText(value);
		// the editor shows the text (and hands it to its field) before Done is pressed
		run(2 * FRAME_MS);
		editor.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		run(2 * FRAME_MS);
	}

	/** The colour of one pixel of the current frame. */
	public int pixel(int x, int y) {
		frame();
		return frame.getPixel(x, y);
	}

	/** A copy of the current frame. */
	public Bitmap screen() {
		frame();
		return frame.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** The current frame, as the user sees it. */
	public void shot(File file) throws IOException {
		frame();
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
