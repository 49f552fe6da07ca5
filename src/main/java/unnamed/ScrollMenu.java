/*
 * Vertical list of MenuItems shown as centered icon slots that the user drags, flings and taps.
 * open lays out target slots and makes this the active menu. update turns touch input into
 * selection, scrolling, fling speed or closing. tick eases the slots and the scroll position
 * toward their targets and slows the fling, and render draws at the current offset. scrollTarget
 * is where scrolling is headed, scrollPos is where it is drawn, and tick moves scrollPos toward
 * scrollTarget.
 */
package unnamed;

import android.graphics.Bitmap;
import com.TeaM.Avatar.CanvasAvatar;
import screen.Font;
import screen.ScreenBase;

import java.util.Vector;

public final class ScrollMenu extends ScreenBase {

    public static ScrollMenu instance;
    private int velocity;
    private int maxScroll;
    private int viewHeight;
    private int selected;
    private Bounds[] itemRects;
    private Bitmap[] bitmaps;
    private int closeDelay;
    private boolean dragging;
    private boolean clicked;
    private int lastTouchY;
    private int touchStartY;
    private long touchStartTime;
    private long frameCounter;
    private long lastTapTime;
    private int flingSpeed;
    private Vector items;
    private int left;
    private int top;
    private int gap;
    private int itemHeight;
    private int scrollTarget;
    private int scrollPos;
    private int scrollVelocity;
    private boolean touchActive = false;
    private boolean hasFocus;
    private int dragStart = 0;

    /**
     * Creates the single instance on the first call and returns it after that.
     */
    public static ScrollMenu getInstance() {
        ScrollMenu menuInstance;
        if (instance == null) {
            menuInstance = new ScrollMenu();
            instance = menuInstance;
        } else {
            menuInstance = instance;
        }
        return  menuInstance;
    }

    /**
     * Runs the selected item's activate and removes the menu from CanvasAvatar.activeMenu.
     */
    private void closeSelected() {
        this.dragging = false;
        ((MenuItem) this.items.elementAt(this.selected)).activate();
        CanvasAvatar.activeMenu = null;
    }

    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        // Shifts all drawing up by scrollPos, so the slot positions stay in list coordinates.
        g.translate(0, -this.scrollPos);

        for (int i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem) this.items.elementAt(i);
            // The alternate background marks the selected item only while hasFocus is false, which
            // update sets once a touch settles on an item.
            if (this.hasFocus || i != this.selected) {
                Graphics.drawImageAnchored(this.bitmaps[0], this.itemRects[i].x, this.itemRects[i].y, 3);
            } else {
                Graphics.drawImageAnchored(this.bitmaps[1], this.itemRects[i].x, this.itemRects[i].y, 3);
            }

