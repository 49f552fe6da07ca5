package unnamed;

/**
 * Values stored in the player's profile.
 */
public final class GameConstants {
    /** tutorialState once the farm tutorial has been started from the grid. */
    public static final byte tutorialDone = 1;
}
