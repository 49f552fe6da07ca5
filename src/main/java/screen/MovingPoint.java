package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.CharacterSprite;
import unnamed.GameUtil;
import unnamed.Graphics;

/**
 * Represents a movable point drawn as a character sprite.
 * Manages position, eased movement toward a target, and sprite drawing.
 */
public final class MovingPoint {
    /**
     * Copies the pose and the frame table, but not the position, target or velocity. dst.path must
     * hold at least 13 entries.
     */
    public static void copyFrom(MovingPoint dst, MovingPoint src) {
        dst.state = src.state;
        dst.pathIndex = src.pathIndex;
        dst.moving = src.moving;
        dst.arrived = src.arrived;
        dst.blocked = src.blocked;
        for (int i = 0; i < src.path.length; i++) {
            dst.path[i] = src.path[i];
        }
        dst.col = src.col;
        dst.row = src.row;
        dst.half = src.half;
    }

    private int velocityX;
    private int velocityY;
    public byte pathIndex;
    // meld the card is in, 0 for none
    public byte group;
    public byte state;
    private int initialDistance;
    public boolean blocked;
    public boolean moving;
    public boolean arrived;
    public int[] path;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    private int accelX;
    private int accelY;
    private int col;
    private int row;
    private int half;

    /**
     * Constructor. Initializes direction, sprite column/row and the frame table.
     */
    public MovingPoint(byte direction) {
        this.pathIndex = direction;
        this.state = 0;
        // Direction is split into four columns per row, e.g. 6 gives col 2 and row 1. Columns 2
        // and 3 set half.
        this.col = direction % 4;
        this.row = direction / 4;
        this.half = 0;
        if (this.col >= 2) {
            this.half = 1;
        }
        // Identity frame table: entry i holds i, and entry 0 stays 0.
        this.path = new int[13];
        this.path[1] = 1;
        this.path[2] = 2;
        this.path[3] = 3;
        this.path[4] = 4;
        this.path[5] = 5;
        this.path[6] = 6;
        this.path[7] = 7;
        this.path[8] = 8;
        this.path[9] = 9;
        this.path[10] = 10;
        this.path[11] = 11;
        this.path[12] = 12;
    }

    /**
     * Constructor with flag. When set, uses the frame table shifted by two.
     */
    public MovingPoint(byte direction, boolean reversed) {
        this(direction);
        if (reversed) {
            // Each entry holds i - 2, wrapping around, so 0 maps to 11, 1 to 12, and 2 stays 0.
            this.path = new int[13];
            this.path[0] = 11;
            this.path[1] = 12;
            this.path[3] = 1;
            this.path[4] = 2;
            this.path[5] = 3;
            this.path[6] = 4;
            this.path[7] = 5;
            this.path[8] = 6;
            this.path[9] = 7;
            this.path[10] = 8;
            this.path[11] = 9;
            this.path[12] = 10;
        }
    }

    /**
     * Advance movement one step.
     * @return 0 = snapped to target, 1 = still moving, 2 = within half the initial distance, -1 = already at target
     */
    public final int step() {
        // Returns -1 without moving. Otherwise it snaps when both gaps are 3 or less, since |d| /
        // 2 <= 1 truncates.
        if (x == targetX && y == targetY) return -1;
        if (Math.abs((targetX - x) / 2) <= 1 && Math.abs((targetY - y) / 2) <= 1) {
            x = targetX;
            y = targetY;
            return 0;
        }
        int result = 1;
        if (y != targetY) {
            // Velocity is in 1/16 units and each step adds 4 * gap, so a gap of 40 moves 10. The
            // low 4 bits carry the remainder between calls, and the shift floors negative values.
            accelY = (targetY - y << 2);
            velocityY += accelY;
            y += velocityY >> 4;
            velocityY &= 0xF;
        }
        if (x != targetX) {
            accelX = (targetX - x << 2);
            velocityX += accelX;
            x += velocityX >> 4;
            velocityX &= 0xF;
        }
        // Result 2 means the remaining distance is at most half of what it was when setTarget was
        // called.
        if (GameUtil.distance(x, y, targetX, targetY) <= initialDistance / 2) {
            result = 2;
        }
        return result;
    }

    /**
     * Set movement target. Computes initial distance.
     */
    public final void setTarget(int tx, int ty) {
        // The starting distance is measured from the current x and y, so set the position before
        // calling this.
        targetX = tx;
        targetY = ty;
        initialDistance = GameUtil.distance(x, y, targetX, targetY);
    }

    /**
     * Paint the sprite.
     */
    public final void paint(Graphics g) {
        CanvasAvatar.painter.paintOverlay(g, this);
    }

    /**
     * Paint the sprite with flag.
     */
    public final void paintWithFlag(Graphics g, boolean detail) {
        CanvasAvatar.painter.paintLayer(g, this);
    }

    /**
     * Draw this MovingPoint's back layer.
     */
    public final void paintBack(Graphics g) {
        CanvasAvatar.painter.paintPanel(g, this);
    }

    /**
     * Draw this MovingPoint's front layer.
     */
    public final void paintFront(Graphics g) {
        CanvasAvatar.painter.paintCursor(g, this);
    }

    /**
     * Check if the point is touched by user input.
     */
    public final boolean isTouched() {
        // A box the size of the sprite centred on x and y, with the edges counted as inside.
        return CanvasAvatar.pointerX >= x - CharacterSprite.width / 2 && CanvasAvatar.pointerX <= x + CharacterSprite.width / 2
            && CanvasAvatar.pointerY >= y - CharacterSprite.height / 2 && CanvasAvatar.pointerY <= y + CharacterSprite.height / 2;
    }
}
