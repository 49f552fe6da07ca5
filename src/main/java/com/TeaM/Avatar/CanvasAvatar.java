package com.TeaM.Avatar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Vector;

import screen.AbstractScreen;
import screen.BaseScreen;
import screen.Board;
import screen.ContextMenu;
import screen.FilePack;
import screen.Font;
import screen.ListScreen2;
import screen.MessageDialog;
import screen.ScreenBase;

import unnamed.Action;
import unnamed.Actor;
import unnamed.CameraScroller;
import unnamed.FarmMainMenu;
import unnamed.FarmMenu;
import unnamed.FloatingText;
import unnamed.GameCallbacks;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.Point3;
import unnamed.Stage;
import unnamed.Text;
import unnamed.TutorialScreen;

/**
 * The game view. CanvasDrawThread calls onDraw once a frame: the open screen and dialogs run
 * their input and logic, then they paint. Everything the screens share is static.
 */
public class CanvasAvatar extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * A point with the anchor its text is drawn at.
	 */
	public static final class Anchor {
		public int x;
		public int y;
		public int anchor;
	}

	public static CanvasAvatar instance;
	public static Activity context;
	public static Resources resources;

	// Screen geometry. screenHeight shrinks by bottomOffset while the avatar menu scrolls.
	public static int screenWidth;
	public static int screenHeight;
	// The full height: where a form moved up for the keyboard goes back to (GameMidlet.finishPosition).
	public static int restPosition;
	public static int bottomOffset;
	public static int screenBottom;
	public static int centerX;
	public static int centerY;
	public static int rowTop;
	public static int buttonRowY;
	public static int menuBarHeight;
	public static int topOffset;
	public static int menuTopOffset;
	public static int defaultTopInset;
	public static int bottomInset;
	public static int extraHeight;
	public static byte topMargin;
	public static int slideOffset;
	public static Point3[] slotPositions = new Point3[3];
	public static Point3 closeButtonPos;
	public static Anchor versionLabel = new Anchor();
	public static Rect[] panels = new Rect[] { new Rect(), new Rect(), new Rect() };

	/** 1 picks the "nm" asset set, 2 the "hd" one. */
	public static int scale = 1;
	public static boolean highResolution;
	public static int langIndex;

	// Pointer state. The handlers below set the edges; the screens clear what they consume.
	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;
	public static boolean touchDown;
	public static boolean pointerReleased;
	public static boolean pointerDragged;
	public static boolean touchScreen = true;
	public static boolean touchLocked;

	// Keys by J2ME-style index: 2 up, 8 down, 4 left, 6 right, 5 fire, 7 back, 12 and 13 soft keys.
	public static boolean[] keysPressed = new boolean[16];
	public static boolean[] keysHeld = new boolean[16];
	public static boolean[] keysReleased = new boolean[16];

	// What is open, from the bottom up.
	public static BaseScreen currentScreen;
	public static ScreenBase activeMenu;
	public static ContextMenu overlay;
	public static Stage activeScreen;
	public static AbstractScreen popup;
	public static TutorialScreen tutorial;
	public static Stage activePopup;

	public static MessageDialog inputDialog;
	public static MenuItem cancelItem;
	public static CameraScroller listView;
	public static Board board;
	public static GameCallbacks painter;
	public static Text texts;

	public static int frameCounter;
	public static int deviceMode;
	public static int layoutMode;
	public static int inputMode;
	public static int screenMode;
	public static int gameMode;
	public static int sceneState;
	public static int menuState;
	public static int overlayState;
	public static int loadState;
	public static int pendingMode;
	public static int pendingUpdate;
	public static int stateTimer;
	public static int eventIndex;
	public static int defaultFont;
	public static int defaultDialogStyle;

	public static boolean started;
	public static boolean inGame;
	public static boolean loading;
	public static boolean tutorialEnabled;

	public static Bitmap mapBitmap;

	/** FloatingText labels over the map. */
	public static Vector floatingTexts = new Vector();
	/** Actor effects over the map. */
	public static Vector effects = new Vector();
	/** Actions run one a frame while no dialog or wait box is up. */
	public static Vector pendingActions = new Vector();

	private static String loadingText = "";
	private static String toastText = "";
	private static int toastTicks;
	private static Vector events = new Vector();

	public long frameTime;
	private CanvasDrawThread thread;

	public CanvasAvatar(Activity activity) {
		super(activity);
		instance = this;
		context = activity;
		resources = activity.getResources();
		getHolder().addCallback(this);
		setSize();
	}

	public final void init() {
		Stage.initMetrics(scale);
		// the cos and tan tables of the walk's steering
		new GameUtil();
		// the map sprites' world-to-pixel factor (read by FieldObject and MapSprite)
		screen.Sprite.pixelScale = scale;
		if (texts == null) {
			new Text();
		}
		// The skin follows the asset set: FarmMenu paints "nm", FarmMainMenu paints "hd".
		painter = scale == 2 ? new FarmMainMenu() : new FarmMenu();
		painter.update();
		painter.reset();
		painter.onExit();
		painter.onResume();
		inputDialog = new MessageDialog();
		listView = new CameraScroller();
		cancelItem = new MenuItem(Text.cancel, new CanvasTickCallback());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Takes the view's size, or the display's before the view is laid out. The asset set is
	 * chosen once, before the skin exists.
	 */
	public final void setSize() {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		screenWidth = width;
		restPosition = screenHeight = height;
		screenBottom = height;
		buttonRowY = height;
		centerX = width / 2;
		centerY = height / 2;
		if (painter == null) {
			scale = Math.min(width, height) >= 640 ? 2 : 1;
			highResolution = scale == 2;
		}
		versionLabel.x = width - 2;
		versionLabel.y = height - 2;
		versionLabel.anchor = Graphics.ANCHOR_BOTTOM | Graphics.ANCHOR_RIGHT;
		for (int i = 0; i < panels.length; i++) {
			panels[i].set(0, 0, width, height);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestFocus();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setSize();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new CanvasDrawThread(this, this);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setSize();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread != null) {
			thread.setRunning(false);
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}

	/**
	 * One frame: input and logic, then painting into the canvas.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		update();
		canvas.save();
		canvas.drawColor(0xFF000000);
		Graphics.setCanvas(canvas);
		paint(new Graphics());
		canvas.restore();
	}

	// ---------------------------------------------------------------- input

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int type;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press takes the keys back from the text editor that had them, as View.onTouchEvent
			// does for a view focusable in touch mode.
			if (!isFocused()) {
				requestFocus();
			}
			type = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			type = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			type = 2;
			break;
		default:
			return true;
		}
		events.addElement(new int[] { type, (int) event.getX(), (int) event.getY() });
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = keyIndex(keyCode);
		if (key == -1) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			int code = event.getUnicodeChar();
			events.addElement(new int[] { 3, key, code != 0 ? code : -key });
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = keyIndex(keyCode);
		if (key == -1) {
			return super.onKeyUp(keyCode, event);
		}
		events.addElement(new int[] { 4, key, 0 });
		return true;
	}

	private static int keyIndex(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return 2;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 8;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 4;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 6;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return 5;
		case KeyEvent.KEYCODE_BACK:
			return 7;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return 12;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return 13;
		case KeyEvent.KEYCODE_STAR:
			return 10;
		case KeyEvent.KEYCODE_POUND:
			return 11;
		default:
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				return keyCode - KeyEvent.KEYCODE_0;
			}
			return -1;
		}
	}

	/**
	 * Applies queued input up to the first press or release, so that a tap faster than a frame
	 * still shows its press and its release in two frames.
	 */
	private static void takeInput() {
		while (events.size() > 0) {
			int[] e = (int[]) events.elementAt(0);
			events.removeElementAt(0);
			switch (e[0]) {
			case 0:
				pointerX = pressX = e[1];
				pointerY = pressY = e[2];
				touchDown = true;
				pointerDragged = true;
				return;
			case 1:
				pointerX = e[1];
				pointerY = e[2];
				pointerDragged = true;
				break;
			case 2:
				pointerX = e[1];
				pointerY = e[2];
				pointerDragged = false;
				pointerReleased = true;
				return;
			case 3:
				keysPressed[e[1]] = true;
				keysHeld[e[1]] = true;
				if (currentScreen != null) {
					currentScreen.onKey(e[2], 0);
				}
				return;
			default:
				keysHeld[e[1]] = false;
				keysReleased[e[1]] = true;
				return;
			}
		}
	}

	public static int dragDeltaX() {
		return pressX - pointerX;
	}

	public static int dragDistanceY() {
		return pressY - pointerY;
	}

	public static boolean hitTest(int x, int y, int width, int height) {
		return pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height;
	}

	public static boolean wasPressedIn(int x, int y, int width, int height) {
		return pressX >= x && pressX <= x + width && pressY >= y && pressY <= y + height;
	}

	public static boolean isKeyPressed(int key) {
		return keysPressed[key];
	}

	public static void clearKeys() {
		for (int i = 0; i < keysPressed.length; i++) {
			keysPressed[i] = false;
			keysHeld[i] = false;
			keysReleased[i] = false;
		}
	}

	// ---------------------------------------------------------------- frame

	/**
	 * The topmost open layer takes the input; the tutorial sees it first while it is up.
	 */
	private static Stage inputLayer() {
		if (activePopup != null) {
			return activePopup;
		}
		if (popup != null) {
			return popup;
		}
		// the chat bar, open over the screen (ListScreen2.open), takes the input until it closes
		if (ListScreen2.transitioning) {
			return ListScreen2.getInstance();
		}
		if (activeScreen != null) {
			return activeScreen;
		}
		if (overlay != null) {
			return overlay;
		}
		if (activeMenu != null) {
			return activeMenu;
		}
		return currentScreen;
	}

	private static void update() {
		frameCounter++;
		takeInput();
		if (!loading) {
			if (tutorial != null && activePopup == null && popup == null) {
				tutorial.update();
			}
			Stage layer = inputLayer();
			if (layer != null) {
				layer.update();
			}
			// The list or grid set up with listView scrolls and picks cells with what the layer
			// left of the input; it holds off the pointer itself while a dialog or menu is open.
			if (listView.active) {
				listView.update();
			}
		}
		Stage[] layers = { currentScreen, activeMenu, overlay, activeScreen, popup, activePopup };
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] != null) {
				layers[i].tick();
			}
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (i < effects.size()) {
				((Actor) effects.elementAt(i)).update();
			}
		}
		for (int i = floatingTexts.size() - 1; i >= 0; i--) {
			if (i < floatingTexts.size()) {
				((FloatingText) floatingTexts.elementAt(i)).update();
			}
		}
		if (toastTicks > 0) {
			toastTicks--;
		}
		if (activePopup == null && !loading && pendingActions.size() > 0) {
			Action action = (Action) pendingActions.elementAt(0);
			pendingActions.removeElementAt(0);
			action.execute();
		}
		// Edges nobody took this frame do not carry over to the next one.
		touchDown = false;
		pointerReleased = false;
		for (int i = 0; i < keysPressed.length; i++) {
			keysPressed[i] = false;
			keysReleased[i] = false;
		}
	}

	private static void paint(Graphics g) {
		resetGraphics(g);
		if (currentScreen != null) {
			currentScreen.render(g);
		}
		if (floatingTexts.size() > 0) {
			// The labels stand at map positions.
			resetGraphics(g);
			g.translate(-((int) MapCamera.getInstance().currentX), -((int) MapCamera.getInstance().currentY));
			for (int i = 0; i < floatingTexts.size(); i++) {
				((FloatingText) floatingTexts.elementAt(i)).draw(g);
			}
		}
		for (int i = 0; i < effects.size(); i++) {
			((Actor) effects.elementAt(i)).draw(g);
		}
		Stage[] layers = { activeMenu, overlay, activeScreen, ListScreen2.transitioning ? ListScreen2.getInstance() : null, popup, tutorial, activePopup };
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] != null) {
				resetGraphics(g);
				layers[i].render(g);
			}
		}
		resetGraphics(g);
		if (loading) {
			paintBox(g, loadingText + dots(), centerY);
		}
		if (toastTicks > 0 && toastText.length() > 0) {
			paintBox(g, toastText, rowTop + menuBarHeight + Font.getHeight());
		}
	}

	private static String dots() {
		return "...".substring(0, frameCounter / 5 % 4);
	}

	private static void paintBox(Graphics g, String text, int y) {
		int width = Font.instance.measure(text) + 40 * scale;
		if (width > screenWidth) {
			width = screenWidth;
		}
		int height = Font.getHeight() + 20 * scale;
		painter.paintTiles(g, centerX - width / 2, y - height / 2, width, height, -1, false);
		resetGraphics(g);
		Font.instance.drawString(g, text, centerX, y - Font.getHeight() / 2, 2);
	}

	/**
	 * Undoes every translation and opens the clip to the whole screen.
	 */
	public static void resetGraphics(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		Graphics.setClip(0, 0, screenWidth, restPosition);
	}

	public static void flushFrame() {
		if (instance != null) {
			instance.postInvalidate();
		}
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static int getTimeSeconds() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	// ---------------------------------------------------------------- dialogs

	/**
	 * OK closes the dialog, then runs the action (which may open the next one); cancel closes the
	 * dialog.
	 */
	public static void showConfirm(String text, final Action action) {
		inputDialog.showMessage(text, () -> {
			closeDialog();
			action.execute();
		}, 0);
		inputDialog.rightButton = cancelItem;
	}

	public static void showMessage(String text) {
		showMessage(text, null);
	}

	/**
	 * With no action, OK just closes the dialog.
	 */
	public static void showMessage(String text, Action action) {
		inputDialog.showMessage(text, action != null ? action : new DebugLog(), 0);
	}

	/**
	 * OK closes the dialog, then runs owner.onTouchUp(code, -1).
	 */
	public static void showMessage(String text, int code, Stage owner) {
		inputDialog.show(text, new MenuItem(Text.okLabel, code, owner));
	}

	public static void showTextInput(String title, Action action) {
		inputDialog.showConfirm(title, action, 0);
		inputDialog.rightButton = cancelItem;
	}

	/**
	 * Price in xu and in gold: the left command pays in xu, the centre one in gold.
	 */
	public static void showPurchase(int price, short gold, Action payPrice, Action payGold, Action cancel) {
		inputDialog.showMessage(a(price, gold, false), payPrice, 0);
		inputDialog.leftButton = new MenuItem(a(price) + " " + Text.coin, payPrice);
		inputDialog.centerButton = new MenuItem(a(gold) + " " + Text.gold, payGold);
		inputDialog.rightButton = new MenuItem(Text.cancel, cancel);
	}

	public static void showToast(String text) {
		showToast(text, 40);
	}

	public static void showToast(String text, int ticks) {
		toastText = text;
		toastTicks = ticks;
	}

	public static void showLoading() {
		showLoading(Text.pleaseWait);
	}

	public static void showLoading(String text) {
		loadingText = text;
		loading = true;
	}

	public static void endWait() {
		loading = false;
	}

	public static void closeDialog() {
		activePopup = null;
	}

	public static void closeMenu() {
		activeMenu = null;
	}

	public static void closeScreen() {
		popup = null;
	}

	public static void clearDialogs() {
		activePopup = null;
		popup = null;
		activeScreen = null;
		overlay = null;
		activeMenu = null;
		loading = false;
	}

	/**
	 * After the commands change: the soft keys start unpressed and the press that changed them is
	 * not seen again.
	 */
	public static void refreshScreen() {
		Stage.buttonStateA = 0;
		Stage.buttonStateB = 0;
		Stage.buttonStateC = 0;
		touchDown = false;
		pointerReleased = false;
		clearKeys();
	}

	public static boolean hasLeftIcons() {
		return currentScreen != null;
	}

	public static boolean hasMiddleIcons() {
		return currentScreen != null && NetworkClient.getInstance().connected;
	}

	public static boolean hasRightIcons() {
		return currentScreen != null && NetworkClient.getInstance().connected;
	}

	// ---------------------------------------------------------------- floating labels

	public static void showFloatingText(String text, int x, int y, int speed, int color, int delay) {
		floatingTexts.addElement(new FloatingText(x, y, text, speed, color, delay));
	}

	public static void spawnAmountEffect(int amount, int x, int y, int speed, int delay) {
		floatingTexts.addElement(new FloatingText(x, y, amount, speed, null, delay, -1, -1));
	}

	public static void showFloatingImage(int amount, int x, int y, int speed, Bitmap image, int delay) {
		floatingTexts.addElement(new FloatingText(x, y, amount, speed, image, delay, -1, -1));
	}

	public static void spawnItemEffect(int amount, int x, int y, int speed, int delay, int iconId, int effectId) {
		floatingTexts.addElement(new FloatingText(x, y, amount, speed, null, delay, iconId, effectId));
	}

	// ---------------------------------------------------------------- formatting

	/**
	 * Groups thousands with dots: 1234567 gives "1.234.567".
	 */
	public static String a(int value) {
		String digits = String.valueOf(Math.abs((long) value));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				out.append('.');
			}
			out.append(digits.charAt(i));
		}
		return value < 0 ? "-" + out : out.toString();
	}

	/**
	 * A price in xu and in gold joined by " - ". A part of zero or less is left out unless
	 * showZero is set.
	 */
	public static String a(int coins, int gold, boolean showZero) {
		String text = "";
		if (coins > 0 || showZero) {
			text = a(coins) + " " + Text.coin;
		}
		if (gold > 0 || showZero) {
			if (text.length() > 0) {
				text += " - ";
			}
			text += a(gold) + " " + Text.gold;
		}
		return text;
	}

	/**
	 * 75 gives "1:15", 3725 gives "1:02:05".
	 */
	public static String formatTime(int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		int rest = seconds % 60;
		String tail = (rest < 10 ? ":0" : ":") + rest;
		if (hours > 0) {
			return hours + (minutes < 10 ? ":0" : ":") + minutes + tail;
		}
		return minutes + tail;
	}

	// ---------------------------------------------------------------- resources

	/**
	 * The id of a packaged resource by its ResourceIds name, 0 when there is none. It needs no
	 * canvas, so GameMidlet reads its settings before one exists.
	 */
	public static int getRawId(String name) {
		try {
			return ResourceIds.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A tile image by id, from the open pack; none while no pack is open (the painters close
	 * theirs after loading), and the table list (room packet 7) then draws its own pictures.
	 */
	public static Bitmap getImage(int id) {
		return FilePack.instance != null ? FilePack.loadBitmap(String.valueOf(id)) : null;
	}
}
