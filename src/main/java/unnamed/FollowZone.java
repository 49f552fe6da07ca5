/*
 * Monster variant with three movement modes chosen in pickWanderPoint: chasing the player's
 * position when following is set and the farm is not the player's own, walking slowly to the
 * shared targetPoint while hunting, or else heading to a random point. checkTarget sets hunting
 * from targetId, and reset detects arrival at targetPoint, uses the item and sets waitTicks.
 */
package unnamed;

import com.TeaM.Avatar.GameMidlet;

import screen.Board;
import screen.FarmScreen;

public final class FollowZone extends Monster {
    public static boolean enabled;
    public static Point3 targetPoint = null;
    public static boolean following = false;
    public static byte createdCount = 0;
    public static short targetId = -1;

    public FollowZone(final int groupId, final byte type) {
        super(0, 0, groupId, type);
        createdCount++;
    }

    public FollowZone() {
    }

    @Override
    public final void spawn() {
        setAnchor(
          ((FarmScreen.mapHeight + 3) * 24) + (GameUtil.randomBelow((Board.mapWidth - FarmScreen.mapWidth - FarmScreen.mapHeight - 5) * 6) * 4),
          48 + (GameUtil.randomBelow(30) * 4));
    }

    @Override
    public final void pickTarget() {
        this.target = new Point3();
        pickWanderPoint();
    }

    @Override
    public final void checkTarget() {
        // A targetId of -1 ends any hunt at once.
        if (targetId == -1) {
            this.hunting = false;
        } else if (this.recruitable && !this.hunting) {
            this.hunting = true;
        }
    }

    @Override
    public final void pickWanderPoint() {
        // Chasing uses step 8 when healthPercent is above 20 and the zone is not recruitable,
        // otherwise 6; hunting slows to 2.
        if (following && (FarmScreen.farmOwnerId != GameMidlet.gameData.id)) {
            if ((this.healthPercent > 20) && !this.recruitable) {
                this.step = 8;
            } else {
                this.step = 6;
            }

            this.target = new Point3(GameMidlet.gameData.posX, GameMidlet.gameData.posY);
        } else if (this.hunting) {
            this.step = 2;
            this.target = targetPoint;
        } else {
            // x starts at 288 and y at 24, both on 4-pixel steps.
            this.target = new Point3((GameUtil.randomBelow(126) * 4) + 288, (GameUtil.randomBelow(36) * 4) + 24);
        }
    }

    @Override
    public final void reset() {
        // When not hunting, a nextRandom(2) result of 0 sets a 200-tick wait before super.reset()
        // runs.
        if (!this.hunting && (GameUtil.nextRandom(2) == 0)) {
            this.waitTicks = 200;
        }

        // Arrival is a distance under 18 from targetPoint; clearing recruitable stops checkTarget
        // from resuming the hunt.
        if ((this.hunting && (GameUtil.distance(targetPoint.x, targetPoint.y, this.posX, this.posY) < 18))) {
            this.hunting = false;
            this.recruitable = false;
            this.waitTicks = 200;
            FarmScreen.clearSelection();
            FarmScreen.tryUseItem(targetId, this.id);
        }

        super.reset();

        // Zeroed after super.reset() so a chasing zone keeps up with the player without pausing.
        if (following && (FarmScreen.farmOwnerId != GameMidlet.gameData.id)) {
            this.waitTicks = 0;
        }
    }
}
