/*
 * A plain data holder with six byte fields and a short gap, and no behavior.
 */
package unnamed;

public final class GridCell {
    public byte left;
    public byte top;
    public byte right;
    public byte bottom;
    public byte rowSpan;
    public byte colSpan;
    public short gap;
}
