/*
 * Draws one placed map sprite. It looks up frame data by spriteId, from Board.findObjectDef when
 * dynamic and from SpriteTable otherwise, skips the sprite when it lies outside the MapCamera
 * view, and draws it through Graphics.drawImageRegion with layer used as the transform.
 * Non-dynamic sprites draw one region of a shared sheet, except on levels 68, 69, 70 and 110. On
 * those levels, and for dynamic sprites, a whole ImageFrame is drawn instead. getX and getY return
 * unscaled positions with the frame offset added.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.Board;
import screen.SpriteTable;

public final class MapSprite extends FieldObject {

    public int originX;
    public int originY;
    public boolean dynamic = false;
    public short frame;
    public short spriteId;
    public byte layer;
    // order of the sprite in its packet
    public byte index;

    public MapSprite() {
    }

    /**
     * kind is narrowed to a byte and frame to a short, so larger values wrap.
     */
    public MapSprite(int kind, int x, int y, int frame, short spriteId) {
        this.kind = (byte) kind;
        this.posX = x;
        this.posY = y;
        this.frame = (short) frame;
        this.spriteId = spriteId;
    }

    /**
     * Unscaled x: position plus frame offset, using the same frame lookup as paint.
     */
    public final int getX() {
        FrameData frameData = this.dynamic ? Board.findObjectDef(this.spriteId) : SpriteTable.getFrameData(this.spriteId);
        return this.posX + frameData.offsetX;
    }

    @Override
    public final void paint(Graphics g) {
        FrameData frameData;
        if (this.dynamic) {
            frameData = Board.findObjectDef(this.spriteId);
        } else {
            frameData = SpriteTable.getFrameData(this.spriteId);
        }

        if (!this.dynamic && Board.currentLevel != 68 && Board.currentLevel != 69 && Board.currentLevel != 70  && Board.currentLevel != 110) {
            SpritePart part = SpriteTable.parts[frameData.tileIndex];
            // Caches the part size on the first paint, while itemWidth is still 0.
            if (this.itemWidth == 0) {
                this.itemWidth = part.sizeX;
                this.itemHeight = part.sizeY;
            }

            // Skips drawing when the scaled bounds lie wholly outside the camera view; positions
            // are scaled by pixelScale.
            if ((this.posX + frameData.offsetX + part.sizeX) * pixelScale < MapCamera.getInstance().currentX || (this.posX + frameData.offsetX - part.sizeX) * pixelScale > MapCamera.getInstance().currentX + CanvasAvatar.screenWidth || (this.posY + frameData.offsetY + part.sizeY) * pixelScale < MapCamera.getInstance().currentY || (this.posY + frameData.offsetY - part.sizeY) * pixelScale > MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) {
                return;
            }

            int drawX = (this.posX + frameData.offsetX) * pixelScale;
            int drawY = (this.posY + frameData.offsetY) * pixelScale;
            // Source coordinates are multiplied by CanvasAvatar.scale and the map position by
            // pixelScale; anchor 0 places the region top-left.
            Graphics.drawImageRegion(SpriteTable.get((int) part.imageIndex).image, part.offsetX * CanvasAvatar.scale, part.offsetY * CanvasAvatar.scale, part.sizeX * CanvasAvatar.scale, part.sizeY * CanvasAvatar.scale, this.layer, drawX, drawY, 0);
        } else {
            short tileIndex = frameData.tileIndex;
            int drawX = (this.posX + frameData.offsetX) * pixelScale;
            int drawY = (this.posY + frameData.offsetY) * pixelScale;
            ImageFrame image = SpriteTable.getImageFrame(tileIndex);
            // An ImageFrame whose currentFrame is -1 is never drawn; this visibility test uses the
            // already scaled position and the image's own width and height.
            if (image.width + drawX >= MapCamera.getInstance().currentX && drawX <= MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && image.height + drawY >= MapCamera.getInstance().currentY && drawY <= MapCamera.getInstance().currentY + CanvasAvatar.screenHeight && image.currentFrame != -1) {
                Graphics.drawImageRegion(image.image, 0, 0, image.width, image.height, this.layer, drawX, drawY, 0);
            }
        }

    }

    @Override
    public final void update() {
    }

    public final int getY() {
        FrameData frameData = this.dynamic ? Board.findObjectDef(this.spriteId) : SpriteTable.getFrameData(this.spriteId);
        return this.posY + frameData.offsetY;
    }
}
