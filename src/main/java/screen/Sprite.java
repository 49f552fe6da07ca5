/*
 * Base for drawable objects with a position, size, target index, flags and delay; update and paint
 * do nothing unless a subclass overrides them.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Graphics;

public abstract class Sprite {
    public static int pixelScale = CanvasAvatar.defaultFont;

    public int posX;
    public int posY;

    public short itemWidth;
    public short itemHeight;
    public short targetIndex = -1;
    public byte flags = 0;
    public short delay = 0;

    public void update() {
    }

    public void paint(Graphics gfx) {
    }
}