            // The label is centered horizontally and placed uiScale * 20 plus half a text line
            // above the slot's center.
            Font.instance.drawString(g, item.label, this.itemRects[i].x, this.itemRects[i].y - uiScale * 20 - textHeight / 2, 2);
            item.drawLabel(g, this.itemRects[i].x, this.itemRects[i].y);
        }

        super.render(g);
    }

    public final void open(Vector menuItems, int x, int y) {
        // Loads the two slot backgrounds only once; later opens reuse them.
        if (this.bitmaps == null) {
            this.bitmaps = new Bitmap[2];

            for (int i = 0; i < 2; ++i) {
                this.bitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(Text.getBasePath()) + "/iconMenu/focusAction" + i + ".png");
            }
        }

        this.items = menuItems;
        this.itemRects = new Bounds[menuItems.size()];
        this.itemHeight = uiScale * 45;
        this.left = x;
        this.top = y;

        // Each slot's target top is stacked itemHeight apart below the top margin; tick eases its
        // current y toward that target, so the items slide into place.
        for (int i = 0; i < menuItems.size(); ++i) {
            this.itemRects[i] = new Bounds(this.left, this.top);
            this.itemRects[i].left = this.itemRects[i].x;
            this.itemRects[i].top = uiScale * 27 + CanvasAvatar.topMargin + this.itemHeight * i;
        }

        this.gap = uiScale * 30;
        this.viewHeight = CanvasAvatar.screenHeight;
        // Example: 10 items at uiScale 2 make 900 of content; with screen height 800 and topMargin
        // 20, 760 is visible and maxScroll is 140. A list that fits gives 0.
        this.maxScroll = menuItems.size() * this.itemHeight - (this.viewHeight - (CanvasAvatar.topMargin << 1));
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

        this.scrollTarget = 0;
        this.scrollPos = 0;
        this.selected = 0;
        this.hasFocus = true;
        CanvasAvatar.activeMenu = this;
    }

    @Override
    public final void update() {
        boolean keepOpen = true;
        ++this.frameCounter;
        // Only touches inside a strip 3 * gap wide, centered on left, start a drag.
        if (CanvasAvatar.touchDown) {
            this.touchActive = true;
            CanvasAvatar.touchDown = false;
            if (CanvasAvatar.hitTest(this.left - this.gap - this.gap / 2, CanvasAvatar.topMargin, this.gap * 3, this.viewHeight)) {
                this.dragging = true;
                this.lastTouchY = CanvasAvatar.pressY;
                this.clicked = false;
                // A touch that lands during a fling only stops it; clicked keeps that touch from
                // highlighting an item.
                if (this.flingSpeed != 0) {
                    this.clicked = true;
                }

                this.dragStart = this.scrollTarget;
                this.touchStartTime = this.frameCounter;
                this.dragging = true;
            }
        }

        if (this.dragging) {
            // Positive when the finger has moved up since the last frame.
            int dragDelta = this.lastTouchY - CanvasAvatar.pointerY;
            this.lastTouchY = CanvasAvatar.pointerY;
            long elapsed = this.frameCounter - this.touchStartTime;
            if (CanvasAvatar.pointerDragged) {
                // Samples the pointer every second frame; on release, the movement since this
                // sample gives the fling speed.
                if (this.frameCounter % 2L == 0L) {
                    this.touchStartY = CanvasAvatar.pointerY;
                    this.lastTapTime = this.frameCounter;
                }

                this.flingSpeed = 0;
                // A slow move picks the item under the finger: with scrollTarget 0, pointerY 200,
                // topMargin 20 and itemHeight 90, the index is 2.
                if (Math.abs(dragDelta) < Stage.uiScale * 10) {
                    byte margin = CanvasAvatar.topMargin;
                    int index = (this.scrollTarget + CanvasAvatar.pointerY - margin) / this.itemHeight;
                    if (index >= 0 && index < this.items.size()) {
                        this.selected = index;
                    }
                }

                // A long drag clears the highlight; a touch held still for 4 to 7 frames
                // highlights the item under it.
                if (GameUtil.abs(CanvasAvatar.dragDistanceY()) >= Stage.uiScale * 10) {
                    this.hasFocus = true;
                } else if (elapsed > 3L && elapsed < 8L) {
                    byte margin = CanvasAvatar.topMargin;
                    int index = (this.scrollTarget + CanvasAvatar.pointerY - margin) / this.itemHeight;
                    if (index >= 0 && index < this.items.size() && !this.clicked) {
                        this.hasFocus = false;
                    }
                }

                if (this.scrollTarget >= 0 && this.scrollTarget <= this.maxScroll) {
                    // The list moves by half of the finger's movement each frame.
                    this.scrollTarget = this.dragStart + dragDelta / 2;
                    this.dragStart = this.scrollTarget;
                } else {
                    this.scrollTarget = this.dragStart + dragDelta / 2;
                    this.dragStart = this.scrollTarget;
                }

                this.scrollPos = this.scrollTarget;
            }

            if (CanvasAvatar.pointerReleased) {
                this.dragging = false;
                CanvasAvatar.touchDown = false;
                this.clicked = false;
                int frames = (int) (this.frameCounter - this.lastTapTime);
                int flingDelta = this.touchStartY - CanvasAvatar.pointerY;
                // A fling needs more than 40 pixels of movement since the last sample, under 10
                // frames, and a scroll strictly inside its range. Example: 60 pixels over 3 frames
                // gives 60 / 3 * 10 = 200, with the division done first.
                if (GameUtil.abs(flingDelta) > 40 && frames < 10 && this.scrollTarget > 0 && this.scrollTarget < this.maxScroll) {
                    this.flingSpeed = flingDelta / frames * 10;
                }

                boolean largeDrag = GameUtil.abs(CanvasAvatar.dragDistanceY()) > Stage.uiScale * 10;

                this.lastTapTime = -1L;
                // A nearly still release does one of three things. After a quick tap it arms
                // closeDelay, so tick activates the item 5 ticks later. If an item is highlighted
                // it activates that item at once. Otherwise the menu stays open only if the whole
                // drag was long. A moving release also keeps the menu only after a long drag.
                if (Math.abs(dragDelta) < Stage.uiScale * 10) {
                    if (elapsed <= 4L) {
                        this.hasFocus = false;
                        this.closeDelay = 5;
                    } else if (!this.hasFocus) {
                        this.closeSelected();
                    } else {
                        keepOpen = largeDrag;
                    }
                } else {
                    keepOpen = largeDrag;
                }

                this.dragging = false;
                this.touchActive = false;
                CanvasAvatar.pointerReleased = false;
                // Returning here skips super.update on the frame the menu closes.
                if (!keepOpen) {
                    CanvasAvatar.activeMenu = null;
                    return;
                }
            }
        }

        // A touch that began outside the drag strip closes the menu on release without activating
        // anything.
        if (this.touchActive && CanvasAvatar.pointerReleased) {
            this.touchActive = false;
            CanvasAvatar.pointerReleased = false;
            CanvasAvatar.activeMenu = null;
        }

        super.update();
    }

    @Override
    public final void tick() {
        if (this.closeDelay > 0) {
            --this.closeDelay;
            if (this.closeDelay == 0) {
                this.closeSelected();
            }
        }

        // Eases each slot toward (left, top) in 1/16 fixed point, using right/bottom and
        // width/height of Bounds as scratch space. Each tick moves a quarter of the gap and keeps
        // the low 4 bits as a carry. Example: y 100 heading for top 140 gives height 160, so y
        // becomes 110 with carry 0. On the next tick 120 moves y by 7 and carries 8.
        for (int i = 0; i < this.items.size(); ++i) {
            Bounds rect = this.itemRects[i];
            if (rect.x != rect.left) {
                rect.bottom = rect.left - rect.x << 2;
                rect.right += rect.bottom;
                rect.x += rect.right >> 4;
                rect.right &= 15;
            }

            if (rect.y != rect.top) {
                rect.height = rect.top - rect.y << 2;
                rect.width += rect.height;
                rect.y += rect.width >> 4;
                rect.width &= 15;
            }
        }

        if (this.flingSpeed != 0) {
            // Past either end the fling loses a quarter of its speed per tick and moves by speed /
            // 20, stopping once |speed / 10| is at most 1.
            if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
                this.flingSpeed -= this.flingSpeed / 4;
                this.scrollPos += this.flingSpeed / 20;
                if (Math.abs(this.flingSpeed / 10) <= 1) {
                    this.flingSpeed = 0;
                }
            }

            // Overscroll is capped at half the view height beyond either end; reaching the cap
            // stops the fling and aims scrolling back at the bound.
            if (this.scrollPos < 0) {
                if (this.scrollPos < -this.viewHeight / 2) {
                    this.scrollPos = -this.viewHeight / 2;
                    this.scrollTarget = 0;
                    this.flingSpeed = 0;
                }
            } else if (this.scrollPos > this.maxScroll) {
                if (this.scrollPos > this.maxScroll + this.viewHeight / 2) {
                    this.scrollPos = this.maxScroll + this.viewHeight / 2;
                    this.scrollTarget = this.maxScroll;
                    this.flingSpeed = 0;
                }
            } else {
                // Inside the range a speed of 200 moves the list 20 per tick.
                this.scrollPos += this.flingSpeed / 10;
            }

            this.scrollTarget = this.scrollPos;
            // The fling loses a tenth of its speed per tick, so 200 becomes 180; once the speed is
            // below 10 it stops.
            this.flingSpeed -= this.flingSpeed / 10;
            if (this.flingSpeed / 10 == 0) {
                this.flingSpeed = 0;
            }
        } else if (!this.dragging) {
            if (this.scrollPos < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollPos > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
        }

        // Same 1/16 fixed-point easing as the slots: a gap of 40 moves 10 in one tick.
        if (this.scrollPos != this.scrollTarget) {
            this.velocity = this.scrollTarget - this.scrollPos << 2;
            this.scrollVelocity += this.velocity;
            this.scrollPos += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }

    }
}
