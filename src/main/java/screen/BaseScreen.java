package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Graphics;
import unnamed.NetworkClient;
import unnamed.Stage;

/**
 * Base for screens. activate makes the screen CanvasAvatar's current screen.
 */
public abstract class BaseScreen extends Stage {
    public static Bitmap backgroundImage;
    public static Bitmap[] images;

    public static int margin = 20;
    public static int selectedIndex;
    public static int scrollOffset;
    public static int cellSize;
    public static int selection = -1;
    public static int phase = 0;
    public static int[] colorsPrimary = {-11974327, -13684945};
    public static int[] colorsSecondary = {-2377072, -4087690};

    public int mode = 0;

    /**
     * The flag argument is ignored.
     */
    public void setMode(int newMode, boolean flag) {
        mode = newMode;
    }

    @Override
    public void render(Graphics gfx) {
        // While a dialog, popup or transition is showing, the Stage render (its soft keys) is left
        // out.
        if (CanvasAvatar.activePopup != null || CanvasAvatar.popup != null || ListScreen2.transitioning) {
            CanvasAvatar.resetGraphics(gfx);
        } else {
            super.render(gfx);
        }

        // Offline, the version string is shown. Online, the host is shown only on the chapter list
        // screen, and nothing otherwise.
        if (!NetworkClient.getInstance().connected) {
            Font.smallFont.drawString(gfx, "2.5.0", CanvasAvatar.versionLabel.x, CanvasAvatar.versionLabel.y, CanvasAvatar.versionLabel.anchor);
        } else if (CanvasAvatar.currentScreen == ChapterListScreen.instance) {
            Font.smallFont.drawString(gfx, new StringBuilder(String.valueOf(NetworkClient.getInstance().host)).toString(), CanvasAvatar.versionLabel.x, CanvasAvatar.versionLabel.y, CanvasAvatar.versionLabel.anchor);
        }
    }

    public void drawBackground(Graphics gfx) {
    }

    public void setSuspended(boolean suspended) {
        pressed = suspended;
    }

    public void activate() {
        CanvasAvatar.currentScreen = this;
    }

    /**
     * Makes this the current screen with its selection shown. Screens set themselves up first and
     * then call this.
     */
    @Override
    public void enter() {
        CanvasAvatar.currentScreen = this;
        setSuspended(false);
        super.enter();
    }

    /**
     * Screens with their own layout rebuild it here; by default the soft keys are read again.
     */
    public void refresh() {
        updateCommands();
    }

    public void goBack() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
