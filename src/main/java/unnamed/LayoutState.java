package unnamed;

import android.graphics.Rect;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * HUD layout tables the UI skins fill when the layout is reset (FarmMenu / FarmMainMenu
 * onResume). Each table holds four points in seat order: 0 top, 1 left, 2 bottom, 3 right; z is
 * the anchor.
 */
public final class LayoutState {
    /** Icon and label anchors of the four seats. */
    public static Point3[] topAnchors;
    public static Point3[] midAnchors;
    public static Point3[] lowerAnchors;
    public static Point3[] bottomAnchors;
    public static Point3[] labelAnchors;
    /** A seat's height and width: an avatar standing with its name above it. */
    public static int iconSize = 55 * CanvasAvatar.scale;
    public static int iconSize_ = 26 * CanvasAvatar.scale;
    /** Gap kept above the bottom seat. */
    public static int gapOffset = 4 * CanvasAvatar.scale;
    /** The command bar at the bottom; the seats end at its top. */
    public static Rect headerBounds = new Rect(0, CanvasAvatar.screenHeight - Stage.bottomInset, CanvasAvatar.screenWidth,
            CanvasAvatar.screenHeight);
}
