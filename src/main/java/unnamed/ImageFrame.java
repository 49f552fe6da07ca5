/*
 * Holds a bitmap with its size and a current frame number.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageFrame {
    public short width;
    public short height;
    public int currentFrame;
    public Bitmap image;

    public ImageFrame() {
        // Without a bitmap, currentFrame stays -1 and the size stays 0.
        this.currentFrame = -1;
    }

    public ImageFrame(Bitmap img) {
        this.currentFrame = -1;
        this.image = img;
        // With a bitmap, currentFrame starts at 0. The width and height are narrowed to short, so
        // sizes above 32767 wrap.
        this.currentFrame = 0;
        this.width = (short) img.getWidth();
        this.height = (short) img.getHeight();
    }
}
