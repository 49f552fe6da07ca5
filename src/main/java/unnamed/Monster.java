/*
 * Runs a tick-driven cycle for creatures described by AnimalDef entries. update handles the stun
 * timer and advances the 12-step animation counter, and lets subclasses adjust hunting through
 * checkTarget. It then alternates between idle, where it rolls poses and counts down waitTicks
 * before choosing a target, and state 1, where moveToward walks in a straight line from an anchor.
 * Each leg ends in reset, which re-anchors at the current spot and returns to idle. paint and
 * renderExtra draw the current animation row, with a health bar and countdown above it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

public class Monster extends CharacterMover {
    public byte type;
    public int level = 0;
    public boolean recruitable;
    public boolean hunting = false;
    public int stepCount;
    public int angle;
    public Point3 target;
    public int targetDistance;
    public int waitTicks;
    public boolean[] itemSlots = new boolean[2];
    public int healthPercent;
    public int elapsed;
    public int idleTicks = 0;
    public byte spriteStyle;
    public byte frameIndex;
    public byte heightOffset;
    public boolean stunned = false;
    public int stunStartTime = 0;

    /**
     * The frame is level*5+22 units wide and the fill is (level*5+20)*healthPercent/100; at level
     * 2 and 50% that is a 32-unit frame with a 15-unit fill, each multiplied by
     * CanvasAvatar.scale.
     */
    private void drawHealthBar(Graphics g, int yOffset, int x, int y) {
        int timeLeft = screen.GameData.getAnimalDef((int) this.type).durationMinutes * 60 - this.elapsed;
        int w = this.level * 5;
        int ww = w + 22;
        // Once elapsed passes durationMinutes*60 only the bar is drawn, without the countdown
        // text.
        if (this.elapsed > screen.GameData.getAnimalDef((int) this.type).durationMinutes * 60) {
            ScrollMenu2.drawFrame(x - ww * CanvasAvatar.scale / 2, (y - (18 + this.heightOffset) * CanvasAvatar.scale) - yOffset, ww * CanvasAvatar.scale, CanvasAvatar.scale * 4, 1, g);
            ScrollMenu2.drawFrame(x - (w + 20) * CanvasAvatar.scale / 2, (y - (17 + this.heightOffset) * CanvasAvatar.scale) - yOffset, (((w + 20) * this.healthPercent) / 100) * CanvasAvatar.scale, CanvasAvatar.scale * 2, -16711936, g);
            return;
        }
        ScrollMenu2.drawFrame(x - ww * CanvasAvatar.scale / 2, (y - (18 + this.heightOffset) * CanvasAvatar.scale) - yOffset, ww * CanvasAvatar.scale, CanvasAvatar.scale * 4, 1, g);
        ScrollMenu2.drawFrame(x - (w + 20) * CanvasAvatar.scale / 2, (y - (17 + this.heightOffset) * CanvasAvatar.scale) - yOffset, (((w + 20) * this.healthPercent) / 100) * CanvasAvatar.scale, CanvasAvatar.scale * 2, -16711936, g);
        // Remaining seconds show as minutes:seconds with no zero padding, so 125 reads 2:5.
        screen.Font.instance.drawString(g, new StringBuilder(String.valueOf(timeLeft / 60)).append(":").append(timeLeft - (timeLeft / 60) * 60).toString(), x, (y - (13 + this.heightOffset) * CanvasAvatar.scale) - yOffset, 2);
    }

    public void spawn() {
    }

    @Override
    public void paint(Graphics g) {
        int spriteWidth;
        // Culling is horizontal only: the monster is drawn while its scaled x lies within 30
        // pixels of the camera's visible span, and never while ItemWheelScreen is the current
        // screen.
        if ((this.posX * CanvasAvatar.scale) + 30 >= MapCamera.getInstance().currentX && (this.posX * CanvasAvatar.scale) - 30 <= MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && CanvasAvatar.currentScreen != screen.ItemWheelScreen.getInstance()) {
            AnimalDef def = screen.GameData.getAnimalDef((int) this.type);
            ImageFrame sprite = screen.SpriteTable.getImageFrame(def.spriteIds[this.level]);
            if (sprite.currentFrame != -1) {
                // delay doubles as the cached height of one animation row, computed on the first
                // draw as sprite height over frameRows; srcY then selects row frameIndex.
                if (this.delay == 0) {
                    this.delay = (short) (sprite.height / def.frameRows);
                }
                int tempW = sprite.width;
                // With flags 7 the frame index is left as it was set elsewhere instead of being
                // looked up from state and frameCount.
                if (this.flags != 7) {
                    this.frameIndex = def.frames[this.state][this.frameCount];
                }
                Bitmap bitmap = sprite.image;
                int srcY = this.frameIndex * this.delay;
                short srcW = sprite.width;
                short srcH = this.delay;
                byte transform = this.defaultState;
                int x = this.posX * CanvasAvatar.scale;
                int y = this.posY * CanvasAvatar.scale;
                // Style 4 sprites are raised by two thirds of a row height, e.g. 20 units for a
                // 30-unit row, and drawn with a different anchor.
                int lift = def.style == 4 ? (this.delay / 3) << 1 : 0;
                Graphics.drawImageRegion(bitmap, 0, srcY, srcW, srcH, transform, x, (this.heightOffset + y) - lift, def.style != 4 ? 33 : 17);
                super.paint(g);
                spriteWidth = sprite.width;
                drawHealthBar(g, this.delay + 2, this.posX * CanvasAvatar.scale, this.posY * CanvasAvatar.scale);
                int iconOffset = this.delay + 2;
                // Item icons sit 22 units above the monster, 10 units to the left and right for
                // the two slots, and are pushed up further by the row height plus 2 unless flags
                // is 7.
                if (this.flags == 7) {
                    iconOffset = 10;
                }
                if (this.itemSlots[0]) {
                    screen.FarmScreen.iconSprite.drawFrame(0, (this.posX - 10) * CanvasAvatar.scale, ((this.posY - 22) + this.heightOffset) * CanvasAvatar.scale - iconOffset, 0, 3, g);
                }
                if (this.itemSlots[1]) {
                    screen.FarmScreen.iconSprite.drawFrame(1, (this.posX + 10) * CanvasAvatar.scale, ((this.posY - 22) + this.heightOffset) * CanvasAvatar.scale - iconOffset, 0, 3, g);
                }
            }
        }
    }

    /**
     * Draws the same sprite row and health bar at the caller's coordinates, without culling, the
     * style-4 lift or item icons.
     */
    @Override
    public final void renderExtra(Graphics g, int x, int y, boolean flag) {
        AnimalDef def = screen.GameData.getAnimalDef((int) this.type);
        ImageFrame sprite = screen.SpriteTable.getImageFrame(def.spriteIds[this.level]);
        if (sprite.currentFrame != -1) {
            if (this.delay == 0) {
                this.delay = (short) (sprite.height / def.frameRows);
            }

            if (this.flags != 7) {
                this.frameIndex = def.frames[this.state][this.frameCount];
            }

            Graphics.drawImageRegion(sprite.image, 0, this.frameIndex * this.delay, sprite.width, this.delay, this.defaultState, x, this.heightOffset + y, def.style != 4 ? 33 : 17);
            short spriteWidth = sprite.width;
            this.drawHealthBar(g, this.delay + 2, x, y);
        }
    }

    @Override
    public void update() {
        super.update();
        // While stunned nothing else in the cycle runs; the stun lifts on the first update more
        // than 10 seconds after stunStartTime, and that update still returns early.
        if (this.stunned) {
            if (CanvasAvatar.getTimeSeconds() - this.stunStartTime > 10) {
                this.stunned = false;
                return;
            }
            return;
        }
        this.frameCount++;
        if (this.frameCount >= 12) {
            this.frameCount = 0;
        }
        checkTarget();
        // Any state other than 1 is idle: on each wrap of frameCount a pose is rolled, and only a
        // roll of 2 is kept, together with a random facing; type 50 rolls randomBelow(5) and type
        // 52 rolls randomBelow(15).
        if (this.state != 1) {
            if (this.frameCount == 0) {
                this.state = (byte) GameUtil.randomBelow((this.type - 50) * 5 + 5);
                if (this.state != 2) {
                    this.state = 0;
                } else {
                    this.defaultState = (byte) GameUtil.randomPick(0, DEFAULT_MODE);
                }
            }
            if (this.waitTicks > 0) {
                this.waitTicks--;
                return;
            }
            // pickTarget must leave target set, because its x is read right after to choose the
            // facing.
            pickTarget();
            if (this.target.x > this.posX) {
                this.defaultState = 0;
            } else {
                this.defaultState = DEFAULT_MODE;
            }
            computeHeading();
            this.state = 1;
            return;
        }
        moveToward();
    }

    public void pickTarget() {
    }

    public void checkTarget() {
    }

    public void moveToward() {
        // Position is rebuilt each tick as the anchor plus stepCount times the heading, with the
        // cos and sin products shifted right by 10, so rounding errors do not pile up. With step
        // 1, stepCount 10 and a cosine value of 1024, the x offset is 10. y is negated because
        // computeHeading measures angles with screen y flipped.
        int x = this.step * ((this.stepCount * GameUtil.cos(GameUtil.normalizeAngle(this.angle))) >> 10);
        int y = -this.step * (this.stepCount * GameUtil.sin(GameUtil.normalizeAngle(this.angle))) >> 10;
        // When tryMove returns true the leg stops; the velocity is added only if tryClimb also
        // returns true, and then reset re-anchors.
        if (tryMove(x, y)) {
            if (tryClimb(x, y)) {
                this.posX += this.velX;
                this.posY += this.velY;
            }
            reset();
            return;
        }
        this.posX = x + this.anchorX;
        this.posY = this.anchorY + y;
        int dist = GameUtil.distance(this.anchorX, this.anchorY, this.posX, this.posY);
        this.stepCount++;
        // The leg ends once the straight-line distance from the anchor exceeds targetDistance,
        // which computeHeading sets and subclasses may cap.
        if (dist > this.targetDistance) {
            reset();
        }
    }

    public void computeHeading() {
        this.targetDistance = GameUtil.distance(this.posX, this.posY, this.target.x, this.target.y);
        // The y difference is negated so angles count upward as positive, matching the sign of the
        // sin term in moveToward.
        this.angle = GameUtil.atan2Angle(this.target.x - this.posX, -(this.target.y - this.posY));
    }

    public void pickWanderPoint() {
        // Each coordinate is a random value shifted left by 2, so wander points are always
        // multiples of 4, drawn from mapWidth*6 and mapHeight*6.
        this.target = new Point3(GameUtil.randomBelow(screen.Board.mapWidth * 6) << 2, GameUtil.randomBelow(screen.Board.mapHeight * 6) << 2);
    }

    public void reset() {
        // State 0 sends update back to the idle branch, and re-anchoring makes the next leg's
        // offsets and distance start from the current spot.
        this.state = 0;
        this.anchorX = this.posX;
        this.anchorY = this.posY;
        this.velX = 0;
        this.velY = 0;
        this.stepCount = 0;
    }

    public Monster() {
        this.flags = 2;
    }

    public Monster(int x, int y, int targetIndex, byte type2) {
        this.label = screen.GameData.getAnimalDef((int) type2).label;
        this.flags = 2;
        setAnchor(x, y);
        this.defaultState = 0;
        this.state = 0;
        this.id = targetIndex;
        this.level = 0;
        this.padding = 4;
        this.velY = this.padding;
        this.step = 1;
        this.type = type2;
        // A random start within the 12-step cycle keeps monsters created together from switching
        // poses on the same frame.
        this.frameCount = GameUtil.randomBelow(12);
    }
}
