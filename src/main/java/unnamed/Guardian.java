/*
 * Drives a Monster that hunts the movers listed in FarmScreen.particleLists[groupIndex].
 * Monster.update calls checkTarget, which turns hunting on only while that list is non-empty and
 * the guardian is recruitable. It then calls pickTarget, which aims at a random list entry while
 * hunting and otherwise wanders or looks up the Guardian whose id equals groupId. Each finished
 * leg ends in reset, which collects the first entry within 2 units through FarmScreen.onCollected
 * and drops back to idle.
 */
package unnamed;

public class Guardian extends Monster {
    public int groupId = 0;
    public byte groupIndex;

    public void setPath(Point3 p) {
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public final void pickTarget() {
        // A guardian whose own id equals groupId wanders when not hunting; every other guardian
        // falls through to the group lookup below.
        if (!this.hunting && this.groupId == this.id) {
            pickWanderPoint();
            return;
        }
        Point3 p = new Point3();
        if (this.hunting) {
            if (screen.FarmScreen.particleLists[this.groupIndex].size() > 0) {
                Mover mover = pickRandomTarget();
                if (mover != null) {
                    p.x = mover.posX;
                    p.y = mover.posY;
                    // Step 2 doubles the per-tick displacement in Monster.moveToward while
                    // chasing; reset sets it back to 1 after a catch.
                    this.step = 2;
                    this.target = p;
                    return;
                }
                pickWanderPoint();
                return;
            }
        }
        int count = screen.Board.entities.size();
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            CharacterMover entity = (CharacterMover) screen.Board.entities.elementAt(i);
            // Only the first Guardian whose id equals groupId supplies the point; if none matches,
            // p stays a default Point3.
            if ((entity instanceof Guardian) && entity.id == this.groupId) {
                p = new Point3(entity.posX, entity.posY);
                break;
            }
            i++;
        }
        if (this.groupIndex != 1 && !screen.Board.isSolidAt(this.posX, this.posY)) {
            pickWanderPoint();
        } else {
            setPath(p);
        }
    }

    @Override
    public final void checkTarget() {
        if (screen.FarmScreen.particleLists[this.groupIndex].size() == 0) {
            this.hunting = false;
        } else if (this.recruitable && !this.hunting) {
            this.hunting = true;
        }
    }

    @Override
    public final void computeHeading() {
        super.computeHeading();
        if (!this.hunting && this.id == this.groupId && this.targetDistance > 150) {
            this.targetDistance = 150;
        }
    }

    @Override
    public final void reset() {
        int len = screen.FarmScreen.particleLists[this.groupIndex].size();
        if (this.recruitable && this.hunting && len > 0) {
            int i = 0;
            while (true) {
                if (i >= len) {
                    break;
                }
                Mover m = (Mover) screen.FarmScreen.particleLists[this.groupIndex].elementAt(i);
                // A catch needs both axes within 2 units, so a mover 2 left and 1 up counts, but
                // one 3 away on either axis does not.
                if (GameUtil.abs((m.posX) - this.posX) <= 2 && GameUtil.abs((m.posY) - this.posY) <= 2) {
                    screen.FarmScreen.particleLists[this.groupIndex].removeElement(m);
                    screen.Board.overlays.removeElement(m);
                    this.recruitable = false;
                    this.hunting = false;
                    this.step = 1;
                    int id = m.delay2;
                    screen.FarmScreen.getInstance();
                    screen.FarmScreen.onCollected(id, this.id);
                    break;
                }
                i++;
            }
        }
        super.reset();
        // Guardians whose id differs from groupId get a shorter wait of groupIndex times a random
        // roll: groupIndex 1 with a roll of 40 gives 60 ticks, and groupIndex 2 with 69 gives -38,
        // which Monster.update treats as no wait.
        this.waitTicks = 100 - (this.groupId != this.id ? this.groupIndex * GameUtil.randomBelow(70) : 0);
    }

    public Mover pickRandomTarget() {
        return (Mover) screen.FarmScreen.particleLists[this.groupIndex].elementAt(GameUtil.randomBelow(screen.FarmScreen.particleLists[this.groupIndex].size()));
    }

    public Guardian(int x, int y, int dir, byte type) {
        super(x, y, dir, type);
    }
}
