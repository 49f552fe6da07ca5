/*
 * Plain record of a label, short coordinates, a kind byte and an int value.
 */
package unnamed;

public final class NamedRecord {

    public String label;
    public short x;
    public short y;
    public byte kind;
    public int value;
}
