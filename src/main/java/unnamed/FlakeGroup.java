/*
 * Holds three flakes around one origin: each gets a random phase from 0 to 7, a random direction
 * of 1 or -1 and radius 6, and they are stacked vertically 20 apart at offsets 0, -20 and -40,
 * with x offsets left at 0.
 */
package unnamed;

public final class FlakeGroup {

    int originX;
    int originY;
    int[] offsetX;
    int[] offsetY;
    byte[] phase;
    byte[] direction;
    short[] radius;

    public FlakeGroup(int x, int y) {
        this.originX = x;
        this.originY = y;
        this.offsetX = new int[3];
        this.offsetY = new int[3];
        this.phase = new byte[3];
        this.direction = new byte[3];
        this.radius = new short[3];

        for (int i = 0; i < 3; ++i) {
            this.phase[i] = (byte) GameUtil.randomBelow(8);
            this.offsetY[i] = -i * 20;
            this.direction[i] = (byte) (GameUtil.randomBelow(2) == 0 ? 1 : -1);
            this.radius[i] = 6;
        }

    }
}
