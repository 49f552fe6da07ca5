/*
 * One rectangle cut from a SpriteTable image, and a method that draws it.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.SpriteTable;

public final class SpritePart {
    public short partId;
    public short imageIndex;
    public short offsetX;
    public short offsetY;
    public short sizeX;
    public short sizeY;

    public final void drawPart(Graphics g, int x, int y, int flags) {
        // The source rectangle is kept in unscaled units and multiplied by CanvasAvatar.scale.
        // With offsetX 10 at scale 2, the copy starts at x 20. The destination x and y are used as
        // given.
        Graphics.drawImageRegion(
                SpriteTable.get((int) this.imageIndex).image,
                this.offsetX * CanvasAvatar.scale,
                this.offsetY * CanvasAvatar.scale,
                this.sizeX * CanvasAvatar.scale,
                this.sizeY * CanvasAvatar.scale,
                0,
                x,
                y,
                flags);
    }
}
