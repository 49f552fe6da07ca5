package unnamed;

/**
 * One friend's house location from a -67 reply: the user id and the house map it is on.
 */
public final class PlayerEntry {
    public int userId;
    public byte homeSlot;
}
