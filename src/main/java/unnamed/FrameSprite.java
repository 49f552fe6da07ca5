/*
 * Holds one sprite's frame data and draws a chosen frame. draw looks up frameIndices at the given
 * frame number. When usesImage is set, that index goes to GameData.drawSprite. Otherwise it names
 * a SpritePart whose region of a GameData image is copied to the target. The constructor sets
 * transparentIndex to -1, scale to 1 and a two-entry clipRegion.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.GameData;

public final class FrameSprite {
    public String label;
    public short spriteId;
    public short[] frameIndices;
    public byte[] pixelData;
    public short width;
    public short height;
    public short offsetX;
    public short offsetY;
    public String path;
    public short transparentIndex;
    public short[] clipRegion;
    public boolean usesImage;
    public byte scale;

    public FrameSprite() {
        this.transparentIndex = (short) -1;
        this.clipRegion = new short[2];
        this.usesImage = false;
        this.scale = (byte) 1;
    }

    public final void draw(Graphics g, int i, int i2, int i3, int i4) {
        if (this.usesImage) {
            GameData.drawSprite(g, this.frameIndices[i], i2, i3, i4);
            return;
        }
        SpritePart part = GameData.regions[this.frameIndices[i]];
        // Region coordinates are stored unscaled, so at scale 2 a part with offsetX 10 and sizeX
        // 16 reads source x 20 and width 32.
        Graphics.drawImageRegion(GameData.images[part.imageIndex], part.offsetX * CanvasAvatar.scale, part.offsetY * CanvasAvatar.scale, part.sizeX * CanvasAvatar.scale, part.sizeY * CanvasAvatar.scale, 0, i2, i3, i4);
    }
}
