package unnamed;

/**
 * Holder of a count that ServerSender.sendItemList sends and then resets to 0.
 */
public final class Slot2 {

    public int count;
}
