/*
 * Moves a selection cursor over a grid whose cells are numbered column by column (index = column *
 * rowCount + row). It turns that cursor, and pointer drags, into the view offset kept in the
 * static scrollX and scrollY. setup must run first, because it fills in every size the other
 * methods divide or clamp by. update is then called once per frame: it applies keypad moves and
 * recenters through clampScroll, then, unless a popup or menu is set, runs the drag, fling,
 * page-snap and tap logic on CanvasAvatar's pointer flags, clearing flags it uses.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Handles grid cursor movement and scrolling for grid-based menus.
 * Usage:
 * 1. Call setup() to set up the grid
 * 2. Call update() each frame - handles keypad navigation + pointer drags
 * 3. Read scrollX/scrollY for the view offset
 */
public final class CameraScroller {

    // Current scroll position
    public static int scrollX;
    public static int scrollY;

    // Grid layout info
    // viewHeight and viewWidth hold setup's 7th and 8th arguments, which callers pass as the
    // visible width and the visible height of the list.
    public int viewHeight;
    public int viewWidth;
    /**
     * Set in setup as content size minus visible size, floored at 0, so content smaller than the
     * view never scrolls.
     */
    public int maxScrollX;
    public int maxScrollY;
    private int cellWidth;
    private int cellHeight;
    private int cellTotal;
    /**
     * columnCount and rowCount are integer quotients from setup, so a partial column or row at the
     * edge is not counted; rowCount must be nonzero because clampScroll divides by it.
     */
    private int columnCount;
    private int rowCount;
    public int mapOriginX;
    public int mapOriginY;
    public int mapOriginSlot;
    private int mapHeight;
    private int selectedCell;
    public int slotCount;
    public int slotOffsetX;
    public int slotOffsetY;

    // Selection state
    public boolean active = false;

    // Frames to wait after a short tap before selecting again
    private int cooldownFrames;

    // Drag/fling state
    public boolean flinging = false;
    /**
     * Counts update calls since setup; every duration here (drag length, fling window, tap length)
     * is measured in these frames.
     */
    private long frameTime = 0;
    public int flingVelocityX;
    public int flingVelocityY;
    private int lastPointerX;
    private int lastPointerY;
    /**
     * Anchor a drag scrolls from: it starts at the saved offset, follows the scroll while inside
     * the bounds, and stays fixed once a bound is reached.
     */
    private int scrollStartX = 0;
    private int scrollStartY = 0;
    private long pressStartTime;
    private boolean dragging = false;
    private boolean moved;
    private boolean tapPending = false;
    private int touchStartX;
    private int touchStartY;
    private long touchStartTime = 0;
    private long touchStartTimeY = 0;

    public static int savedScrollX;
    public static int savedScrollY;

    // Center the view on the selected cell, clamped to the scroll bounds
    private void clampScroll() {
        if (!CanvasAvatar.pointerDragged) {
            // Horizontal clamp
            scrollX = (selectedCell / rowCount) * cellWidth - viewWidth / 2 + cellWidth / 2;
            if (scrollX < 0) scrollX = 0;
            if (scrollX > maxScrollX) scrollX = maxScrollX;
            // The saved offset, which the next drag starts from, is updated only when the computed
            // column is 0 or past columnCount - 1.
            if (selectedCell / rowCount > columnCount - 1 || selectedCell / rowCount == 0) savedScrollX = scrollX;

            // Vertical clamp
            scrollY = (selectedCell % rowCount) * cellHeight - viewHeight / 2 + cellHeight / 2;
            if (scrollY < 0) scrollY = 0;
            if (scrollY > maxScrollY) scrollY = maxScrollY;
            if (selectedCell % rowCount > rowCount - 1 || selectedCell % rowCount == 0) savedScrollY = scrollY;
        }
    }

