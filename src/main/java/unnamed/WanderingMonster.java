/*
 * A farm animal that spawns on a 24-unit grid inside FarmScreen.farmBounds and wanders between
 * random points there. It occasionally plays a short hop and draws a growing ring near its feet.
 * update prepares the ring, the frame index and the height offset before it hands over to
 * Guardian.update. tryMove sets velocity one step per axis toward the requested direction.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Board;
import screen.ChainPhysics;
import screen.FarmScreen;
import screen.GameData;

public final class WanderingMonster extends Guardian {
    public static int moveSpeed = 5;
    /**
     * x and y hold the ring center and z its current size. An x of -10 marks a ring that has not
     * been placed yet.
     */
    private Point3 sprite;
    /**
     * Counts down from 8 while a hop is in progress.
     */
    private byte hitTimer = 0;

    public WanderingMonster(int id, byte defaultState, byte step) {
        super(0, 0, id, defaultState);
        this.groupId = 0;
        // groupIndex 1 chooses which FarmScreen.particleLists entry pickRandomTarget draws from.
        this.groupIndex = 1;
        this.waitTicks = 7;
        // z starts at GameUtil.randomBelow(8), so rings of different animals are out of phase.
        this.sprite = new Point3(-10, 0, GameUtil.randomBelow(8));
    }

    @Override
    public final void spawn() {
        this.target = new Point3();

        Point3 point = this.target;
        // x is farmBounds.left plus a whole number of 24-unit cells drawn from mapWidth - 1.
        // Target, anchor and position get the same value, so the animal starts at rest.
        int x = FarmScreen.farmBounds.left + (GameUtil.randomBelow(FarmScreen.mapWidth - 1) * 24);
        point.x = x;
        this.anchorX = x;
        this.posX = x;

        point = this.target;
        // y is one of two rows, either 12 or 36 below farmBounds.top, depending on
        // GameUtil.randomBelow(2).
        x = FarmScreen.farmBounds.top + 12 + (GameUtil.randomBelow(2) * 24);
        point.y = x;
        this.anchorY = x;
        this.posY = x;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // The ring is drawn only while z is below 16. It is z wide and z/2 tall, centered on its
        // point. At z 8 and scale 2 it is a 16 × 8 rectangle at 2 × (x-4), 2 × (y-2).
        if (this.sprite.z < 16) {
            g.setColor(ChainPhysics.colors[Board.colorIndex]);
            g.drawRoundRect(
                    CanvasAvatar.scale * (this.sprite.x - this.sprite.z / 2),
                    CanvasAvatar.scale * (this.sprite.y - this.sprite.z / 4),
                    CanvasAvatar.scale * this.sprite.z,
                    (this.sprite.z / 2) * CanvasAvatar.scale,
                    CanvasAvatar.scale * this.sprite.z,
                    CanvasAvatar.scale * this.sprite.z);
        }
    }

    @Override
    public final void setPath(Point3 target) {
        // The requested point is moved on each axis by -10 plus GameUtil.randomBelow(20), so
        // animals sent to the same point spread out.
        this.target = new Point3(
                target.x - 10 + GameUtil.randomBelow(20),
                target.y - 10 + GameUtil.randomBelow(20));
    }

    @Override
    public final boolean tryMove(int dx, int dy) {
        // Returns true when the animal does not start moving: in state -1, in any state other than
        // 0 or 1, or when the cell ahead is solid.
        boolean blocked = true;

        if (this.state == -1) {
            this.velX = 0;
            this.velY = 0;
        } else if (this.state == 0 || this.state == 1) {
            // State 0 is promoted to 1 before the solid test, so a blocked animal also ends up in
            // state 1.
            this.state = 1;

            // The test uses anchor plus the offset, not the current position.
            if (!Board.isSolidAt(this.anchorX + dx, this.anchorY + dy)) {
                // A zero dx or dy leaves that axis's velocity unchanged. Only a nonzero offset
                // sets it to plus or minus step.
                if (dx != 0) {
                    if (dx > 0) {
                        this.velX = this.step;
                    } else {
                        this.velX = -this.step;
                    }
                }

                if (dy != 0) {
                    if (dy > 0) {
                        this.velY = this.step;
                    } else {
                        this.velY = -this.step;
                    }
                }

                blocked = false;
            } else {
                this.velX = 0;
                this.velY = 0;
            }
        } else {
            this.velX = 0;
            this.velY = 0;
        }

        return blocked;
    }

    @Override
    public final void update() {
        // The ring is re-centered when z reaches 6 or on first use. It sits at posX + 3 only for a
        // level 2 animal with defaultState 0, otherwise at posX - 3, and 2 below posY.
        if (this.sprite.z == 6 || this.sprite.x == -10) {
            this.sprite.x = this.posX + (this.level == 2 && this.defaultState == 0 ? 3 : -3);
            this.sprite.y = this.posY + 2;
        }

        this.sprite.z++;
        // The size limit is (3 - level) × 17. Level 1 cycles z from 0 to 34, and level 2 from 0 to
        // 17. A hop keeps z at 0, so no ring shows while hopping.
        if (this.sprite.z > (3 - this.level) * 17 || this.hitTimer > 0) {
            this.sprite.z = 0;
        }

        this.frameIndex = GameData.getAnimalDef(this.type).frames[this.state][this.frameCount];

        // A hop starts only in state 0, with no hop running, and when GameUtil.randomBelow(100)
        // returns 2.
        if (GameUtil.randomBelow(100) == 2 && this.hitTimer <= 0 && this.state == 0) {
            this.hitTimer = 8;
        }

        if (this.hitTimer > 0) {
            // Uses the timer before it is decremented. Timers 8 to 6 give frame 2, 5 to 3 give
            // frame 3, and 2 to 1 give frame 4.
            this.frameIndex = (byte) (2 - this.hitTimer / 3 + 2);
            this.hitTimer--;
            // After the decrement, a timer of 4 or more is folded to 4 - timer % 4, and then 5 is
            // added and the sign flipped. Over one hop the offsets run -6, -7, -8, -9, -8, -7, -6,
            // -5, and the next tick sets 0.
            this.heightOffset = this.hitTimer;
            if (this.heightOffset >= 4) {
                this.heightOffset = (byte) (4 - this.hitTimer % 4);
            }
            this.heightOffset = (byte) (5 + this.heightOffset);
            this.heightOffset = (byte) -this.heightOffset;
        } else {
            this.heightOffset = 0;
        }

        // Runs last, so Guardian.update sees this tick's frame index and height offset.
        super.update();
    }

    @Override
    public final void pickWanderPoint() {
        // Like spawn, but x starts 30 in and draws from mapWidth - 2 cells.
        this.target = new Point3(
                FarmScreen.farmBounds.left + 30 + (GameUtil.randomBelow(FarmScreen.mapWidth - 2) * 24),
                FarmScreen.farmBounds.top + 12 + (GameUtil.randomBelow(2) * 24));
    }

    @Override
    public final Mover pickRandomTarget() {
        // Picks a random element of FarmScreen.particleLists[groupIndex] and casts it to Mover.
        Mover target = (Mover) FarmScreen.particleLists[this.groupIndex].elementAt(
                GameUtil.randomBelow(FarmScreen.particleLists[this.groupIndex].size()));

        // A pick standing on a solid cell, or with nonzero speed, is rejected, and the method
        // returns null. Callers must handle a null result.
        if (Board.isSolidAt(target.posX, target.posY) || target.speed != 0) {
            target = null;
        }

        return target;
    }
}
