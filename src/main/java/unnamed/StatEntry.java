/*
 * Plain stat record; seed gets randomBelow(9) on creation.
 */
package unnamed;

public final class StatEntry
{
    public String label;
    public int    count;
    public byte   kind;
    public short  tier;
    public int    seed = GameUtil.randomBelow(9);
    public int    level;
}
