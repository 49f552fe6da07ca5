package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.SpriteTable;

/**
 * A layered avatar item (frameId -1): for each animation frame a part of SpriteTable.parts and its
 * offset from the feet. FrameSprite2 objects reuse these frames with another image.
 */
public final class MonsterData extends SpriteObject
{
    public byte type;
    public byte subtype;
    public byte category;
    public byte level;
    public byte speedLevel;
    public String displayName;
    public short[] partIds = new short[0];
    public byte[] offsetX = new byte[0];
    public byte[] offsetY = new byte[0];

    /**
     * Draws frame i at (j, k), mirrored when l is Character.DEFAULT_MODE; offsets and the part
     * rectangle are unscaled units.
     */
    @Override
    public final void drawLayer(Graphics graphics, int i, int j, int k, int l)
    {
        if(imageId == -1 || i < 0 || i >= partIds.length)
            return;
        SpritePart part = SpriteTable.parts[partIds[i]];
        ImageFrame sheet = SpriteTable.get((int)part.imageIndex);
        if(sheet.currentFrame == -1)
            return;
        int drawX = offsetX[i] * Stage.uiScale + j;
        int drawY = k + offsetY[i] * Stage.uiScale;
        if(l == Character.DEFAULT_MODE)
            drawX -= 2 * (offsetX[i] * Stage.uiScale) + part.sizeX * Stage.uiScale;
        Graphics.drawImageRegion(sheet.image, part.offsetX * Stage.uiScale, part.offsetY * Stage.uiScale, part.sizeX * Stage.uiScale, part.sizeY * Stage.uiScale, l, drawX, drawY, 0);
    }
}
