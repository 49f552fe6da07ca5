/*
 * Runs a screen-wide particle effect of one of four types: 0 draws short streaks, 1 animated
 * sprite frames, 2 frames of the composite sprite chosen by id, and 3 rows of a small sprite. The
 * constructor sizes and scatters the Mover particles, keeping positions in tenths. update moves
 * each particle by its range layer plus a wind shared by all instances. recycle respawns a
 * particle that passes its lower limit, or, once active is set, removes it and removes the actor
 * when none remain. draw culls to the camera view. Type 2 also drops five particles per elapsed
 * second and ends when empty.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

public final class WeatherEffect extends Actor {
    public int elapsedSeconds;
    private Vector particles;
    private int count;
    private byte weatherType;
    /**
     * Wind fields are static, so every instance drifts alike; the direction is picked once at
     * class load and never reassigned, and only the strength changes.
     */
    private static int windDirection = GameUtil.randomPick(1, -1);
    private static int windStrength = 5;
    private static int windTimer = 0;
    private static FrameImage dropSprite;
    private static FrameImage flakeSprite;
    private int startTime;

    private void recycle(Mover p) {
        if (!this.active) {
            // Without active the particle respawns at a random height over two screen heights
            // starting centerY above the camera's y, and a random x across the map width plus one
            // screen, both times 10.
            p.posY = ((int) ((MapCamera.getInstance().currentY - CanvasAvatar.centerY) + GameUtil.randomBelow(CanvasAvatar.screenHeight << 1))) * 10;
            p.posX = ((-CanvasAvatar.screenWidth / 2) + GameUtil.randomBelow((screen.Board.mapWidth * screen.Board.tileSize) + CanvasAvatar.screenWidth)) * 10;
            return;
        }
        // Once active is set, particles are dropped instead of respawned; count is refreshed
        // because update and draw loop up to it.
        this.particles.removeElement(p);
        this.count = this.particles.size();
        if (this.particles.size() == 0) {
            super.remove();
        }
    }

    @Override
    public final void remove() {
        super.remove();
    }

    public WeatherEffect(int type, int density) {
        this.weatherType = 0;
        this.count = 0;
        this.particles = new Vector();
        this.weatherType = (byte) type;
        // The base count is density*10, halved when Stage.uiScale is 1. Types 0, 1 and 3
        // override it below.
        this.count = density * 10;
        if (Stage.uiScale == 1) {
            this.count = density * 5;
        }
        this.startTime = (int) (System.currentTimeMillis() / 1000);
        switch (type) {
            case 0:
                // Types 0 and 3 scale with screen area, e.g. 480 by 800 gives 384 particles, and
                // reload dropSprite on each construction, while type 1 loads flakeSprite only once
                // and shares it.
                this.count = (CanvasAvatar.screenWidth * CanvasAvatar.screenHeight) / 1000;
                dropSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(Text.getBasePath()) + "/effect/tuyet.png"), Stage.uiScale * 5, Stage.uiScale * 5);
                break;
            case 1:
                this.count = 30;
                if (flakeSprite == null) {
                    flakeSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(Text.getBasePath()) + "/effect/cobay.png"), Stage.uiScale * 16, Stage.uiScale * 10);
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                this.count = (CanvasAvatar.screenWidth * CanvasAvatar.screenHeight) / 1000;
                dropSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(Text.getBasePath()) + "/effect/tuyet.png"), Stage.uiScale * 5, Stage.uiScale * 5);
                break;
            default:
                break;
        }
        for (int i = 0; i < this.count; i++) {
            // New particles start scattered over the two screen heights above the camera's top, so
            // they fall into view instead of appearing on screen.
            Mover particle = new Mover(0, (int) (((MapCamera.getInstance().currentY - (CanvasAvatar.screenHeight << 1)) + GameUtil.randomBelow(CanvasAvatar.screenHeight << 1)) * 10.0F));
            particle.posX = ((-CanvasAvatar.screenWidth / 2) + GameUtil.randomBelow((screen.Board.mapWidth * screen.Board.tileSize) + CanvasAvatar.screenWidth)) * 10;
            if (type == 3 || this.weatherType == 2) {
                particle.range = GameUtil.randomBelow(3);
            } else {
                particle.range = GameUtil.randomBelow(4);
            }
            // offsetX is 16 plus a multiple of 4, so type 1's frame index elapsed/(offsetX/4)
            // stays within 0 to 3 while update wraps elapsed below offsetX; elapsed and phase
            // start at random points, so particles animate out of step.
            particle.offsetX = 16 + ((GameUtil.randomBelow(3) << 2) | 0);
            // boundsWidth is used by type 1 as a sideways drift of one step left or right.
            particle.boundsWidth = GameUtil.randomPick(-1, 1);
            particle.elapsed = GameUtil.randomBelow(particle.offsetX);
            particle.phase = (byte) GameUtil.randomBelow(20);
            this.particles.addElement(particle);
        }
        if (type == 2) {
            // sort particles by range, nearest last
            for (int i2 = 0; i2 < this.particles.size() - 1; i2++) {
                // current always holds the element now at i2; each later particle with a smaller
                // range is swapped into i2, so after the inner loop i2 holds the smallest
                // remaining range and the list ends in ascending order.
                Mover current = (Mover) this.particles.elementAt(i2);
                int jj = i2 + 1;
                while (true) {
                    if (jj >= this.particles.size()) {
                        break;
                    }
                    Mover other = (Mover) this.particles.elementAt(jj);
                    if (current.range > other.range) {
                        this.particles.setElementAt(current, jj);
                        this.particles.setElementAt(other, i2);
                    } else {
                        other = current;
                    }
                    jj++;
                    current = other;
                }
            }
        }
    }

    @Override
    public final void draw(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        // Screen positions are posX*uiScale/10 after translating by the camera, and each type
        // draws only particles strictly inside the view.
        g.translate(-((int) MapCamera.getInstance().currentX), -((int) MapCamera.getInstance().currentY));
        switch (this.weatherType) {
            case 0:
                // Type 0 draws each visible particle as a streak 1 pixel wide and range+1 pixels
                // tall.
                g.setColor(-2236963);
                for (int i = 0; i < this.count; i++) {
                    Mover p = (Mover) this.particles.elementAt(i);
                    if (((p.posX * Stage.uiScale) / 10) > MapCamera.getInstance().currentX && ((p.posX * Stage.uiScale) / 10) < MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && ((p.posY * Stage.uiScale) / 10) > MapCamera.getInstance().currentY && ((p.posY * Stage.uiScale) / 10) < MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) {
                        g.fillRect((p.posX * Stage.uiScale) / 10, (p.posY * Stage.uiScale) / 10, 1, p.range + 1);
                    }
                }
                return;
            case 1:
                for (int i2 = 0; i2 < this.count; i2++) {
                    Mover p2 = (Mover) this.particles.elementAt(i2);
                    if (((p2.posX * Stage.uiScale) / 10) > MapCamera.getInstance().currentX && ((p2.posX * Stage.uiScale) / 10) < MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && ((p2.posY * Stage.uiScale) / 10) > MapCamera.getInstance().currentY && ((p2.posY * Stage.uiScale) / 10) < MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) {
                        // The frame index is elapsed divided by a quarter of offsetX: with offsetX
                        // 20 and elapsed 17 it is 3.
                        flakeSprite.drawFrame(p2.elapsed / (p2.offsetX / 4), (p2.posX * Stage.uiScale) / 10, (p2.posY * Stage.uiScale) / 10, 0, 3, g);
                    }
                }
                return;
            case 2:
                if (this.id != -1) {
                    CompositeSprite sprite = screen.SpriteTable.getComposite(this.id);
                    for (int i3 = 0; i3 < this.count; i3++) {
                        Mover p3 = (Mover) this.particles.elementAt(i3);
                        // Every particle's part index advances on each draw, visible or not, and
                        // wraps at the composite's part count; phase advances only for visible
                        // particles and cycles from 0 to 19.
                        p3.offsetY++;
                        if (((p3.posX * Stage.uiScale) / 10) > MapCamera.getInstance().currentX && ((p3.posX * Stage.uiScale) / 10) < MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && ((p3.posY * Stage.uiScale) / 10) > MapCamera.getInstance().currentY && ((p3.posY * Stage.uiScale) / 10) < MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) {
                            if (sprite != null) {
                                if (p3.offsetY >= sprite.partIndex.length) {
                                    p3.offsetY = 0;
                                }
                                sprite.draw(g, p3.posX / 10, p3.posY / 10, p3.offsetY);
                            }
                            p3.phase++;
                            if (p3.phase >= 20) {
                                p3.phase = 0;
                            }
                        }
                    }
                    return;
                }
                return;
            case 3:
                for (int i4 = 0; i4 < this.count; i4++) {
                    Mover p4 = (Mover) this.particles.elementAt(i4);
                    if (((p4.posX * Stage.uiScale) / 10) > MapCamera.getInstance().currentX && ((p4.posX * Stage.uiScale) / 10) < MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && ((p4.posY * Stage.uiScale) / 10) > MapCamera.getInstance().currentY && ((p4.posY * Stage.uiScale) / 10) < MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) {
                        // Type 3 picks sprite row 2 - range, so ranges 0 to 2 map to rows 2 down
                        // to 0.
                        dropSprite.drawFrameRow(2 - p4.range, (p4.posX * Stage.uiScale) / 10, (p4.posY * Stage.uiScale) / 10, 0, g);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void update() {
        int windChance = 1;
        // A gust can start only on frames where frameCounter % 6 is 3, when randomBelow(15)
        // returns 0 and the wind is at its base strength 5; it then holds for windTimer updates.
        if (CanvasAvatar.frameCounter % 6 == 3) {
            windChance = GameUtil.randomBelow(15);
        }
        if (windChance == 0 && windStrength == 5) {
            windStrength = GameUtil.randomBelow(20) + 5;
            windTimer = GameUtil.randomBelow(100) + 50;
        }
        if (windTimer > 0) {
            windTimer--;
        }
        // After the timer runs out, the strength falls by 1 on each frame with frameCounter % 4
        // equal to 2 until it is back at 5, so a strength of 15 takes 10 such frames.
        if (windTimer == 0 && windStrength > 5 && CanvasAvatar.frameCounter % 4 == 2) {
            windStrength--;
        }
        switch (this.weatherType) {
            case 0:
                for (int i = 0; i < this.count; i++) {
                    Mover p = (Mover) this.particles.elementAt(i);
                    // Type 0 ignores the wind and falls faster in higher layers: range 0 moves 15
                    // + 9 = 24 tenths per update, and range 3 moves 60.
                    p.posY += ((p.range + 1) * 15) + ((3 - p.range) * 3);
                    p.speed++;
                    p.posX += (p.range + 1) << 2;
                    // The recycle line is measured up from the camera's bottom edge and sits
                    // higher for lower ranges; range 0 is recycled 200 units above it.
                    if (p.posY / 10 > (MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) - ((4 - p.range) * 50)) {
                        recycle(p);
                    }
                    // The parallax term shifts each layer's apparent x with the camera, and a
                    // particle more than 10 units outside the view is moved a screen width plus 20
                    // to the other side.
                    int parallax = (int) (MapCamera.getInstance().currentX * ((2 - p.range) * 20) / 120.0f);
                    if (p.posX / 10 + parallax < MapCamera.getInstance().currentX - 10.0f) {
                        p.posX += (CanvasAvatar.screenWidth + 20) * 10;
                    }
                    if (parallax + p.posX / 10 > MapCamera.getInstance().currentX + CanvasAvatar.screenWidth + 10.0f) {
                        p.posX -= (CanvasAvatar.screenWidth + 20) * 10;
                    }
                }
                return;
            case 1:
                for (int i2 = 0; i2 < this.count; i2++) {
                    Mover p2 = (Mover) this.particles.elementAt(i2);
                    p2.posY += 10;
                    // Type 1 drifts 10 tenths to its own side plus the wind, falls a fixed 10
                    // tenths, and loops its animation counter at offsetX.
                    p2.posX += (p2.boundsWidth * 10) + (windStrength * windDirection);
                    p2.elapsed++;
                    if (p2.elapsed >= p2.offsetX) {
                        p2.elapsed = 0;
                    }
                    // Types 1 to 3 recycle against the map's bottom rather than the camera,
                    // earlier for lower ranges; range 0 is recycled 80 units above it.
                    if (p2.posY / 10 > (screen.Board.mapHeight * screen.Board.tileSize) - ((4 - p2.range) * 20)) {
                        recycle(p2);
                    }
                }
                return;
            case 2:
                // Each update in which the whole seconds since startTime exceed elapsedSeconds
                // removes five particles from the front, which after sorting have the lowest
                // ranges, and removes the effect at once if the list empties.
                if ((System.currentTimeMillis() / 1000) - ((long) this.startTime) > ((long) this.elapsedSeconds)) {
                    this.elapsedSeconds++;
                    int i3 = 0;
                    while (i3 < 5) {
                        this.particles.removeElementAt(0);
                        this.count = this.particles.size();
                        if (this.count != 0) {
                            i3++;
                        } else {
                            super.remove();
                            return;
                        }
                    }
                }
                for (int i4 = 0; i4 < this.count; i4++) {
                    Mover p3 = (Mover) this.particles.elementAt(i4);
                    p3.posY += (p3.range + 2) * 5;
                    p3.posX += ((p3.range + 1) << 1) + (windStrength * windDirection);
                    if (p3.posY / 10 > (screen.Board.mapHeight * screen.Board.tileSize) - ((4 - p3.range) * 20)) {
                        recycle(p3);
                    }
                }
                return;
            case 3:
                for (int i5 = 0; i5 < this.count; i5++) {
                    Mover p4 = (Mover) this.particles.elementAt(i5);
                    p4.posY += (p4.range + 4) * 3;
                    p4.posX += ((p4.range + 1) << 1) + (windStrength * windDirection);
                    if (p4.posY / 10 > (screen.Board.mapHeight * screen.Board.tileSize) - ((4 - p4.range) * 20)) {
                        recycle(p4);
                    }
                }
                return;
            default:
                return;
        }
    }
}
