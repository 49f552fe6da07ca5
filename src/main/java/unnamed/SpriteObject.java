/*
 * Base for drawable sprite objects. drawAt draws either a whole image frame or a single sprite
 * part at a point, with imageId choosing which. Subclasses override drawLayer, which does nothing
 * here, and drawLayerOffset, which here calls drawAt with the last argument and ignores k.
 */
package unnamed;

import screen.SpriteTable;

public abstract class SpriteObject
{
    public short imageId;
    public short spriteIndex;
    public short frameId;
    public byte flags;
    public byte alpha;
    public int offsets[];
    public String label;

    public SpriteObject()
    {
        offsets = new int[2];
    }

    public void drawLayer(Graphics graphics, int i, int j, int k, int l)
    {
    }

    /**
     * imageId -1 draws nothing; in both branches spriteIndex picks what is drawn.
     */
    public final void drawAt(Graphics graphics, int i, int j, int k)
    {
        if(imageId != -1)
        {
            // ids from 2000 on refer to whole images, lower ones to sprite parts
            if(imageId >= 2000)
            {
                ImageFrame frame = SpriteTable.getImageFrame(spriteIndex);
                if(frame.currentFrame != -1 || imageId == -1)
                    Graphics.drawImageRegion(frame.image, 0, 0, frame.width, frame.height, 0, i, j, k);
            } else
            {
                SpritePart part = SpriteTable.parts[spriteIndex];
                part.drawPart(graphics, i, j, k);
            }
        }
    }

    public void drawLayerOffset(Graphics graphics, int i, int j, int k, int l)
    {
        drawAt(graphics, i, j, l);
    }
}
