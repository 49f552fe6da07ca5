package unnamed;

/**
 * The player's stats from the login packet (-4): statG is the level and statF the progress to the
 * next one in percent; statA, statB, statE, statC and statD are the five stats in percent, in the
 * order they are listed (StatsPanel).
 */
public final class ResourceCache {
    public short statG;
    public byte statF;
    public byte statA;
    public byte statB;
    public byte statC;
    public byte statD;
    public byte statE;
    public int amount;
}
