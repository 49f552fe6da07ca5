package unnamed;

/**
 * Plain holder for two shorts.
 */
public final class ShortPair {

    public short first;
    public short second;
}
