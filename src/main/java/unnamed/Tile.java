package unnamed;

import android.graphics.Bitmap;

/**
 * One table of a game room (room packet 7). The position byte packs the players seated (low
 * nibble) and the seats (high nibble); flag 1 marks a table locked by a password, flag 2 a table
 * whose game is running.
 */
public final class Tile {
    /** Table number, sent back when joining. */
    public byte type;
    /** Players seated. */
    public byte x;
    /** Seats at the table. */
    public byte y;
    /** Locked: joining asks for the password. */
    public boolean solid;
    /** A game is running. */
    public boolean visible;
    /** The table's bet. */
    public int id;
    /** The table's picture from the open pack, if it has one. */
    public Bitmap image;
}
