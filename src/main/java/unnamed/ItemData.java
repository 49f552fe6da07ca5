/*
 * A plain data holder for an item's code, kind, title and numeric values, with no behavior.
 */
package unnamed;

public final class ItemData {
    public short code;
    public byte kind;
    public String title;
    public int value;
    public int level;
    public int power;
    public int cost;
    public int price;
}
