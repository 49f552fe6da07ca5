/*
 * Plain holder for one item's id and text fields, with nested entries in an untyped Vector.
 */
package unnamed;

import java.util.Vector;

public final class ItemData2
{
    public int id;
    public String name;
    public String description;
    public String iconPath;
    public String extra;
    public String detail;
    public Vector children;
}
