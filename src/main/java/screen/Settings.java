package screen;

import android.graphics.Bitmap;

import unnamed.FrameImage;

/**
 * Skin images and sizes the UI skin (FarmMenu, FarmMainMenu) loads for the waiting box and the
 * settings bar, and the flag the resource requests clear once sent.
 */
public final class Settings {
    /** Busy animation shown while waiting. */
    public static FrameImage busyFrame;
    /** Background of the loading box, and the one used while a table loads. */
    public static Bitmap loadingBg;
    public static Bitmap loadingBgAlt;
    /** Height of the settings bar: the menu icon's height plus its margin. */
    public static int panelOffset;
    /** Set while a resource request is still to be sent. */
    public static boolean waiting;
}
