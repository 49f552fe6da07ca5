/*
 * Moves a board sprite and shows its chat bubbles one at a time. tryMove and tryClimb read the
 * state byte and the position, test tiles through Board, and turn a requested direction into velX
 * and velY of plus or minus step. setAnchor and tryClimb keep anchorX and anchorY, which tryMove
 * uses instead of posX and posY when flags is 2. enqueue adds a MessageBubble to queue; update
 * ticks the shown bubble, drops it when it finishes and pulls the next one, while paint draws it.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import screen.Board;
import screen.ChatState;
import screen.ItemWheelScreen;
import screen.MessageBubble;
import screen.Sprite;

public class CharacterMover extends Sprite {
    public static byte IDLE = 0;
    public static byte DEFAULT_MODE = 2;

    public int id;
    public int frameCount;
    public byte dirX;
    public byte dirY;
    public int anchorX;
    public int anchorY;
    public MessageBubble currentBubble;
    public String label = "";
    public byte padding = 7;
    public int velX = 0;
    public int velY = 0;
    /**
     * Speed in pixels per move: tryMove and tryClimb set velX or velY to plus or minus this value
     * and never to a fraction of it.
     */
    public int step = 4;
    public byte state = 0;
    public byte defaultState = CharacterMover.DEFAULT_MODE;
    public boolean blocked = false;
    public boolean moving = false;
    public short timer = 0;
    /**
     * Bubbles waiting behind currentBubble, oldest first; advanceQueue always takes index 0.
     */
    public Vector queue = new Vector();
    // height of the figure above its feet, and how far it is lifted off them
    public byte spriteHeight;
    public int liftY;

    /**
     * Sets the anchor and the drawn position together, so a later tryMove with flags 2 starts from
     * this same point.
     */
    public final void setAnchor(final int x, final int y) {
        this.anchorY = y;
        posY = this.anchorY;
        this.anchorX = x;
        posX = this.anchorX;
    }

    /**
     * Returns false when the walking branch passes the Board.isSolidAt test, and true wherever
     * velocities were zeroed. Example: state 0, step 4, dx -1, dy 0 gives state 1, velX -4, velY
     * unchanged, and false.
     */
    public boolean tryMove(final int dx, final int dy) {
        final int WAITING = 0;
        final int WALKING = 1;

        // States -1 and 14 hold the mover still whatever direction is asked.
        if (state == -1 || state == 14) {
            velX = 0;
            velY = 0;
            return true;
        }

        // Any state other than 10, 2 or 4 is folded into 0, so only those three skip the walking
        // branch and reach the zeroing at the end.
        if (state != 10 && state != 2 && state != 4) {
            state = 0;
        }

        if (state == WAITING || state == WALKING) {
            state = 1;
            int x = posX;
            int y = posY;

            // With flags 2 the tile test starts from the anchor rather than the drawn position.
            if (flags == 2) {
                x = anchorX;
                y = anchorY;
            }

            if (!Board.isSolidAt(x + dx, y + dy)) {
                velX = 0;
                velY = 0;
                return true;
            }

            // A dx or dy of zero leaves that velocity component as it was.
            if (dx != 0) {
                if (dx > 0) {
                    velX = step;
                } else {
                    velX = -step;
                }
            }

            if (dy != 0) {
                if (dy > 0) {
                    velY = step;
                } else {
                    velY = -step;
                }
            }

            return false;
        }

        velX = 0;
        velY = 0;
        return true;
    }

    /**
     * Works only from state 0 or 1. It looks 24 pixels along the other axis for two cells holding
     * tile value 80, at the current column or row and one step further in the requested direction.
     * On a match it sets velocity toward them, records the anchor, calls ChatState resetPending
     * and returns true.
     */
    public final boolean tryClimb(final int dx, final int dy) {
        final int WAITING = 0;
        final int WALKING = 1;

        if ((state != WAITING) && (state != WALKING)) {
            return false;
        }

        int x = posX;

        // With flags 0, x is pushed 7 pixels toward dx; a dx of 0 counts as positive, giving x +
        // 7.
        if (flags == 0) {
            if (dx < 0) {
                x += (-7);
            } else {
                x += 7;
            }
        }

        if (dx != 0) {
            int prevTile = Board.tileAt(x + dx, posY - 24);
            int sameTile = Board.tileAt(x, posY - 24);

            if ((prevTile == 80) && (sameTile == 80)) {
                velY = -step;
                anchorX = x;
                ChatState.getInstance().resetPending();
                return true;
            }

            // Up is tried before down, so when both rows match velY becomes -step.
            prevTile = Board.tileAt(x + dx, posY + 24);
            sameTile = Board.tileAt(x, posY + 24);

            if ((prevTile == 80) && (sameTile == 80)) {
                velY = step;
                anchorX = x;
                ChatState.getInstance().resetPending();
                return true;
            }
        } else if (dy != 0) {
            int prevTile = Board.tileAt(x - 24, posY + dy);
            int sameTile = Board.tileAt(x - 24, posY);

            if ((prevTile == 80) && (sameTile == 80)) {
                velX = -step;
                anchorY = posY;
                ChatState.getInstance().resetPending();
                return true;
            }

            // Left is tried before right, so when both columns match velX becomes -step.
            prevTile = Board.tileAt(x + 24, posY + dy);
            sameTile = Board.tileAt(x + 24, posY);

            if ((prevTile == 80) && (sameTile == 80)) {
                velX = step;
                anchorY = posY;
                ChatState.getInstance().resetPending();
                return true;
            }
        }

        return false;
    }

    public void renderExtra(Graphics g, int screenX, int screenY, boolean flipped) {
    }

    /**
     * Promotes only while no bubble is showing, so a bubble enqueued during display waits its
     * turn.
     */
    private void advanceQueue() {
        if ((currentBubble == null) && (queue.size() > 0)) {
            currentBubble = ((MessageBubble) queue.elementAt(0));
            queue.removeElementAt(0);
        }
    }

    public final void enqueue(int stickerId, String text, byte needsDelay) {
        queue.addElement(new MessageBubble(stickerId, text, needsDelay));
        advanceQueue();
    }

    @Override
    public void update() {
        if (currentBubble != null) {
            // Keeps the bubble 12 pixels plus delay above posY, following the sprite every frame.
            currentBubble.setPosition(posX, posY - delay - 12);

            if (currentBubble.tick()) {
                currentBubble = null;
                advanceQueue();
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // Not drawn while CanvasAvatar.currentScreen is the ItemWheelScreen instance.
        if ((currentBubble != null) && (CanvasAvatar.currentScreen != ItemWheelScreen.getInstance())) {
            currentBubble.paint(g);
        }
    }
}
