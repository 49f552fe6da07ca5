/*
 * Mutable record with no behavior; MapSprite reads its tileIndex and offsets to pick and place a
 * sprite's image.
 */
package unnamed;

import java.util.Vector;

public final class FrameData {

    public short tileIndex;
    public short offsetX;
    public short offsetY;
    public short width;
    public short sourceX;
    public short sourceY;
    public String name;
    public byte flags;
    public int duration;
    public Vector frames;
}