    // Update cursor and apply scroll from keypad and pointer input
    public final void update() {
        frameTime++;
        moved = false;

        // Keypad navigation (keys 8/2/6/4) with wrap-around
        if (CanvasAvatar.keysPressed[8]) {
            selectedCell += rowCount;
            if (selectedCell >= cellTotal) selectedCell = 0;
        } else if (CanvasAvatar.keysPressed[2]) {
            selectedCell -= rowCount;
            if (selectedCell < 0) selectedCell = cellTotal - 1;
        } else if (CanvasAvatar.keysPressed[6]) {
            selectedCell += 1;
            if (selectedCell >= cellTotal) selectedCell = 0;
        } else if (CanvasAvatar.keysPressed[4]) {
            selectedCell -= 1;
            if (selectedCell < 0) selectedCell = cellTotal - 1;
        }

        // All four flags are cleared together, so a second key held in the same frame is dropped
        // rather than handled next frame.
        if (CanvasAvatar.keysPressed[4] || CanvasAvatar.keysPressed[6] || CanvasAvatar.keysPressed[8] || CanvasAvatar.keysPressed[2]) {
            moved = true;
            CanvasAvatar.currentScreen.setMode(selectedCell, true);
            CanvasAvatar.keysPressed[4] = false;
            CanvasAvatar.keysPressed[6] = false;
            CanvasAvatar.keysPressed[8] = false;
            CanvasAvatar.keysPressed[2] = false;
        }
        if (moved) clampScroll();

        // No pointer handling while a dialog or popup is set
        if (CanvasAvatar.activePopup != null || CanvasAvatar.activeMenu != null) return;

        // Cooldown after a short tap
        if (cooldownFrames > 0) {
            cooldownFrames--;
            if (cooldownFrames != 0) return;
            if (CanvasAvatar.currentScreen != ItemGridMenu.instance) {
                CanvasAvatar.currentScreen.setMode(selectedCell, true);
            }
            return;
        }

        // Detect drag start
        if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(mapOriginX, mapOriginY, mapHeight, viewWidth)) {
            lastPointerX = CanvasAvatar.pressX;
            lastPointerY = CanvasAvatar.pressY;
            CanvasAvatar.touchDown = false;
            pressStartTime = frameTime;
            scrollStartX = savedScrollX;
            scrollStartY = savedScrollY;
            dragging = true;
            flingVelocityX = 0;
            flingVelocityY = 0;
        }

