/*
 * Guardian variant placed at random in a band right of the farm region, with its x span set by
 * computeOffsetX from the Board and FarmScreen widths. spawn places the group leader directly;
 * other members pick a target, may fall back to a random point, and snap to it. setPath aims near
 * a given room point.
 */
package unnamed;

import screen.Board;
import screen.FarmScreen;

public final class SpawnZone extends Guardian {
    public static Point3 spawnPoint = null;
    public static int createdCount = 0;

    public SpawnZone(int id, byte type, byte variant) {
        super(0, 0, id, type);
        // Group fields are forced to 0, so spawn takes the leader branch only when id is 0.
        this.groupId = 0;
        this.groupIndex = 0;
        createdCount++;
    }

    private static int computeOffsetX() {
        // Example: Board.mapWidth 40, FarmScreen.mapWidth 10 and mapHeight 5 pass (40-10-5-5)*6 =
        // 120 to randomBelow, and the result is scaled by 4.
        return GameUtil.randomBelow((Board.mapWidth - FarmScreen.mapWidth - FarmScreen.mapHeight - 5) * 6) * 4;
    }

    @Override
    public final void spawn() {
        this.target = new Point3();

        if (this.groupId == id) {
            this.anchorX = this.posX = this.target.x = ((FarmScreen.mapHeight + 3) * 24) + computeOffsetX();
            this.anchorY = this.posY = this.target.y = 72 + (GameUtil.randomBelow(24) * 4);
        } else {
            pickTarget();

            // Tests the current posX and posY, not the new target; on failure a random point in
            // the spawn band replaces the target.
            if (!Board.isSolidAt(this.posX, this.posY)) {
                this.target = new Point3(((FarmScreen.mapHeight + 3) * 24) + computeOffsetX(), 72 + (GameUtil.randomBelow(24) * 4));
            }

            this.posX = this.anchorX = this.target.x;
            this.posY = this.anchorY = this.target.y;
        }
    }

    @Override
    public final void setPath(final Point3 roomPos) {
        // Starts 48 pixels up and left of roomPos, then adds random 4-pixel offsets.
        this.target = new Point3((roomPos.x - 48) + computeOffsetX(), (roomPos.y - 48) + (GameUtil.randomBelow(24) * 4));
    }

    @Override
    public final void pickWanderPoint() {
        super.pickWanderPoint();
    }
}
