/*
 * Monster variant that spawns and wanders in a region offset from FarmScreen.maxCell and, once
 * hunting, walks to the shared exitPoint. checkTarget turns hunting on, pickTarget chooses between
 * exitPoint and a random point, and reset checks for arrival. Arriving clears the farm selection
 * and calls FarmScreen.tryUseItem with the shared targetId.
 */
package unnamed;

import screen.FarmScreen;

public final class ExitZone extends Monster {
    public static Point3 exitPoint = null;
    public static Point3 entryPoint = null;
    public static byte createdCount = 0;
    public static byte limit = 5;
    public static short targetId = -1;

    public ExitZone(final int groupId, final byte type) {
        super(0, 0, groupId, type);
        createdCount++;
    }

    public ExitZone() {
    }

    @Override
    public final void spawn() {
        // Random terms times 4 keep coordinates on 4-pixel steps; the x span grows with
        // FarmScreen.mapHeight.
        setAnchor(
          (FarmScreen.maxCell.x + 48) + (GameUtil.randomBelow((FarmScreen.mapHeight - 2) * 6) * 4),
          (FarmScreen.maxCell.y + 24) + (GameUtil.randomBelow(12) * 4));
    }

    @Override
    public final void pickTarget() {
        this.target = new Point3();

        if (this.hunting) {
            this.target = exitPoint;
        } else {
            this.target = new Point3(
              (FarmScreen.maxCell.x + 12) + (GameUtil.randomBelow(FarmScreen.mapHeight * 6) * 4),
              (FarmScreen.maxCell.y + 12) + (GameUtil.randomBelow(18) * 4));
        }
    }

    @Override
    public final void checkTarget() {
        if (this.recruitable && !this.hunting && (targetId != -1)) {
            this.hunting = true;
        }
    }

    @Override
    public final void reset() {
        super.reset();

        // Arrival is under 20 pixels across and under 15 vertically; clearing recruitable stops
        // checkTarget from restarting the hunt.
        if ((this.hunting && (GameUtil.abs(exitPoint.x - this.posX) < 20)) &&
          (GameUtil.abs(exitPoint.y - this.posY) < 15)) {
            this.hunting = false;
            this.recruitable = false;
            FarmScreen.clearSelection();
            FarmScreen.tryUseItem(targetId, this.id);
        }

        // Pause grows with type: type 52 gives (2 * 50) + 100 = 200 ticks.
        this.waitTicks = ((this.type - 50) * 50) + 100;
    }
}
