package unnamed;

/**
 * A piece of GameBoard's 8x8 match board, or one of its effects (flash, spark, homing particle,
 * per-type tally). A board gem rests at the cell given to the constructor: stepToward moves it
 * back there after a swap, and marked flags it as part of a match until it is cleared.
 */
public final class Gem extends Mover {
    /** Gem type, 0 and up; -1 is a cleared cell and -2 an empty top slot. */
    public short gemType;
    /** Particle kind: the gem type that spawned it. */
    public short kind;
    /** Resting y of a falling gem, or the animation frame of an effect. */
    public int frame;
    public int velocityX;
    public int velocityY;
    /** Flash and tally lifetime in ticks. */
    public int timer;
    /** Step length of a particle, or a tally's count. */
    public byte count;
    /** 1 while a swapped gem moves back; for particles the side they turn to. */
    public byte state;
    public boolean falling;

    public Gem() {
    }

    public Gem(int x, int y) {
        super(x, y);
    }

    public Gem(int x, int y, byte type) {
        super(x, y);
        this.targetX = (short) x;
        this.targetY = (short) y;
        this.gemType = type;
    }
}