        // Active drag
        if (dragging) {
            long dragDuration = frameTime - pressStartTime;
            int deltaX = lastPointerX - CanvasAvatar.pointerX;
            lastPointerX = CanvasAvatar.pointerX;
            int deltaY = lastPointerY - CanvasAvatar.pointerY;
            lastPointerY = CanvasAvatar.pointerY;

            // Snapshot-based scroll calculation
            if (CanvasAvatar.pointerDragged) {
                if (frameTime % 2L == 0L) {
                    touchStartX = CanvasAvatar.pointerX;
                    touchStartY = CanvasAvatar.pointerY;
                    touchStartTime = frameTime;
                    touchStartTimeY = frameTime;
                }

                flingVelocityX = 0;
                flingVelocityY = 0;

                // Apply horizontal scroll (clamped or beyond bounds)
                if (scrollX <= 0 || scrollX >= maxScrollX) {
                    scrollX = scrollStartX + CanvasAvatar.dragDeltaX() / 2;
                } else {
                    scrollX = scrollStartX + deltaX;
                    scrollStartX = scrollX;
                }

                // Apply vertical scroll (clamped or beyond bounds)
                if (scrollY <= 0 || scrollY >= maxScrollY) {
                    scrollY = scrollStartY + CanvasAvatar.dragDistanceY() / 2;
                } else {
                    scrollY = scrollStartY + deltaY;
                    scrollStartY = scrollY;
                }

                // Update selected cell under finger
                if (dragDuration < 20L) {
                    int col = (scrollY + CanvasAvatar.pointerY - mapOriginY) / cellWidth;
                    int row = (scrollX + CanvasAvatar.pointerX - mapOriginX) / cellHeight;
                    selectedCell = col * rowCount + row;
                    if (selectedCell < 0) selectedCell = 0;
                    if (selectedCell >= columnCount * rowCount) selectedCell = columnCount * rowCount - 1;
                    CanvasAvatar.currentScreen.setMode(selectedCell, false);
                }

                // Detect significant drag
                if (GameUtil.abs(CanvasAvatar.dragDeltaX()) >= CanvasAvatar.scale * 10 || GameUtil.abs(CanvasAvatar.dragDistanceY()) >= CanvasAvatar.scale * 10) {
                    CanvasAvatar.currentScreen.setSuspended(true);
                } else if (dragDuration > 3L && dragDuration < 8L) {
                    tapPending = false;
                    CanvasAvatar.currentScreen.setSuspended(false);
                }
            }

            // Drag ended - process result
            if (CanvasAvatar.pointerReleased) {
                dragging = false;

                // Calculate fling velocity
                int swipeDistX = (int)(frameTime - touchStartTime);
                int swipeDeltaX = touchStartX - CanvasAvatar.pointerX;
                int swipeDeltaY = touchStartY - CanvasAvatar.pointerY;

                // A fling needs more than 40 units of travel since the last even-frame snapshot,
                // under 20 frames, and the view strictly inside its bounds; integer division comes
                // first, so 90 units over 2 frames gives (90 / 2) * 10 = 450.
                if (GameUtil.abs(swipeDeltaX) > 40 && swipeDistX < 20 && scrollX > 0 && scrollX < maxScrollX) {
                    flingVelocityX = (swipeDeltaX / swipeDistX) * 10;
                }

                int swipeDistY = (int)(frameTime - touchStartTimeY);
                if (GameUtil.abs(swipeDeltaY) > 40 && swipeDistY < 20 && scrollY > 0 && scrollY < maxScrollY) {
                    flingVelocityY = (swipeDeltaY / swipeDistY) * 10;
                }

                // Snap vertical scroll to a page of viewHeight
                if (flinging) {
                    if (CanvasAvatar.dragDistanceY() > CanvasAvatar.scale * 20) {
                        if (CanvasAvatar.dragDistanceY() > viewHeight / 3) {
                            scrollY = ((savedScrollY / viewHeight) + 1) * viewHeight;
                            flingVelocityY = 0;
                        } else {
                            scrollY = (savedScrollY / viewHeight) * viewHeight;
                            flingVelocityY = 0;
                        }
                    }
                    if (CanvasAvatar.dragDistanceY() < CanvasAvatar.scale * -20) {
                        if (GameUtil.abs(CanvasAvatar.dragDistanceY()) > viewHeight / 3) {
                            scrollY = (savedScrollY / viewHeight) * viewHeight;
                            flingVelocityY = 0;
                        } else {
                            scrollY = ((savedScrollY / viewHeight) + 1) * viewHeight;
                            flingVelocityY = 0;
                        }
                    }
                }

                touchStartTime = -1;
                touchStartTimeY = -1;

                // Short tap = selection
                if (GameUtil.abs(CanvasAvatar.dragDeltaX()) < CanvasAvatar.scale * 10 && GameUtil.abs(CanvasAvatar.dragDistanceY()) < CanvasAvatar.scale * 10) {
                    if (dragDuration > 4L) {
                        CanvasAvatar.currentScreen.setMode(selectedCell, true);
                        if (CanvasAvatar.currentScreen != ItemGridMenu.instance) {
                            CanvasAvatar.currentScreen.setSuspended(true);
                        }
                    } else {
                        cooldownFrames = 5;
                        CanvasAvatar.currentScreen.setSuspended(false);
                    }
                    tapPending = false;
                }
                CanvasAvatar.pointerReleased = false;
            }
        }
    }

    // Move cursor to specific cell
    public final void setSelectedCell(int cell) {
        selectedCell = cell;
        clampScroll();
    }

    // Configure grid layout
    public final void setup(int originColX, int originRowY, int cellHeightSize, int cellWidthSize, int height, int width, int visibleHeight, int visibleWidth, int totalCells) {
        flinging = false;
        mapOriginX = originColX;
        mapOriginY = originRowY;
        columnCount = width / cellWidthSize;
        rowCount = height / cellHeightSize;
        cellTotal = totalCells;
        cellWidth = cellWidthSize;
        cellHeight = cellHeightSize;
        mapHeight = height;
        viewHeight = visibleHeight;
        viewWidth = visibleWidth;

        // The saved offsets are static, so resetting them here also resets them for any other
        // instance.
        selectedCell = 0;
        scrollX = 0;
        savedScrollX = 0;
        maxScrollX = width - viewWidth;
        if (maxScrollX < 0) maxScrollX = 0;

        scrollY = 0;
        savedScrollY = 0;
        maxScrollY = height - viewHeight;
        if (maxScrollY < 0) maxScrollY = 0;

        active = true;
        frameTime = 0;
    }

}
