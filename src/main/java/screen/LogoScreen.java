package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.Text;

public final class LogoScreen extends BaseScreen {
	private static LogoScreen instance;
	public static boolean loaded = false;
	public static Bitmap logo;
	public static Bitmap background;
	public int frameCount = 0;

	/**
	 * Lazily creates the single instance; later calls return the same one.
	 */
	public static LogoScreen getInstance() {
		LogoScreen logoScreen;
		if (instance == null) logoScreen = new LogoScreen();
		else logoScreen = instance;
		return instance = logoScreen;
	}

	@Override
	public final void render(Graphics g) {
		CanvasAvatar.painter.paintIcons(g);
		Graphics.drawImageAnchored(logo, CanvasAvatar.centerX, CanvasAvatar.centerY, 3);
	}

	@Override
	public final void enter() {
		CanvasAvatar.pendingActions.removeAllElements();
		CanvasAvatar.eventIndex = 0;
		CanvasAvatar.instance.setSize();
		AvatarMenuScreen.started = true;
		// The logo is reloaded on every entry from the current resource set's folder; resourceSet
		// is 1-based.
		logo = GameUtil.loadAssetBitmap(Text.resourceDirs[CanvasAvatar.scale - 1] + "/on/logo.png");
		// The background is loaded and scaled to screen size once, then kept for later entries.
		if (background == null) {
			background = GameUtil.loadAssetBitmap("background.png");
			background = GameUtil.scaleBitmap(background, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
		}
		super.enter();
		CanvasAvatar.painter.flush();
	}

	/**
	 * The player left the mini-games (-96): the hub mode ends and the hub gives back its images
	 * and the logo (a new session starts here again); enter loads them anew. The city gets back
	 * its top-bar icons, which enter let go (painter.flush), and the screen height the hub took.
	 */
	public final void release() {
		logo = null;
		AvatarMenuScreen.started = false;
		AvatarMenuScreen.releaseResources();
		CanvasAvatar.painter.update();
		AvatarMenuScreen.resetAvatarScroll();
	}

	@Override
	public final void tick() {
		// On frame 1 the avatar scroll is synced and the UI destroyed; from frame 11 on, the
		// avatar menu is entered.
		if (this.frameCount > 10) {
			AvatarMenuScreen.getInstance().enter();
		} else if (this.frameCount == 1) {
			AvatarMenuScreen.syncAvatarScroll();
			CanvasAvatar.painter.onDestroy();
		}
		this.frameCount++;
	}
}
