/*
 * A plain holder for parallel short arrays and a byte array, with no behavior.
 */
package unnamed;

public final class SpriteData {
    public short[] offsets;
    public short[] sizes;
    public byte[] bytes;
}
