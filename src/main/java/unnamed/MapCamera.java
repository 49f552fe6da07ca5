/*
 * A single shared camera that holds the map's scroll offset (currentX/currentY) and moves it
 * toward a target (targetX/targetY). It moves either by a touch fling with friction and edge
 * bounce, or by an integer spring toward a target that tracks a character. centerOn computes the
 * tile scale, the look-ahead and the limits maxX and maxY that the other methods clamp against.
 * update is the per-frame step, and it dereferences followTarget whenever autoFollow is false, so
 * a follow target has to be set first. clampPosition keeps the view on the map and centres maps
 * smaller than the screen.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.BaseScreen;
import screen.Board;
import screen.ChatState;
import screen.GameState;

public final class MapCamera {
    // tile size in pixels at the current zoom
    public static int scale;
    // look-ahead distance in the facing direction
    private static int scrollStep = 0;
    public static boolean disabled = false;
    /**
     * When true the camera stops tracking followTarget. update sets it when the current screen is
     * not the game state and no popup is open. update clears it while chat is active and a target
     * is set.
     */
    public static boolean autoFollow = false;
    /**
     * update clears this flag, and zeroes both velocities, once both speeds are at most 1 in
     * magnitude.
     */
    public static boolean flinging = false;

    private static MapCamera instance = null;

    /**
     * current is the drawn offset and target is where it is heading. maxX/maxY are the largest
     * offsets, set by centerOn.
     */
    public float currentX, currentY;  public float targetX, targetY;
    public float maxX, maxY;  public long timestamp;
    public CharacterMover followTarget;
    /**
     * Fling speed: each frame moves the view by a fifteenth of it.
     */
    public float velocityY, velocityX;
    /**
     * Accumulator in sixteenths of a pixel for the spring in update. The low 4 bits carry over
     * between frames.
     */
    private float springX, springXFrac;
    private float springY, springYFrac;
    /**
     * Copied from Stage.zoom in centerOn. It divides the centring offsets and the limits.
     */
    private float zoom = 1.0F;


    public static MapCamera getInstance() {
        if (instance == null) {
            instance = new MapCamera();
        }
        return instance;
    }


    public static void setScrollStep(int pixels) {
        scrollStep = pixels;
    }

    /**
     * Keeps the view on the map. When the current level has no background index and no tile image,
     * a map shorter than the screen is centred vertically; otherwise Y is capped at maxY. A map
     * narrower than the screen is centred with a negative offset: a 320-pixel screen and a 10-tile
     * map at scale 24 (240 pixels) give -40. Otherwise X is only kept at 0 or above.
     */
    private void clampPosition() {
        int screenHeight = CanvasAvatar.screenHeight;
        // handle the special case of maps that don't have a background
        if (Board.currentLevel >= 0
                && Board.currentLevel < Board.bgIndexTable.length
                && Board.bgIndexTable[Board.currentLevel] == -1
                && Board.tileImage == null) {
            if (screenHeight > Board.mapHeight * scale) {
                currentY = targetY = -(screenHeight - Board.mapHeight
                        * scale) / 2;
            }
        } else if (currentY > maxY) currentY = targetY = maxY;
        if (CanvasAvatar.screenWidth > Board.mapWidth * scale) {
            currentX = targetX = -(CanvasAvatar.screenWidth - Board.mapWidth
                    * scale) / 2;
        } else if (currentX < 0) currentX = targetX = 0;
    }

    /**
     * Takes the touch position as the point to put at the screen centre. The target is clamped to
     * between 0 and the map size minus the screen size on each axis. current is left for the
     * spring in update, except where clampPosition pins it.
     */
    public final void dragTo(float touchX, float touchY) {
        targetX = touchX - CanvasAvatar.centerX;
        targetY = touchY - CanvasAvatar.screenHeight / 2;
        if (targetX < 0) targetX = 0;
        if (targetX > Board.mapWidth * scale
                - CanvasAvatar.screenWidth) {
            targetX = Board.mapWidth * scale
                    - CanvasAvatar.screenWidth;
        }
        if (targetY < 0) targetY = 0;
        int screenHeight = CanvasAvatar.screenHeight;
        if (targetY > Board.mapHeight * scale
                - screenHeight) {
            targetY = Board.mapHeight * scale
                    - screenHeight;
        }
        clampPosition();
    }

    /**
     * Resets the camera for a newly loaded map and does nothing without a follow target. The
     * look-ahead is a twentieth of the screen width but at least 20 pixels: a 320-pixel screen
     * gives 16, raised to 20.
     */
    public final void centerOn(int levelType, int levelHeight) {
        if (followTarget == null) return;
        zoom = 1;
        autoFollow = false;
        zoom = Stage.zoom;
        // tile size at the current zoom
        scale = (int) ((Board.tileSize * BaseScreen.uiScale * zoom));

        // look-ahead distance
        scrollStep = CanvasAvatar.screenWidth / 20;
        if (scrollStep < 20) scrollStep = 20;

        // center at X
        if (followTarget.posX * BaseScreen.uiScale * zoom > CanvasAvatar.centerX) {
            if (followTarget.posX * BaseScreen.uiScale * zoom
                    < Board.mapWidth * scale
                    - CanvasAvatar.centerX - scale) {
                targetX = (int) (followTarget.posX
                        * BaseScreen.uiScale * zoom
                        - CanvasAvatar.centerX);
            } else {
                targetX = Board.mapWidth * scale - CanvasAvatar.screenWidth;
                if (targetX < 0) targetX = 0;
            }
        } else targetX = 0;

        // A map narrower than the screen overrides this with the same centring offset that
        // clampPosition uses.
        if (CanvasAvatar.screenWidth > Board.mapWidth * scale) {
            targetX = -(CanvasAvatar.screenWidth - Board.mapWidth * scale) / 2;
        }

        // center at Y
        if (levelHeight > Board.mapHeight * scale && (levelType - 1 == 57 || levelType - 1 == 58 || levelType - 1 == 59 || levelType - 1 == 108)) {
            targetY = -(levelHeight - Board.mapHeight * scale) / 2;
        } else {
            targetY = Board.mapHeight * scale - levelHeight;
        }

        // The limits are divided by zoom. For example, a 1000-pixel map on a 320-pixel screen at
        // zoom 2 gives maxX 340.
        maxX = (int) ((Board.mapWidth * scale - CanvasAvatar.screenWidth) / zoom);
        maxY = (int) ((Board.mapHeight * scale
                - levelHeight) / zoom);

        currentX = targetX;
        if (targetY > maxY) targetY = maxY;
        // centerOnFollowTarget replaces both targets with values taken from the character's
        // position. current then snaps to them within 0..maxX and at most maxY.
        centerOnFollowTarget();
        currentX = targetX;
        currentY = targetY;
        if (currentX < 0) currentX = 0;
        if (currentX > maxX) currentX = maxX;
        if (currentY > maxY) currentY = maxY;
    }

    /**
     * keyboardOffset is the screen height left above the soft keyboard (the full height when it is
     * hidden): the view follows the board's player again, centred in that height.
     */
    public final void updatePosition(Board board, int keyboardOffset) {
        if (followTarget == null) {
            return;
        }
        centerOnFollowTarget();
        // Moves the view down by half the height hidden under the keyboard, divided by zoom. A
        // 640-pixel screen with keyboardOffset 400 at zoom 1 adds 120, and a hidden keyboard adds
        // 0.
        targetY += (CanvasAvatar.screenHeight - keyboardOffset) / (2 * zoom);
        currentY = targetY;
    }

    public final void snapToTarget() {
        currentX = targetX;
        currentY = targetY;
    }

    public final void setPosition(int startX, int startY) {
        currentX = targetX = startX;
        currentY = targetY = startY;
    }

    /**
     * Fling motion runs first and is skipped while a popup or dialog is open. The spring, the
     * follow tracking and clampPosition run only once both velocities are zero, so they never act
     * during a fling.
     */
    public final void update() {
        if (CanvasAvatar.currentScreen != GameState.instance && (CanvasAvatar.activePopup == null)) {
            autoFollow = true;
        }
        if (followTarget != null && ChatState.active) {
            autoFollow = false;
        }
        if (flinging && GameUtil.abs((int) velocityX) <= 1 && GameUtil.abs((int) velocityY) <= 1) {
            flinging = false;
            System.currentTimeMillis();
            velocityY = velocityX = 0;
        }
        // no fling motion while text input or a popup is open
        if (!(CanvasAvatar.activePopup != null || CanvasAvatar.popup != null)) {
            if (velocityY != 0) {
                // current is raised to this lower bound (maxY minus the map height in pixels at
                // Stage.uiScale) before it moves.
                float bottomFlingLimit = maxY - (Board.mapHeight * Board.tileSize * Stage.uiScale);

                // keep within the fling range
                if (currentY < bottomFlingLimit) {
                    currentY = bottomFlingLimit;
                }

                // increment fling position
                currentY += velocityY / 15F;
                // Within uiScale * 100 pixels of the bottom, an extra tenth of the speed is
                // removed each frame. This comes on top of the normal twentieth.
                if (currentY > maxY - Stage.uiScale * 100) {
                    velocityY -= velocityY / 10F;

                    // clamp at the bottom edge
                    if (currentY > maxY) {
                        currentY = maxY;
                    }
                }
                targetY = currentY;

                // fling friction
                velocityY -= velocityY / 20F;
            }
            if (velocityX != 0) {
                // near the left edge
                if (currentX + velocityX / 15F < Stage.uiScale * 100) {
                    if (currentX + velocityX / 15F < 0) {
                        // bounce back off the left edge
                        targetX = currentX = 0;
                        // The bounce keeps a sixth of the speed, reversed: -60 becomes +10.
                        velocityX /= 6;
                        velocityX = -velocityX;
                    } else {
                        // fling friction
                        velocityX -= velocityX / 20F;
                    }
                }
                // near the right edge
                if (currentX + velocityX / 15F > (maxX - Stage.uiScale * 100)) {
                    if (currentX + velocityX / 15F >= maxX) {
                        // bounce back off the right edge
                        currentX = targetX = maxX;
                        velocityX /= 6;
                        velocityX = -velocityX;
                    } else {
                        // fling friction
                        velocityX -= velocityX / 20F;
                    }
                }
                // A speed of 150 moves 10 pixels. Inside an edge zone the speed loses a twentieth
                // there and another twentieth below in the same frame.
                currentX += velocityX / 15F;
                targetX = currentX;

                // fling friction
                velocityX -= velocityX / 20F;
            }
        }
        if (velocityX == 0 && velocityY == 0) {
            float lastZoom = Stage.zoom;

            // spring the scrolling movement a bit
            if (currentX != targetX) {
                // The step is twice the gap, added to the accumulator in sixteenths. A gap of 40
                // adds 80, moves 5 pixels and keeps 0. A gap of 3 adds 6, moves 0 and keeps 6, so
                // small gaps close over several frames.
                springX = (int) ((targetX - currentX)) << 1;
                springXFrac += springX;

                // shift right 4 to divide by 16, keeping the remainder for the next step
                currentX += ((int) springXFrac) >> 4;
                springXFrac = (int) springXFrac & 15;

                if (currentX < 0) {
                    currentX = 0;
                }
                if (currentX > maxX) {
                    currentX = maxX;
                }
            }
            if (currentY != targetY) {
                springY = (int) (targetY - currentY) << 1;
                springYFrac += springY;

                currentY += ((int) springYFrac) >> 4;
                springYFrac = (int) springYFrac & 15;

                if (currentY > maxY) {
                    currentY = maxY;
                }
            }

            // follow a specific subject on the screen (like the PC)
            if (!autoFollow) {
                int velocity = 0;
                if (followTarget.defaultState == 0) {
                    velocity = scrollStep;
                }        // forward
                else {
                    velocity = -scrollStep;
                }
                targetX = (int) (((followTarget.posX * BaseScreen.uiScale) + velocity) - (CanvasAvatar.centerX / zoom));

                int screenHeight = CanvasAvatar.screenHeight;
                targetY = (int) ((followTarget.posY + followTarget.liftY)
                        * BaseScreen.uiScale - (screenHeight / zoom - (screenHeight / 2 / zoom
                        - scale / 3)));
                // In DEFAULT_MODE, X is pinned to 0 near the left edge. In other modes it is
                // capped at maxX, and clampPosition then applies the map bounds.
                if (followTarget.defaultState == Character.DEFAULT_MODE) {
                    {
                        if (followTarget.posX < (CanvasAvatar.centerX / (Stage.uiScale * zoom))) {
                            targetX = 0;
                        }
                    }
                } else if (targetX > maxX) {
                    targetX = maxX;
                }
            }

            clampPosition();
        }
    }

    /**
     * Uses the same target rule as the tracking in update, but without liftY, and it applies both
     * the left pin and the maxX cap in every mode. It dereferences followTarget, so callers check
     * it first, as centerOn and updatePosition do.
     */
    public final void centerOnFollowTarget() {
        int velocity = 0;
        if (followTarget.defaultState == 0) {
            velocity = scrollStep;
        }        // forward
        else {
            velocity = -scrollStep;
        }
        targetX = (int) (((followTarget.posX * BaseScreen.uiScale) + velocity) - (CanvasAvatar.centerX / zoom));

        int screenHeight = CanvasAvatar.screenHeight;
        targetY = (int) ((followTarget.posY)
                * BaseScreen.uiScale - (screenHeight / zoom
                - (screenHeight / 2 / zoom - scale / 3)));

        {
            if (followTarget.posX < (CanvasAvatar.centerX / (Stage.uiScale * zoom))) {
                targetX = 0;
            }
        }
        if (targetX > maxX) targetX = maxX;
    }
}
