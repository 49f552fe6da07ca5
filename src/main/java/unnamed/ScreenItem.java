package unnamed;

import android.graphics.Bitmap;

/**
 * A block of map data placed at x, y (ScreenPacketHandler), or the stored house tile strip with its
 * version and decoded image (FarmScreen).
 */
public final class ScreenItem {
    public short x;
    public short y;
    public byte[] data;
    public short extra;
    public short version;
    public Bitmap image;
}
