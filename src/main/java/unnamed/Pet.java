/*
 * A map object that draws a sprite frame chosen by the shared tickCounter at its scaled position,
 * with a level label and, while counting down, an h:m:s timer. update runs once a second: it
 * lowers remainingSeconds and sends request 83 when the count reaches zero. It takes the object's
 * size from the frame and, on first use, scatters effect sprites at random offsets.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.GameData;

public final class Pet extends FieldObject
{
    /**
     * The area the effect sprites spread over, set once to two thirds of the frame width and half
     * its height.
     */
    private int   tickX = 0;
    private int   tickY = 0;

    public short  spriteId;
    public short  level;
    /**
     * Per-sprite offsets around the middle of the frame, built in update when effectCount is
     * positive.
     */
    public byte[] offsetsX;
    public byte[] offsetsY;

    public short  effectCount;

    public short  stamp;
    public long   lastTick;
    public int    remainingSeconds;

    /**
     * Frame id shared by every Pet; update copies it into kind.
     */
    public static int tickCounter;

    public Pet()
    {
        flags = 8;
    }

    @Override
    public final void paint(Graphics g_p)
    {
        // Off-screen culling applies only while kind is negative.
        if (kind < 0
                && (posX * Stage.uiScale + itemWidth / 2 < MapCamera.getInstance().currentX || posX * Stage.uiScale - itemWidth / 2 > MapCamera.getInstance().currentX
                        + CanvasAvatar.screenWidth))
            return;

        GameData.drawSprite(g_p, tickCounter, posX * Stage.uiScale, posY * Stage.uiScale, Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_BOTTOM);

        if (effectCount > 0 && offsetsX != null)
        {
            for (int i = 0; i < offsetsX.length; i++)
            {
                GameData.drawSprite(g_p, spriteId, posX * Stage.uiScale + offsetsX[i], posY * Stage.uiScale - (GameData.getFrame((short) tickCounter).height / 2 + 5) + offsetsY[i], 3);
            }
        }

        // nameY lifts the label above the frame, and timerHeight more while a countdown is shown.
        int nameY = GameData.getFrame((short) tickCounter).height + Stage.labelHeight;

        if (remainingSeconds > 0)
        {
            nameY += Stage.timerHeight;
        }

        GameData.drawSprite(g_p, spriteId, (posX - 8) * Stage.uiScale, posY * Stage.uiScale - nameY, 3);
        screen.Font.smallFont.drawString(g_p, "Lv" + level, Stage.uiScale * posX, posY * Stage.uiScale - nameY - Stage.labelHeight / 2, 0);

        if (remainingSeconds > 0)
        {
            // For example, 3725 seconds is drawn as 1:2:5, without zero padding.
            int hours = remainingSeconds / 3600;
            int minutes = (remainingSeconds - hours * 3600) / 60;
            int seconds = remainingSeconds - hours * 3600 - minutes * 60;

            screen.Font.smallFont.drawString(g_p, hours + ":" + minutes + ":" + seconds, Stage.uiScale * (posX + 3), Stage.uiScale * 2 + (posY * Stage.uiScale - nameY + screen.Font.getHeight() / 2), 2);
        }
    }

    @Override
    public final void update()
    {
        kind = tickCounter;

        // Runs at most once per second of wall-clock time.
        if (System.currentTimeMillis() - lastTick >= 1000)
        {
            if (remainingSeconds > 0)
            {
                remainingSeconds--;

                // The request is sent once, on the tick that brings the count from 1 to 0.
                if (remainingSeconds == 0)
                {
                    RequestSender message = RequestSender.getInstance();
                    message.startPacket((byte) 83);
                    message.send();
                }
            }

            lastTick = System.currentTimeMillis();

            ImageFrame petFrame = GameData.getFrame((short) tickCounter);

            if (petFrame.width > 0)
            {
                // The size comes from the first frame with a positive width.
                if (itemWidth == 0)
                {
                    itemWidth = petFrame.width;
                    itemHeight = petFrame.height;
                }

                if (tickX == 0)
                {
                    tickX = (petFrame.width / 3) << 1;
                    tickY = petFrame.height / 2;

                    if (effectCount > 0)
                    {
                        int petCount = GameUtil.randomBelow(3) + 3;
                        offsetsX = new byte[petCount];
                        offsetsY = new byte[petCount];

                        for (int i = 0; i < petCount; i++)
                        {
                            // Offsets are centered on zero; a frame width of 60 gives tickX 40, so
                            // x is randomBelow(30) - 15.
                            offsetsX[i] = (byte) (GameUtil.randomBelow(tickX - 10) - (tickX - 10) / 2);
                            offsetsY[i] = (byte) (GameUtil.randomBelow(tickY - 10) - (tickY - 10) / 2);
                        }
                    }
                }
            }
        }
    }
}
