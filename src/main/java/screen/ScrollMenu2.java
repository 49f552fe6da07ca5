/*
 * Shows a singleton popup list of menu items that scrolls by drag or fling and activates the
 * tapped item. The caller passes in a Vector of items and a position through open, which registers
 * the popup with CanvasAvatar; update turns touch input into a drag target and selection, tick
 * animates fling, bounce-back and easing, and render draws the rows. Closing clears the shared
 * item Vector and the popup registration, either after activating an item or when a release lands
 * outside.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

public final class ScrollMenu2 extends ScreenBase {
    private static ScrollMenu2 instance;

    private int selectedIndex;

    private Vector items;
    public int width = uiScale * 150;
    private int itemHeight = 30 * uiScale;
    /**
     * The visible area is four rows tall.
     */
    public int height = itemHeight << 2;
    private int touchStartX;
    private boolean dragging;
    private long frameCount;
    private int lastTouchX;
    private int listX;
    private int listY;
    private int closeDelay;
    private int flingSpeed;
    private long touchFrame;
    private boolean tapCandidate = false;
    private boolean stopFling = false;
    private int dragStartOffset;
    private long dragStartFrame;
    /**
     * The scroll state is static, so it outlives a close; open resets only the position and the
     * offset.
     */
    private static int scrollPos;
    private static int scrollOffset;
    private static int scrollStep;
    private static int scrollMax;
    private static int scrollVelocity;

    public static ScrollMenu2 getInstance() {
        if (instance == null) instance = new ScrollMenu2();
        return instance;
    }

    @Override
    public void tick() {
        // A short tap sets this to 5, so the highlight shows for five ticks before the item is
        // activated.
        if (closeDelay > 0) {
            closeDelay--;
            if (closeDelay == 0) closeSelected();
        }
        if (flingSpeed != 0) {
            // While overscrolled, speed is capped at ±500 and loses an extra fifth each tick, so
            // it stops once |flingSpeed| drops below 110.
            if (scrollOffset < 0 || scrollOffset > scrollMax) {
                if (flingSpeed > 500) flingSpeed = 500;
                else if (flingSpeed < -500) flingSpeed = -500;
                flingSpeed -= flingSpeed / 5;
                if (unnamed.GameUtil.abs(flingSpeed / 10) <= 10) flingSpeed = 0;
            }
            scrollOffset += flingSpeed / 15;
            scrollPos = scrollOffset;
            flingSpeed -= flingSpeed / 20;
            // The normal decay is 5% per tick, and the fling stops once |flingSpeed| falls below
            // 20.
            if (flingSpeed / 20 == 0) flingSpeed = 0;
        } else if (scrollOffset < 0) {
            scrollPos = 0;
        } else if (scrollOffset > scrollMax) {
            scrollPos = scrollMax;
        }
        // ease the drawn offset toward the target position in 1/16 steps
        if (scrollOffset != scrollPos) {
            // The carry keeps the low four bits, so fractions are not lost. With a gap of 100 and
            // a carry of 0: step 400, offset moves 25, carry 400&15 = 0. Each tick covers a
            // quarter of the remaining gap.
            scrollStep = (scrollPos - scrollOffset) << 2;
            scrollVelocity += scrollStep;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        CanvasAvatar.flushFrame();
    }

    public void open(Vector p, int x, int y) {
        items = p;
        listX = x;
        listY = y;
        // For example, 6 rows of 30 give 180 - 120 = 60. Lists shorter than four rows clamp to 0.
        scrollMax = items.size() * itemHeight - height;
        scrollPos = scrollOffset = 0;
        if (scrollMax < 0) {
            scrollMax = 0;
        }
        pressed = true;
        CanvasAvatar.activePopup = this;
    }

    private void closeSelected() {
        if (selectedIndex >= 0 && selectedIndex < items.size())
            ((unnamed.MenuItem) items.elementAt(selectedIndex)).activate();
        pressed = true;
        items.removeAllElements();
        CanvasAvatar.activePopup = null;
    }

    @Override
    public void update() {
        frameCount++;
        unnamed.MapCamera.getInstance().update();
        if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(listX, listY, width, height)) {
            menuOpen = true;
            stopFling = false;
            if (flingSpeed != 0) stopFling = true;
            lastTouchX = CanvasAvatar.pressY;
            CanvasAvatar.touchDown = false;
            dragStartOffset = scrollOffset;
            dragging = true;
            dragStartFrame = frameCount;
            tapCandidate = true;
        }
        if (dragging) {
            final long dt = frameCount - dragStartFrame;
            // This is the pointer movement since the previous frame. Moving upward gives a
            // positive d and scrolls further down the list.
            final int d = lastTouchX - CanvasAvatar.pointerY;
            lastTouchX = CanvasAvatar.pointerY;
            if (CanvasAvatar.pointerDragged) {
                if (frameCount % 2 == 0) {
                    // The pointer is sampled every other frame, so fling speed reflects only the
                    // latest movement.
                    touchStartX = CanvasAvatar.pointerY;
                    touchFrame = frameCount;
                }
                flingSpeed = 0;
                // The row is chosen in list coordinates. With pointer 45 below listY, scrollPos 60
                // and rows of 30: 105/30 = row 3.
                selectedIndex = (CanvasAvatar.pointerY - listY + scrollPos) / itemHeight;
                if (unnamed.GameUtil.abs(CanvasAvatar.dragDistanceY()) >= unnamed.Stage.uiScale * 10) {
                    pressed = true;
                } else if (dt > 3 && dt < 8 && tapCandidate && !stopFling) pressed = false;
                scrollPos = dragStartOffset + d;
                if (scrollPos < 0 || scrollPos > scrollMax) {
                    // Past either end, the drag moves at half rate, giving resistance.
                    scrollPos = dragStartOffset + d / 2;
                }
                scrollOffset = dragStartOffset = scrollPos;
            }
            if (CanvasAvatar.pointerReleased && CanvasAvatar.hitTest(listX, listY, width, height)) {
                stopFling = false;
                final int DT = (int) (frameCount - touchFrame);
                final int DR = touchStartX - CanvasAvatar.pointerY;
                if (unnamed.GameUtil.abs(DR) > 40 && DT < 10 && scrollPos > 0 && scrollPos < scrollMax) {
                    // For example, DR 60 over DT 5 gives a flingSpeed of 120, so the list moves 8
                    // per tick at first.
                    flingSpeed = DR / DT * 10;
                }
                touchFrame = -1;
                if (Math.abs(CanvasAvatar.dragDistanceY()) < unnamed.Stage.uiScale * 10 && tapCandidate) {
                    // A quick tap delays activation so the highlight is visible first. A longer
                    // still hold activates at once unless pressed is set.
                    if (dt <= 4) {
                        if (tapCandidate) pressed = false;
                        closeDelay = 5;
                    } else if (!pressed) closeSelected();
                    tapCandidate = false;
                }
            }
        }
        // A release outside the list with no drag in progress dismisses the popup without
        // activating anything.
        if (CanvasAvatar.pointerReleased && !dragging && !CanvasAvatar.hitTest(listX, listY, width, height)) {
            dragging = false;
            items.removeAllElements();
            CanvasAvatar.activePopup = null;
        }
        // This must come after the release-inside handling above, which depends on dragging still
        // being true.
        if (CanvasAvatar.pointerReleased) {
            dragging = false;
        }
        super.update();
    }

    @Override
    public void render(unnamed.Graphics g) {
        CanvasAvatar.resetGraphics(g);
        // The background extends 10*uiScale above and below the rows.
        CanvasAvatar.painter.paintTiles(g, listX, listY - uiScale * 10, width, height
                + uiScale * 20, -1, false);
        g.translate(listX, listY);

        unnamed.Graphics.setClip(6 * uiScale, 0, width - 12 * uiScale, height);
        // The scroll offset shifts the rows so that row i is drawn at i*itemHeight. The clip hides
        // rows outside the visible area.
        g.translate(0, -scrollOffset);
        for (int i = 0; i < items.size(); i++) {
            final unnamed.MenuItem currentItem = (unnamed.MenuItem) items.elementAt(i);
            // pressed suppresses the highlight during drags and after selection.
            if (i == selectedIndex && !pressed) {
                g.setColor(-1);
                g.fillRect(2 * uiScale,
                        i * itemHeight,
                        width - 8 - 4 * uiScale,
                        itemHeight);
            }
            Font.instance.drawString(g,
                    currentItem.label,
                    20,
                    itemHeight * i + itemHeight / 2 - Font.getHeight() / 2,
                    0);
        }
    }
}
