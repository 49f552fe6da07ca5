package unnamed;

/**
 * The result of a race (packet 10 of state 12): what the player won or lost.
 */
public final class ResultInfo {
    public byte kind;
    public String text;
    public byte level;
    public int score;
    public int money;
    public int exp;
    public int total;
}
