/*
 * Two constructors build either a numeric label, with an optional bitmap or sprite, or a colored
 * text label. update moves the label by one step each tick and draw renders it at screen
 * coordinates. update removes the instance from CanvasAvatar.floatingTexts, so instances are kept
 * in that vector. Nothing moves or draws until the delay has counted down to zero.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Font;
import screen.GameData;
import screen.GameState;
import screen.SpriteTable;

/**
 * A label or icon that rises, then drifts, and removes itself from CanvasAvatar.floatingTexts after 40 ticks
 * of age.
 */
public final class FloatingText {
    private String text = "";
    private boolean isText = false;
    private byte colorIndex = -1;
    private short spriteId = -1;
    private short effectId = -1;
    /**
     * The number of update calls that only count down; draw shows nothing until it reaches 0.
     */
    private int delay;
    /**
     * Vertical step per tick, narrowed to a byte in both constructors.
     */
    private byte speed;
    /**
     * Ticks counted after the delay runs out. This drives the rise phase and removal.
     */
    private int age;
    private Bitmap image;
    private int posX;
    private int posY;

    public FloatingText(int x, int y, int amount, int speed2, Bitmap image2, int delay2, int kind, int type) {
        this.delay = delay2;
        this.speed = (byte) speed2;
        this.posX = x;
        this.posY = y;
        // Builds the sign into the text. An amount of 5 becomes "+5", -3 becomes "-3", and 0 gives
        // an empty string, so only the image or sprite shows.
        if (amount > 0) {
            this.text = "+";
        }
        this.text = new StringBuilder(String.valueOf(this.text)).append(amount).toString();
        if (amount == 0) {
            this.text = "";
        }
        this.image = image2;
        this.isText = false;
        this.colorIndex = -1;
        // kind is kept as a GameData sprite id and type as a SpriteTable effect id; draw uses them
        // only when image is null.
        this.spriteId = (short) kind;
        this.effectId = (short) type;
    }

    public FloatingText(int x, int y, String inputText, int speed2, int colorIndex2, int delay2) {
        this.delay = delay2;
        this.speed = (byte) speed2;
        this.posX = x;
        this.posY = y;
        this.text = inputText;
        this.age = 0;
        this.isText = true;
        this.colorIndex = (byte) colorIndex2;
        this.spriteId = -1;
        this.effectId = -1;
    }

    /**
     * Once delay is 0, age rises each tick. While age is below 3 the label moves by -2 × speed,
     * and after that by +speed. With speed 1 and posY 100, it goes 98, 96, 97, 98 and so on. Past
     * age 40 the image is dropped and the label leaves the list, though it still moves on that
     * final tick.
     */
    public final void update() {
        if (this.delay > 0) {
            this.delay--;
        } else {
            this.age++;
            if (this.age > 40) {
                this.image = null;
                CanvasAvatar.floatingTexts.removeElement(this);
            }

            if (this.age < 3) {
                this.posY += this.speed * -2;
            } else {
                this.posY += this.speed;
            }
        }
    }

    public final void draw(Graphics g) {
        if (CanvasAvatar.currentScreen == GameState.instance) {
            CanvasAvatar.resetGraphics(g);
        }

        if (this.delay <= 0) {
            int scale = CanvasAvatar.scale;
            // Coordinates stay unscaled on the game state screen and on the team screen in local
            // or spectating mode. Everywhere else they are multiplied by CanvasAvatar.scale.
            if ((CanvasAvatar.currentScreen == TeamScreen.instance && (TeamScreen.localMode || TeamScreen.isSpectating))
                    || CanvasAvatar.currentScreen == GameState.instance) {
                scale = 1;
            }

            Font font = Font.normalFont;

            // Only text labels with colorIndex 0 use valueFont. Every other text label, and every
            // numeric label, uses normalFont.
            if (this.isText) {
                if (this.colorIndex == 0) {
                    font = Font.valueFont;
                } else {
                    font = Font.normalFont;
                }
            }

            // The text is always drawn, even when empty. A numeric label therefore shows its
            // number and its image or sprite at the same point.
            font.drawString(g, this.text, this.posX * scale, this.posY * scale, 2);
            if (this.image == null) {
                // With no bitmap, spriteId wins over effectId. When both are -1, only the text is
                // drawn.
                if (this.spriteId != -1) {
                    GameData.drawSprite(g, this.spriteId, this.posX * scale, this.posY * scale, 3);
                } else if (this.effectId != -1) {
                    SpriteTable.drawSprite(g, this.effectId, this.posX * scale, this.posY * scale, 3);
                }
            } else if (!this.isText && this.image != null) {
                Graphics.drawImageAnchored(this.image, this.posX * scale, this.posY * scale, 33);
            }
        }
    }
}
