/*
 * A label with a measured width that can scroll sideways; callers draw it moved left by scroll.
 */
package unnamed;

public final class TextLine extends FieldObject
{
    public String text;

    private int   scrollStep = 1;
    public int    scroll     = 0;
    public int    pause      = 0;
    private int   pauseTicks = 0;
    public String label;
    public int    width;
    // item or buddy id, icon, kind (1 usable item) and online status
    public short  id;
    public short  iconId;
    public byte   type;
    public byte   status;

    public TextLine()
    {
    }

    public TextLine(String label_p, int width_p)
    {
        label = label_p;
        width = width_p;
    }

    public TextLine(int x_p, int y_p, String text_p)
    {
        posX = x_p;
        posY = y_p;
        label = text_p;
    }

    /**
     * scroll grows by one per call; past width - targetX, eleven more calls restart it at -20.
     * With width 200 and targetX 150, the reset follows eleven calls after scroll exceeds 50.
     */
    public final void scrollBy(int targetX)
    {
        scroll += scrollStep;

        if (scroll > width - targetX)
        {
            pauseTicks++;

            if (pauseTicks > 10)
            {
                pauseTicks = 0;
                scroll = -20;
            }
        }
    }
}
