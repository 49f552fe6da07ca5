/*
 * Draws a character info panel over the screen that was current when this one was activated, and
 * returns to that screen when its top-right back control is tapped. activate records the previous
 * screen in activeScreen before making this one current. render draws that screen's background
 * first, and goBack reactivates it and drops the cached characters and bitmaps. refresh is
 * forwarded to the remembered screen. The single instance is created lazily, and the constructor
 * loads its icons and shadow image once.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Character;
import unnamed.Graphics;
import unnamed.GameUtil;
import unnamed.ScrollMenu2;
import unnamed.Text;

public final class HomeScreen extends BaseScreen {
    /**
     * Cached characters and their bitmaps; goBack sets all four to null.
     */
    private Character cacheA;
    private Bitmap bitmapCacheA;
    private Character cacheB;
    private Bitmap bitmapCacheB;

    /**
     * Screen that was current before activate ran; render, goBack and refresh all call it, so
     * activate must run before any of them.
     */
    private BaseScreen activeScreen;
    private String text = "";
    /**
     * Panel width in pixels, fixed by uiScale at construction.
     */
    private int screenWidth;
    public static HomeScreen instance;
    public Bitmap[] icons;
    /**
     * Set by a touch-down inside the back control and cleared when the pointer is released.
     */
    private boolean pressed4 = false;
    private Bitmap shadowBitmap;
    /**
     * Press feedback for the back control: 5 on touch-down, and 0 after a drag off the control or
     * a release. render passes pressState / 3, which is 1 while pressed (5 / 3) and 0 otherwise.
     */
    private byte pressState;

    public HomeScreen() {
        super();
        // Layout width is 580 when uiScale is 2 and 270 otherwise.
        if (BaseScreen.uiScale == 2) {
            screenWidth = 580;
        } else {
            screenWidth = 270;
        }
        // Loads icon0.png through icon3.png from the myinfo folder under the base path, one per
        // stat row.
        icons = new Bitmap[4];
        for (int i = 0; i < 4; ++i) {
            icons[i] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/myinfo/icon").append(i).append(".png").toString());
        }
        shadowBitmap = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.getBasePath())).append("/myinfo/shadow.png").toString());
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static HomeScreen getInstance() {
        if (instance == null) {
            instance = new HomeScreen();
        }
        return instance;
    }

    @Override
    public final void render(Graphics gfx) {
        // The remembered screen paints its background first so that the panel lies over it.
        activeScreen.drawBackground(gfx);
        CanvasAvatar.resetGraphics(gfx);
        CanvasAvatar.painter.paintTiles(gfx, 0, 0, screenWidth, 0, pressState / 3, false);
        gfx.translate(0, 0);
        // Row pitch and margin scale with uiScale. With uiScale 2, rows are 46 apart and
        // the margin is 40.
        int iconSpacing = (uiScale * 23);
        // Horizontal inset of the bar columns, 20 pixels per uiScale unit.
        int sideMargin = (uiScale * 20);
        for (int i = 0; i < 4; ++i) {
            // Icons are centered (anchor 3). Icon i sits at y = 20·uiScale + pitch/2 +
            // i·pitch.
            Graphics.drawImageAnchored(icons[i], (uiScale * 16) + iconSpacing / 2, (uiScale * 20) + iconSpacing / 2 + i * iconSpacing, 3);
        }
        Character character = null;
        // Each value sits right of its icon and is raised by half the font height to center it on
        // the icon row. The rows show stats 0, 2 and 3.
        Font.valueFont.drawString(gfx, new StringBuilder(String.valueOf(character.stats[0])).toString(), (uiScale * 16) + iconSpacing, (uiScale * 20) + iconSpacing / 2 - Font.getHeight() / 2, 0);
        Font.valueFont.drawString(gfx, new StringBuilder(String.valueOf(character.stats[2])).toString(), (uiScale * 16) + iconSpacing, (uiScale * 20) + iconSpacing / 2 + iconSpacing - Font.getHeight() / 2, 0);
        Font.valueFont.drawString(gfx, new StringBuilder(String.valueOf(character.stats[3])).toString(), (uiScale * 16) + iconSpacing, (uiScale * 20) + iconSpacing / 2 + (iconSpacing << 1) - Font.getHeight() / 2, 0);
        // The last row shows the level and its progress; for example, level 12 at 45 percent reads
        // "12+45%".
        Font.valueFont.drawString(gfx, new StringBuilder(String.valueOf(character.level)).append("+").append(character.levelProgress).append("%").toString(), (uiScale * 16) + iconSpacing, (uiScale * 20) + iconSpacing / 2 + iconSpacing * 3 - Font.getHeight() / 2, 0);
        Bitmap bitmap = null;
        Graphics.drawImageAnchored(bitmap, screenWidth - bitmap.getWidth() - (uiScale * 20), 0, 0);
        character.renderExtra(gfx, screenWidth - bitmap.getWidth() - (uiScale * 20) + (uiScale * 40), bitmap.getHeight() + 0 - (uiScale * 10), true);
        Graphics.drawImageAnchored(shadowBitmap, screenWidth - (uiScale * 20) - shadowBitmap.getWidth() / 2 - (uiScale * 20), bitmap.getHeight() + 0 - (uiScale * 10) - shadowBitmap.getHeight() / 2, 3);
        gfx.translate(0, 0);
        // Two one-pixel lines, dark then light, span the width between the 20·uiScale insets.
        gfx.setColor(0xff00718c);
        gfx.fillRect((uiScale * 20), 0, screenWidth - (uiScale * 40), 1);
        gfx.setColor(0xffbafff8);
        gfx.fillRect((uiScale * 20), 0 + 1, screenWidth - (uiScale * 40), 1);
        // Row position for the bars: half the negated menu item height, minus 2. With an
        // itemHeight of 30 this gives -17, or 3 after the uiScale 1 shift.
        int y = (0 - ScrollMenu2.itemHeight) / 2 - 2;
        // Only uiScale 1 shifts the bar rows down by a further 20.
        if (uiScale == 1) {
            y += 20;
        }
        for (int i = 0; i < 3; ++i) {
            Graphics.drawImageAnchored(null, bitmap.getWidth() / 2 + sideMargin, y + i * 0, 3);
            Graphics.drawImageAnchored(null, screenWidth - sideMargin - bitmap.getWidth() / 2, y + i * 0, 3);
            Font.titleFont.drawString(gfx, new StringBuilder(String.valueOf(Text.statLabels[i])).append(i == 0 ? "" + (int) character.level : "").toString(), sideMargin - (uiScale * 2), y + i * 0 - Font.getHeight() / 2 - (uiScale * 2), 1);
            Font.titleFont.drawString(gfx, Text.statLabels[i + 3], screenWidth - sideMargin - bitmap.getWidth() - (uiScale * 2), y + i * 0 - Font.getHeight() / 2 - (uiScale * 2), 1);
        }
        // A rangeBonus other than -1 shows barLevel as the first percent, and the first label
        // becomes "Lv NT" with the bonus.
        if (character.rangeBonus != -1) {
            Font.titleFont.drawString(gfx, new StringBuilder(String.valueOf(character.barLevel)).append("%").toString(), (uiScale * 2) + bitmap.getWidth() + sideMargin, y - Font.getHeight() / 2 - (uiScale * 3), 0);
        } else {
            Font.titleFont.drawString(gfx, new StringBuilder(String.valueOf(character.levelProgress)).append("%").toString(), (uiScale * 2) + bitmap.getWidth() + sideMargin, y - Font.getHeight() / 2 - (uiScale * 3), 0);
        }
        for (int i = 0; i < 3; ++i) {
            if (i == 0) {
                if (character.rangeBonus != -1) {
                    Font.titleFont.drawString(gfx, "Lv NT " + (int) character.rangeBonus, sideMargin - (uiScale * 2), y + i * 0 - Font.getHeight() / 2 - (uiScale * 2), 1);
                } else {
                    Font.titleFont.drawString(gfx, new StringBuilder(String.valueOf(Text.statLabels[i])).append(i == 0 ? "" + (int) character.level : "").toString(), sideMargin - (uiScale * 2), y + i * 0 - Font.getHeight() / 2 - (uiScale * 2), 1);
                }
            } else {
                Font.titleFont.drawString(gfx, new StringBuilder(String.valueOf(Text.statLabels[i])).append(i == 0 ? "" + (int) character.level : "").toString(), sideMargin - (uiScale * 2), y + i * 0 - Font.getHeight() / 2 - (uiScale * 2), 1);
            }
            // The right column shows extraData[2] through extraData[4].
            Font.titleFont.drawString(gfx, new StringBuilder(String.valueOf(character.extraData[i + 2])).toString(), (uiScale * 2) + screenWidth - sideMargin, y + i * 0 - Font.getHeight() / 2 - (uiScale * 2), 0);
        }
        int verticalOffset = 0;
        // With uiScale 2 the fill images are raised by one pixel.
        if (BaseScreen.uiScale == 2) {
            verticalOffset = 1;
        }
        for (int i = 0; i < 3; ++i) {
            // Each bar is clipped to percent × bar width / 100. The first left bar uses
            // levelProgress and the other two use extraData[0] and extraData[1]; for example, 50
            // on a 100-pixel bar clips at 50.
            Graphics.setClip(sideMargin + 1, y + i * 0, i == 0 ? character.levelProgress * bitmap.getWidth() / 100 : character.extraData[i - 1] * bitmap.getWidth() / 100, 0);
            Graphics.drawImageAnchored(null, bitmap.getWidth() / 2 + sideMargin + 1, y + i * 0 - verticalOffset, 3);
            // The right bars take their percents from extraData[i + 2], the same values printed in
            // the right column.
            int fillWidth = character.extraData[i + 2] * bitmap.getWidth() / 100;
            Graphics.setClip(screenWidth - sideMargin - bitmap.getWidth() + 2, y + i * 0, fillWidth, 0);
            Graphics.drawImageAnchored(null, screenWidth - sideMargin - bitmap.getWidth() / 2 + 1, y + i * 0 - verticalOffset, 3);
        }
        Graphics.setClip(0, 0, screenWidth, 0 - ScrollMenu2.itemHeight);
        for (int i = 0; i < 3; ++i) {
            Graphics.drawImageAnchored(null, bitmap.getWidth() / 2 + sideMargin + 1, y + i * 0 - (uiScale * 2), 3);
            Graphics.drawImageAnchored(null, screenWidth - sideMargin - bitmap.getWidth() / 2 + 1, y + i * 0 - (uiScale * 2), 3);
        }
        // BaseScreen's render runs last, so the soft keys and the version or host label draw over
        // the panel.
        super.render(gfx);
    }

    @Override
    public final void update() {
        // Stage update runs first, then the back control's touch handling.
        super.update();
        // hit area of the back control in the top-right corner
        if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(0 + screenWidth - (uiScale * 20), 0 - (uiScale * 2) - (uiScale * 20), (uiScale * 40), (uiScale * 40))) {
            pressed4 = true;
            // Clears touchDown so that checks made after this one do not act on the same touch.
            CanvasAvatar.touchDown = false;
            pressState = 5;
        }
        if (pressed4) {
            if (CanvasAvatar.pointerDragged && !CanvasAvatar.hitTest(0 + screenWidth - (uiScale * 20), 0 - (uiScale * 2) - (uiScale * 20), (uiScale * 40), (uiScale * 40))) {
                pressState = 0;
            }
            if (CanvasAvatar.pointerReleased) {
                CanvasAvatar.pointerReleased = false;
                pressed4 = false;
                // A release triggers goBack only if the pointer never dragged off the control,
                // since a drag resets pressState to 0.
                if (pressState > 0) {
                    goBack();
                }
                pressState = 0;
            }
        }
    }

    @Override
    public final void activate() {
        // currentScreen must be read before super.activate replaces it with this screen.
        activeScreen = CanvasAvatar.currentScreen;
        super.activate();
    }

    @Override
    public final void goBack() {
        // Returns to the remembered screen, clears the center soft key and releases the cached
        // characters and bitmaps.
        activeScreen.activate();
        centerButton = null;
        cacheA = null;
        cacheB = null;
        bitmapCacheA = null;
        bitmapCacheB = null;
    }

    @Override
    public final void refresh() {
        // Hands the refresh to the remembered screen instead of rereading this screen's soft keys.
        activeScreen.refresh();
    }
}
