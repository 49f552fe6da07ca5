/*
 * Simulates and draws a chain of linked points thrown out from a character. attachTo binds an
 * owner, computes two root anchors from its sprite and starts a cast countdown. update, run once
 * per tick, toggles the owner's pose during that countdown and then calls advance, which stacks
 * every segment on an anchor and enables the distance solver. From then on update throws the tip
 * in an arc and keeps links near segmentLength; in state 1 it lets the chain sag, wander or swing.
 * Each update ends by mirroring segments into segmentTargets, the only positions paint reads.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

public final class ChainPhysics {
    /**
     * Horizontal mirror factor: 1 when the owner's defaultState is 0, otherwise -1; applied when
     * segmentTargets are built.
     */
    private int direction;
    public byte segmentCount;
    /**
     * Zero until advance runs; update skips the solver while it is zero.
     */
    private int ageTicks;
    public int segmentLength;
    private static int defaultLength;
    private int fallSpeed;
    private static int zeroOffset;
    /**
     * 0 while the solver still corrects some link; it becomes 1 on the first tick with no
     * correction and stays 1 until reset.
     */
    public int state;
    /**
     * Cast countdown: -1 when idle, set to 0 by attachTo; while it is not -1, paint draws nothing.
     */
    public int pendingCounter;
    private int swayLimit;
    /**
     * SpriteTable id shown above the owner while hanging; values above 0 also enable the swing
     * pattern. attachTo sets it to 0.
     */
    public int hookedIndex;
    public boolean swinging;
    public boolean hanging;
    public boolean pendingRebuild;
    private boolean settled;
    private int swingStep;
    private int swingCounter;
    private int animFrame;
    private static int gravityStep;
    public static int[] colors;
    /**
     * Two timers whose z counts up and wraps; an x of -10 marks a point that has not been placed
     * yet.
     */
    private unnamed.Point3[] hookPoints;
    /**
     * Segment 0 positions for the two owner poses, computed by attachTo.
     */
    private unnamed.Point3[] anchorPoints;
    /**
     * Simulation positions in the owner's unscaled, unmirrored space; neither solver pass moves
     * segment 0.
     */
    public unnamed.Point3[] segments;
    public unnamed.Point3[] segmentTargets;
    /**
     * tipA is the rest point of the tip wander, tipB its current goal and tipC the moving
     * position; a tipA.z of -1 asks for re-initialisation.
     */
    private unnamed.Point3 tipA;
    private unnamed.Point3 tipB;
    private unnamed.Point3 tipC;
    public unnamed.Character owner;
    /**
     * Ticks to wait before the tip walks to a new goal; it is -1 right after initialisation, so
     * the walk starts at once.
     */
    private int swingTimer;

    public ChainPhysics() {
        this.direction = 1;
        this.segmentCount = 9;
        this.ageTicks = 0;
        this.segmentLength = ChainPhysics.defaultLength;
        this.fallSpeed = -8;
        this.state = 0;
        this.pendingCounter = -1;
        this.swayLimit = 25;
        this.hookedIndex = -1;
        this.swinging = false;
        this.hanging = false;
        this.pendingRebuild = false;
        this.settled = false;
        this.swingStep = 0;
        this.swingCounter = 0;
        this.animFrame = 0;
        // Replaces the 9 set above with 7 plus randomBelow(4); the arrays below are sized from
        // this value, so it must come before them.
        this.segmentCount = (byte) (unnamed.GameUtil.randomBelow(4) + 7);
        this.hookPoints = new unnamed.Point3[2];
        for (int i = 0; i < 2; ++i) {
            // Starting z values of 0 and 15 stagger the two timers.
            this.hookPoints[i] = new unnamed.Point3(-10, 0, i * 15);
        }
        this.anchorPoints = new unnamed.Point3[2];
        this.anchorPoints[0] = new unnamed.Point3();
        this.anchorPoints[1] = new unnamed.Point3();
        this.segments = new unnamed.Point3[this.segmentCount];
        this.segmentTargets = new unnamed.Point3[this.segmentCount];
        for (int i = 0; i < this.segmentCount; ++i) {
            this.segments[i] = new unnamed.Point3();
            this.segmentTargets[i] = new unnamed.Point3();
        }
        this.tipA = new unnamed.Point3(0, 0, -1);
        this.tipB = new unnamed.Point3(0, 0, -1);
        this.tipC = new unnamed.Point3();
    }

    public final void reset() {
        this.ageTicks = 0;
        this.state = 0;
        // A negative start speed throws the tip upward first; update raises it by 1 per tick while
        // the tip is above the owner's line.
        this.fallSpeed = -(unnamed.GameUtil.randomBelow(4) + 10);
        this.pendingCounter = -1;
        final boolean b = false;
        this.swinging = b;
        this.hanging = b;
        this.settled = b;
    }

    /**
     * Moves segment 0 to anchor n and sets owner.state to 13 for anchor 1, or to 2 for anchor 0,
     * so the chain root follows the pose.
     */
    public final void selectPose(final int n) {
        this.segments[0].x = this.anchorPoints[n].x;
        this.segments[0].y = this.anchorPoints[n].y;
        if (n == 1) {
            this.owner.state = 13;
        } else {
            this.owner.state = 2;
        }
    }

    public final void paint(final unnamed.Graphics graphics2) {
        // Nothing is drawn while a rebuild is pending or the cast countdown is running.
        if (!this.pendingRebuild && this.pendingCounter == -1) {
            // With uiScale above 1 the origin is shifted by owner.posY here and shifted back at
            // the end; the two calls must stay paired.
            if (BaseScreen.uiScale > 1) {
                graphics2.translate(0, this.owner.posY);
            }
            if (this.state != 0 && !this.hanging && this.hookPoints[0].x > unnamed.MapCamera.getInstance().currentX
                    && this.hookPoints[0].x < unnamed.MapCamera.getInstance().currentX + CanvasAvatar.screenWidth) {
                graphics2.setColor(ChainPhysics.colors[Board.colorIndex]);
            }
            graphics2.setColor(-8091768);
            // The chain is drawn only when its first or its last target lies strictly inside the
            // camera's horizontal range.
            if ((this.segmentTargets[0].x > unnamed.MapCamera.getInstance().currentX
                    && this.segmentTargets[0].x < unnamed.MapCamera.getInstance().currentX + CanvasAvatar.screenWidth)
                    || (this.segmentTargets[this.segmentCount - 1].x > unnamed.MapCamera.getInstance().currentX
                    && this.segmentTargets[this.segmentCount - 1].x < unnamed.MapCamera.getInstance().currentX + CanvasAvatar.screenWidth)) {
                // In state 1 the loop stops one link early, so the last link is not drawn; any
                // link whose lower end is not above owner.posY + bounceY + 20 is skipped.
                for (int n = 0; n < this.segmentCount - 1 - this.state; ++n) {
                    if (this.segmentTargets[n + 1].y < this.owner.posY + this.owner.bounceY + 20) {
                        graphics2.drawLine(this.segmentTargets[n].x, this.segmentTargets[n].y, this.segmentTargets[n + 1].x, this.segmentTargets[n + 1].y);
                    }
                }
                // A 2x2 frame marks the tip only in state 0, and only while the tip is above the
                // owner's line plus 10.
                if (this.state == 0 && this.segmentTargets[this.segmentCount - 1].y < this.owner.posY + this.owner.bounceY + 10) {
                    unnamed.ScrollMenu2.drawFrame(this.segmentTargets[this.segmentCount - 1].x, this.segmentTargets[this.segmentCount - 1].y, 2, 2, 0, graphics2);
                }
                unnamed.Graphics.drawImageAnchored(BattleScreen.effectImage, this.segmentTargets[this.segmentCount - 2].x, this.segmentTargets[this.segmentCount - 2].y, 3);
                if (this.hanging && this.hookedIndex > 0) {
                    // animFrame cycles from 0 to 5, so animFrame / 3 alternates between frames 0
                    // and 1, each shown for three ticks.
                    BattleScreen.effectSprite.drawFrame(0 + this.animFrame / 3, this.segmentTargets[this.segmentCount - 2].x + 2, this.segmentTargets[this.segmentCount - 2].y + 4, 0, unnamed.Graphics.ANCHOR_RIGHT | unnamed.Graphics.ANCHOR_TOP, graphics2);
                    // The hooked sprite blinks: it is drawn when frameCounter % 10 is above 5, at
                    // 55 * uiScale above the owner.
                    if (CanvasAvatar.frameCounter % 10 > 5) {
                        final unnamed.StaticSprite staticSprite = (unnamed.StaticSprite) SpriteTable.get((short) this.hookedIndex);
                        if (staticSprite != null) {
                            staticSprite.drawAt(graphics2, this.owner.posX * BaseScreen.uiScale, this.owner.posY - BaseScreen.uiScale * 55, 3);
                        }
                    }
                }
            }
            if (BaseScreen.uiScale > 1) {
                graphics2.translate(0, -this.owner.posY);
            }
        }
    }

    /**
     * Binds the chain to owner and restarts it: reset stops the solver, a pendingCounter of 0
     * starts the cast countdown and a tipA.z of -1 asks for wander re-initialisation.
     */
    public final void attachTo(final unnamed.Character owner) {
        this.owner = owner;
        if (this.owner.defaultState == 0) {
            this.direction = 1;
        } else {
            this.direction = -1;
        }
        this.reset();
        this.pendingCounter = 0;
        this.hookedIndex = 0;
        // The owner's item of kind 70 names a sprite; when that sprite has a frameId of 0 or more,
        // the definition it refers to is used instead.
        final unnamed.SpriteObject spriteObject = SpriteTable.get(SpriteTable.findIn((byte) 70, this.owner.items).index);
        final unnamed.MonsterData spriteDef = (unnamed.MonsterData) (spriteObject.frameId >= 0 ? SpriteTable.get(spriteObject.frameId) : spriteObject);
        final unnamed.SpritePart spritePart = SpriteTable.parts[spriteDef.partIds[3]];
        final unnamed.SpritePart spritePart2 = SpriteTable.parts[spriteDef.partIds[14]];
        final int posX = this.owner.posX;
        final int n = this.owner.posY + this.owner.bounceY;
        // Anchors sit at the right edge of sprite parts 3 and 14 in scaled units; with uiScale 2,
        // y is also raised by (2 - 1) * 5 = 5.
        this.anchorPoints[0].x = posX + spriteDef.offsetX[3] * BaseScreen.uiScale + spritePart.sizeX * BaseScreen.uiScale;
        this.anchorPoints[0].y = n + spriteDef.offsetY[3] * BaseScreen.uiScale - (BaseScreen.uiScale - 1) * 5;
        this.anchorPoints[1].x = posX + spriteDef.offsetX[14] * BaseScreen.uiScale + spritePart2.sizeX * BaseScreen.uiScale;
        this.anchorPoints[1].y = n + spriteDef.offsetY[14] * BaseScreen.uiScale - (BaseScreen.uiScale - 1) * 5;
        this.tipA.z = -1;
        // The chat mode switches to 13 only when the owner is the local player.
        if (this.owner.id == GameMidlet.gameData.id) {
            ChatState.setMode((byte) 13);
        }
    }

    /**
     * Starts the simulation: ageTicks becomes nonzero and every segment is stacked on anchor 1,
     * from where the thrown tip drags the chain out.
     */
    public final void advance() {
        ++this.ageTicks;
        // Restoring defaultLength undoes any shortening left from an earlier swing.
        this.segmentLength = ChainPhysics.defaultLength;
        for (int i = 0; i < this.segmentCount; ++i) {
            this.segments[i].x = this.anchorPoints[1].x;
            this.segments[i].y = this.anchorPoints[1].y;
        }
    }

    public final void update() {
        if (this.owner != null) {
            ++this.animFrame;
            if (this.animFrame >= 6) {
                this.animFrame = 0;
            }
            if (this.ageTicks != 0) {
                // In state 1, segments 1 to segmentCount - 3 sag 6 units per tick and the solver
                // below pulls them back, which curves the chain.
                if (this.state == 1) {
                    for (int i = 1; i < this.segmentCount - 2; ++i) {
                        this.segments[i].y += 6;
                    }
                    // Swing pattern once settled with a hooked sprite: swingStep 1 shifts segments
                    // left by 6, steps 5 to 7 shift them right by 6 each, and steps 8 to 14 rest.
                    // After step 14, swingCounter counts down, then the cycle restarts with a new
                    // random pause.
                    if (this.settled && this.hookedIndex > 0) {
                        ++this.swingStep;
                        if (this.swingStep < 2) {
                            for (int j = 1; j < this.segmentCount; ++j) {
                                this.segments[j].x -= 6;
                            }
                        } else if (this.swingStep > 4 && this.swingStep < 8) {
                            for (int k = 1; k < this.segmentCount; ++k) {
                                this.segments[k].x += 6;
                            }
                        } else if (this.swingStep > 14) {
                            --this.swingCounter;
                            if (this.swingCounter < 0) {
                                this.swingStep = 0;
                                this.swingCounter = unnamed.GameUtil.randomBelow(20);
                            }
                        }
                    } else {
                        this.swingCounter = unnamed.GameUtil.randomBelow(20);
                    }
                    // The first tick of state 1 cuts the length from defaultLength to 7, which
                    // tightens the chain; swinging can shorten it further.
                    if (this.segmentLength == ChainPhysics.defaultLength) {
                        this.segmentLength = 7;
                    }
                }
                final int n3 = this.segmentCount - 1;
                int n4 = 1;
                // While hanging, the forward pass includes the last link; otherwise, in state 1,
                // the tip is left to the wander logic.
                if (this.hanging) {
                    n4 = 0;
                }
                int n5 = 0;
                // Forward pass: a segment farther than segmentLength + 1 from its predecessor
                // moves toward it by the excess. For example, a distance of 14 with length 10
                // moves it 4 units. The 1-unit slack lets a link be 11 long without counting as a
                // correction.
                for (int l = 1; l < this.segmentCount - this.state * n4; ++l) {
                    int n6 = unnamed.GameUtil.distance(this.segments[l].x, this.segments[l].y, this.segments[l - 1].x, this.segments[l - 1].y);
                    if (n6 > this.segmentLength + 1) {
                        n6 -= this.segmentLength;
                        // The y difference is negated to get the angle and the sin result is
                        // negated back, since screen y grows downward; >> 10 divides the trig
                        // product by 1024.
                        final int atan2Angle = unnamed.GameUtil.atan2Angle(this.segments[l - 1].x - this.segments[l].x, -(this.segments[l - 1].y - this.segments[l].y));
                        final int n7 = unnamed.GameUtil.cos(unnamed.GameUtil.normalizeAngle(atan2Angle)) * n6 >> 10;
                        final int n8 = -(n6 * unnamed.GameUtil.sin(unnamed.GameUtil.normalizeAngle(atan2Angle))) >> 10;
                        final unnamed.Point3 point3 = this.segments[l];
                        point3.x += n7;
                        final unnamed.Point3 point4 = this.segments[l];
                        point4.y += n8;
                        n5 = 1;
                    }
                }
                // While the tip is above the owner's line plus 5 it flies: x moves by gravityStep,
                // y by fallSpeed, and fallSpeed grows by 1. Starting from -10 it rises 10, 9 and
                // so on, and stops rising after ten ticks.
                if (this.segments[n3].y < this.owner.posY + this.owner.bounceY + 5) {
                    this.segments[n3].x += ChainPhysics.gravityStep;
                    this.segments[n3].y += this.fallSpeed;
                    ++this.fallSpeed;
                }
                // Backward pass, skipped while hanging: segments segmentCount - 2 down to 1 are
                // pulled toward their successor, so the flying tip drags the chain out while
                // segment 0 stays on its anchor.
                if (!this.hanging) {
                    for (int n9 = n3 - 1; n9 > 0; --n9) {
                        final int n10 = unnamed.GameUtil.distance(this.segments[n9].x, this.segments[n9].y, this.segments[n9 + 1].x, this.segments[n9 + 1].y);
                        if (n10 > this.segmentLength + 1) {
                            final int atan2Angle2 = unnamed.GameUtil.atan2Angle(this.segments[n9 + 1].x - this.segments[n9].x, -(this.segments[n9 + 1].y - this.segments[n9].y));
                            final int n11 = n10 - this.segmentLength;
                            final int n12 = unnamed.GameUtil.cos(unnamed.GameUtil.normalizeAngle(atan2Angle2)) * n11 >> 10;
                            final int n13 = -(unnamed.GameUtil.sin(unnamed.GameUtil.normalizeAngle(atan2Angle2)) * n11) >> 10;
                            final unnamed.Point3 point5 = this.segments[n9];
                            point5.x += n12;
                            final unnamed.Point3 point6 = this.segments[n9];
                            point6.y += n13;
                            n5 = 1;
                        }
                    }
                }
                // A tick with no correction in either pass moves the chain to state 1.
                if (n5 == 0) {
                    this.state = 1;
                }
            }
            // Cast countdown: every fourth frame the owner toggles between states 2 and 13. After
            // more than 16 ticks, the next switch to 13 calls advance and ends the countdown.
            if (this.pendingCounter != -1) {
                ++this.pendingCounter;
                if (CanvasAvatar.frameCounter % 4 == 2) {
                    if (this.owner.state == 2) {
                        this.owner.state = 13;
                        if (this.pendingCounter > 16) {
                            this.advance();
                            this.pendingCounter = -1;
                        }
                    } else {
                        this.owner.state = 2;
                    }
                }
            }
            if (this.swinging) {
                // While swinging, the length shrinks by 1 every sixth frame and stops at 4.
                if (this.segmentLength > 4 && CanvasAvatar.frameCounter % 6 == 3) {
                    --this.segmentLength;
                }
                // Owners other than the local player get their pose toggled here, with segment 0
                // moved to the matching anchor.
                if (!this.hanging && CanvasAvatar.frameCounter % 6 == 3 && this.owner != GameMidlet.gameData) {
                    if (this.owner.state == 2) {
                        this.selectPose(1);
                    } else {
                        this.selectPose(0);
                    }
                }
                // Once hanging and fully shortened, the length drops to 2 and update counts links
                // whose ends differ by more than 1 in x. When none do, the chain is settled and
                // tipA.z becomes -2.
                if (this.hanging && this.segmentLength <= 4) {
                    this.segmentLength = 2;
                    int n14 = 0;
                    if (!this.settled) {
                        n14 = 0;
                        for (int n15 = 0; n15 < this.segmentCount - 1; ++n15) {
                            final unnamed.Point3 point7 = this.segments[n15];
                            if (unnamed.GameUtil.abs(this.segments[n15 + 1].x - point7.x) > 1) {
                                ++n14;
                            }
                        }
                    }
                    if (n14 == 0 && !this.settled) {
                        this.tipA.z = -2;
                        this.settled = true;
                    }
                }
            }
            // A pending rebuild waits until the owner is in state 2 or 13, then reattaches; paint
            // stays blank until then.
            if (this.pendingRebuild && (this.owner.state == 2 || this.owner.state == 13)) {
                this.attachTo(this.owner);
                this.pendingRebuild = false;
            }
            // Each hook timer snaps to the second-to-last target when its z is 0 or it is
            // unplaced. It then counts up by 1, or by 2 while swinging, and wraps to 0 past
            // swayLimit (plus 10 while swinging). With a limit of 25, a non-swinging point snaps
            // again every 26 ticks.
            if (this.state != 0) {
                for (int n16 = 0; n16 < 2; ++n16) {
                    if (this.hookPoints[n16].z == 0 || this.hookPoints[n16].x == -10) {
                        this.hookPoints[n16].x = this.segmentTargets[this.segmentCount - 2].x;
                        this.hookPoints[n16].y = this.segmentTargets[this.segmentCount - 2].y;
                    }
                    if (this.swinging) {
                        final unnamed.Point3 point8 = this.hookPoints[n16];
                        point8.z += 2;
                    } else {
                        final unnamed.Point3 point9 = this.hookPoints[n16];
                        ++point9.z;
                    }
                    if (this.hookPoints[n16].z > this.swayLimit + (this.swinging ? 10 : 0)) {
                        this.hookPoints[n16].z = 0;
                    }
                }
            }
            // Tip wander, only in state 1 and not hanging: on odd frames, once swingTimer runs out
            // or at any time while swinging, tipC steps 1 unit per axis toward tipB and the last
            // segment follows it.
            if (!this.hanging && this.state == 1) {
                // On first entry all three tip points are placed on the current tip, and
                // swingTimer starts at -1.
                if (this.tipA.z == -1) {
                    this.tipA.x = (this.tipB.x = (this.tipC.x = this.segments[this.segmentCount - 1].x));
                    this.tipA.y = (this.tipB.y = (this.tipC.y = this.segments[this.segmentCount - 1].y));
                    this.tipA.z = 0;
                    this.swingTimer = -1;
                }
                final int n17 = this.tipC.x - this.tipB.x;
                final int n18 = this.tipC.y - this.tipB.y;
                if (this.swingTimer > 0) {
                    --this.swingTimer;
                }
                if ((this.swingTimer <= 0 || this.swinging) && CanvasAvatar.frameCounter % 2 == 1) {
                    if (unnamed.GameUtil.abs(n17) > 0) {
                        if (n17 > 0) {
                            final unnamed.Point3 point10 = this.tipC;
                            --point10.x;
                        } else {
                            final unnamed.Point3 point11 = this.tipC;
                            ++point11.x;
                        }
                        this.segments[this.segmentCount - 1].x = this.tipC.x;
                    }
                    if (unnamed.GameUtil.abs(n18) > 0) {
                        if (n18 > 0) {
                            final unnamed.Point3 point12 = this.tipC;
                            --point12.y;
                        } else {
                            final unnamed.Point3 point13 = this.tipC;
                            ++point13.y;
                        }
                        this.segments[this.segmentCount - 1].y = this.tipC.y;
                    }
                }
                // On reaching the goal, the tip waits 50 plus randomBelow(100) ticks. A new goal
                // is picked at tipA.x + 10 - randomBelow(20) and randomBelow(6) below tipA.
                if (unnamed.GameUtil.abs(n17) <= 0 && unnamed.GameUtil.abs(n18) <= 0) {
                    this.swingTimer = unnamed.GameUtil.randomBelow(100) + 50;
                    this.tipB.x = this.tipA.x + 10 - unnamed.GameUtil.randomBelow(20);
                    this.tipB.y = this.tipA.y + unnamed.GameUtil.randomBelow(6);
                }
            }
            if (this.owner.defaultState == 0) {
                this.direction = 1;
            } else {
                this.direction = -1;
            }
            // Each target mirrors its segment around the owner as posX * uiScale + (x - posX) *
            // direction. For example, posX 100, x 130, direction -1 and uiScale 1 give 70.
            for (int n19 = 0; n19 < this.segmentCount; ++n19) {
                final int n20 = this.segments[n19].x - this.owner.posX;
                // The second-to-last target, where the effect image is drawn, moves only when it
                // is off by more than 1, so it holds still under 1-unit jitter.
                if (n19 != this.segmentCount - 2 || unnamed.GameUtil.abs(this.segmentTargets[n19].x - (this.owner.posX * BaseScreen.uiScale + this.direction * n20)) > 1) {
                    this.segmentTargets[n19].x = this.owner.posX * BaseScreen.uiScale + n20 * this.direction;
                }
                this.segmentTargets[n19].y = this.segments[n19].y;
            }
        }
    }

    static {
        // advance restores defaultLength and state 1 compares against it; gravityStep is the
        // flying tip's sideways step, and colors is indexed by Board.colorIndex.
        ChainPhysics.defaultLength = 10;
        ChainPhysics.zeroOffset = 0;
        ChainPhysics.gravityStep = 10;
        ChainPhysics.colors = new int[]{-4199950, -6435625};
    }
}
