/*
 * Loads a PNG asset into a bitmap and records its size.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PngImage {
    public Bitmap bitmap;
    public int width;
    public int height;

    public static PngImage loadPng(String name) {
        PngImage result = new PngImage();
        // The extension is appended to the name given, so "tree" loads "tree.png".
        result.bitmap = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(name)).append(".png").toString());
        result.width = result.bitmap.getWidth();
        result.height = result.bitmap.getHeight();
        return result;
    }
}
