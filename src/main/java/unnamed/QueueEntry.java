package unnamed;

/**
 * One entry of Character.queue2: sprite spriteId is shown once slot ticks have passed since the
 * previous entry.
 */
public final class QueueEntry {
    public short slot;
    public short spriteId;
}
