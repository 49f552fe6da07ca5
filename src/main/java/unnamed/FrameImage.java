/*
 * Cuts a bitmap into a vertical strip of equal frames, each frameWidth wide and frameHeight tall.
 * Frame i starts at y = i × frameHeight. Instances come from a PngImage, a Bitmap or load, and the
 * draw methods copy one region of the bitmap through Graphics.drawImageRegion. The parameter named
 * frameOffset is used as the frame height everywhere.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.TeaM.Avatar.CanvasAvatar;

import screen.FilePack;

public final class FrameImage {
    public Bitmap bitmap;
    public int frameHeight;
    public int frameWidth;
    private int bitmapHeight;
    /**
     * The y offset of the top of each frame, precomputed in the constructors.
     */
    private int[] frameOffsets;
    public int frameCount;

    public FrameImage(PngImage png, int frameWidth2, int frameOffset) {
        this.bitmap = png.bitmap;
        this.frameWidth = frameWidth2;
        this.frameHeight = frameOffset;
        this.bitmapHeight = png.height;
        // Integer division drops any partial frame at the bottom. For example, a 100-pixel-tall
        // image with frameHeight 32 gives 3 frames at offsets 0, 32 and 64. A frameHeight of 0
        // throws ArithmeticException.
        this.frameCount = this.bitmapHeight / this.frameHeight;
        this.frameOffsets = new int[this.frameCount];

        for (int i = 0; i < this.frameCount; i++) {
            this.frameOffsets[i] = this.frameHeight * i;
        }
    }

    public FrameImage(Bitmap bitmap2, int frameWidth2, int frameOffset) {
        this.bitmap = bitmap2;
        this.frameWidth = frameWidth2;
        this.frameHeight = frameOffset;
        // The same layout as the PngImage constructor, but the height is read from the bitmap
        // itself.
        this.bitmapHeight = bitmap2.getHeight();
        this.frameCount = this.bitmapHeight / this.frameHeight;
        this.frameOffsets = new int[this.frameCount];

        for (int i = 0; i < this.frameCount; i++) {
            this.frameOffsets[i] = this.frameHeight * i;
        }
    }

    public static FrameImage load(String path, int frameWidth, int frameOffset) {
        Bitmap bitmap = null;

        // Lookup order is file pack, then the resource id from CanvasAvatar.getRawId, then a blank
        // one-frame RGB_565 bitmap, so load never returns null.
        if (FilePack.loadBitmap(path) != null) {
            bitmap = FilePack.loadBitmap(path);
        } else if (CanvasAvatar.getRawId(path) != 0) {
            bitmap = BitmapFactory.decodeResource(CanvasAvatar.resources, CanvasAvatar.getRawId(path));
        } else {
            // The fallback is sized as exactly one frame, so the result has frameCount 1.
            bitmap = Bitmap.createBitmap(frameWidth, frameOffset, Bitmap.Config.RGB_565);
            System.out.println(new StringBuilder("-----FrameImage init()  img ").append(path).append(" not found !").toString());
        }

        return new FrameImage(bitmap, frameWidth, frameOffset);
    }

    public final void drawFrame(int index, int posX, int posY, int region, int anchor, Graphics g) {
        // An index outside 0 to frameCount-1 draws nothing.
        if (index >= 0 && index < this.frameCount) {
            Graphics.drawImageRegion(this.bitmap, 0, this.frameOffsets[index], this.frameWidth, this.frameHeight, region, posX, posY, anchor);
        }
    }

    /**
     * The row is not range-checked, and region and anchor are fixed at 0. The unused parameter is
     * ignored.
     */
    public final void drawFrameRow(int rowIndex, int posX, int posY, int unused, Graphics g) {
        Graphics.drawImageRegion(this.bitmap, 0, rowIndex * this.frameHeight, this.frameWidth, this.frameHeight, 0, posX, posY, 0);
    }

    public final void drawCell(int colIndex, int rowIndex, int posX, int posY, int anchor, Graphics g) {
        // Only the column is checked against the bitmap width; the row is not. With frameWidth 16
        // and a width of 48, columns 0 to 2 draw and column 3 is skipped.
        if (colIndex >= 0 && (colIndex + 1) * this.frameWidth <= this.bitmap.getWidth()) {
            Graphics.drawImageRegion(this.bitmap, colIndex * this.frameWidth, rowIndex * this.frameHeight, this.frameWidth, this.frameHeight, 0, posX, posY, anchor);
        }
    }
}
