// Stand-in for the game server, not the real one: an account and what the server keeps for it.
package standin;

import java.util.ArrayList;
import java.util.List;

/** One account, kept in memory while the stand-in runs. Field names follow the client's. */
final class Account {
    /** An item the avatar owns: the sprite index and the tag and text the client shows with it. */
    static final class Item {
        final short index;
        byte tag;
        String text;

        Item(short index, byte tag, String text) {
            this.index = index;
            this.tag = tag;
            this.text = text;
        }
    }

    /** A friend, as -4 lists them: name and value. */
    static final class Friend {
        final String name;
        short value;

        Friend(String name, short value) {
            this.name = name;
            this.value = value;
        }
    }

    /** A buddy, as -4 and -101 list them: id, label, value, status. */
    static final class Buddy {
        final short id;
        String label;
        short value;
        byte status;

        Buddy(short id, String label, short value, byte status) {
            this.id = id;
            this.label = label;
            this.value = value;
            this.status = status;
        }
    }

    final int id;
    final String name;
    String password;

    /** stats[0] (money, in xu) and stats[2] (stamina) of the client's Character; it has no lượng (stats[3]). */
    int money = World.START_MONEY;
    int stamina = World.START_STAMINA;
    short level = 1;
    /** Experience, as the casino tables show and add to it. */
    int exp;
    byte tier;
    byte rank;
    /** Sent as 100 - maxLevel. */
    byte maxLevel = 100;
    byte iconSlot = -1;
    short auraSlot = -1;
    short statusSlot = -1;
    /** The bytes the client keeps in GameMidlet.resources, in -4's order G, F, A, B, E, C, D. */
    final byte[] resourceStats = new byte[7];

    final List<Item> items = new ArrayList<>();
    final List<Friend> friends = new ArrayList<>();
    final List<Buddy> buddies = new ArrayList<>();

    /** Where the avatar stands: map id (-1 before the first map), pixels. */
    int mapId = -1;
    int x;
    int y;

    /** Until when (ms) the fishing ticket bought at the ticket counter lasts. */
    long ticketUntil;

    /** The connection this account is logged in on, or null. */
    Session session;

    Account(int id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }
}
