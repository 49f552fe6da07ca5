/*
 * Draws a monster's sprite parts from the image frame chosen by frameCount, using the MonsterData
 * stored under frameId in SpriteTable. drawLayer places one listed part at a scaled offset from
 * the given point and reflects it in DEFAULT_MODE. drawLayerOffset draws the first listed part
 * straight from the image when this object's spriteIndex is that part, and otherwise leaves
 * drawing to the MonsterData.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.SpriteTable;

public final class FrameSprite2 extends SpriteObject
{
    @Override
    public final void drawLayer(Graphics graphics, int i, int j, int k, int l)
    {
        MonsterData monsterdata = (MonsterData)SpriteTable.get(frameId);
        SpritePart spritepart = SpriteTable.parts[monsterdata.partIds[i]];
        short frame = frameCount;
        short srcX = spritepart.offsetX;
        short srcY = spritepart.offsetY;
        short srcWidth = spritepart.sizeX;
        short srcHeight = spritepart.sizeY;
        int drawX = monsterdata.offsetX[i] * CanvasAvatar.scale + j;
        int drawY = k + monsterdata.offsetY[i] * CanvasAvatar.scale;
        int mirrorShift = 0;
        // mirrored drawing is shifted back by the part's offset and width
        if(l == Character.DEFAULT_MODE)
            mirrorShift = 2 * (monsterdata.offsetX[i] * CanvasAvatar.scale) + spritepart.sizeX * CanvasAvatar.scale;
        SpriteTable.drawSpritePart(graphics, frame, srcX, srcY, srcWidth, srcHeight, drawX - mirrorShift, drawY, l, 0);
    }

    @Override
    public final void drawLayerOffset(Graphics graphics, int i, int j, int k, int l)
    {
        MonsterData monsterdata = (MonsterData)SpriteTable.get(frameId);
        if(spriteIndex == monsterdata.partIds[0])
        {
            SpritePart spritepart = SpriteTable.parts[monsterdata.partIds[0]];
            // Here the source rectangle is multiplied by the scale before it is cut from the
            // image.
            int srcX = spritepart.offsetX * CanvasAvatar.scale;
            int srcY = spritepart.offsetY * CanvasAvatar.scale;
            int srcWidth = spritepart.sizeX * CanvasAvatar.scale;
            int srcHeight = spritepart.sizeY * CanvasAvatar.scale;
            Graphics.drawImageRegion(SpriteTable.getImageFrame(frameCount).image, srcX, srcY, srcWidth, srcHeight, 0, i, j, l);
        } else
        {
            monsterdata.drawAt(graphics, i, j, l);
        }
    }

    public short frameCount;
}
