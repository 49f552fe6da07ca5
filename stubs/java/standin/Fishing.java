// Stand-in for the game server, not the real one: fishing at the fishing spots.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import javax.imageio.ImageIO;

/**
 * Fishing, as BattleScreen plays it (PacketHandler3 in the city's state): a player sitting on a
 * fishing spot with a rod (layer 70) starts (86, Places: start()), casts (82), waits for a bite
 * (91: the fish and the keys to tap, as images), taps them (84: caught or lost), pulls the line
 * in (85: the catch floats up; 88: the angler's fishing record) and casts again, or moves away
 * (85 before a result ends the session). The others in the area see the angler sit and cast
 * (57, 87), the bite (91) and the result (84, 85). The bite, the fish and the catch come from
 * World's random.
 */
final class Fishing {
    /** The rod: a part of layer 70 worn by the avatar. */
    static final short ROD = 70;
    /** The fish (sprite objects of Sprites), the chance of each bite in tenths, the xp each brings. */
    static final short[] FISH = {110, 111, 112, 113};
    static final int[] FISH_TENTHS = {4, 3, 2, 1};
    static final int[] FISH_XP = {10, 20, 35, 60};
    /** Fishing xp per level: the record shows the level and the percent of the next one. */
    static final int XP_PER_LEVEL = 100;
    /** The record follows the pull once the catch has floated up. */
    static final int RECORD_DELAY_MS = 1500;
    /** A bite comes BITE_MS plus up to BITE_SPREAD_MS after the cast. */
    static final int BITE_MS = 5000;
    static final int BITE_SPREAD_MS = 4000;
    /** A bite asks for KEYS plus up to KEY_SPREAD keys, each to be tapped within KEY_MS. */
    static final int KEYS = 3;
    static final int KEY_SPREAD = 3;
    static final int KEY_MS = 3000;
    /** The keys as BattleScreen records them from the keypad: 1 left, 2 up, 3 right, 4 down (0: too late). */
    static final int LEFT = 1;
    static final int UP = 2;
    static final int RIGHT = 3;
    static final int DOWN = 4;
    /** 87's states of an angler: line in the water (2 hooked, 3 hooked and reeling are not sent here). */
    static final byte IN_WATER = 1;

    static final String NO_ROD = "Bạn cần mang cần câu để câu cá.";

    private enum Stage { READY, CAST, BITTEN, CAUGHT, LOST }

    /** A session fishing: where it is, the fish on the hook, the keys asked for. */
    private static final class Angler {
        Stage stage = Stage.READY;
        short fish;
        byte[] keys;
        ScheduledFuture<?> bite;
    }

    /** What the stand-in keeps of an account's fishing: xp and the fish caught. */
    private static final class Record {
        int xp;
        int count;
    }

    private static final Map<Session, Angler> ANGLERS = new IdentityHashMap<>();
    private static final Map<Account, Record> RECORDS = new IdentityHashMap<>();
    private static final Map<Integer, byte[]> KEY_IMAGES = new HashMap<>();

    private Fishing() {
    }

    static void register(StandInServer server) {
        server.on(60, Fishing::pose);
        server.on(82, Fishing::cast);
        server.on(84, Fishing::keys);
        server.on(85, Fishing::pull);
    }

    /**
     * 86, once the player sits on a fishing spot with a ticket (Places): without a rod worn
     * 86 [false, U why]; else the session fishes and 86 [true] brings the cast button.
     */
    static void start(Session s) {
        Account a = s.account;
        boolean rod = false;
        for (Account.Item item : a.items) {
            rod |= item.index == ROD;
        }
        if (!rod) {
            s.send(new Out(86).z(false).u(NO_ROD));
            return;
        }
        stop(s);
        ANGLERS.put(s, new Angler());
        StandInServer.log(a.name + " fishes at " + a.x + "," + a.y);
        s.send(new Out(86).z(true));
    }

    /** 60 [b state]: the player's pose (2 sitting, 13 casting); the others in the area get 57 [i id, b state]. */
    static void pose(Session s, DataInputStream in) throws IOException {
        byte state = in.readByte();
        if (s.area != null) {
            s.world.broadcast(s.area, s, new Out(57).i(s.account.id).b(state));
        }
    }

    /**
     * 82 []: the cast. 82 [i id] to the angler (its line flies out), 87 [i id, 1] to the others
     * (the line in the water), and a bite later.
     */
    static void cast(Session s, DataInputStream in) {
        Angler angler = ANGLERS.get(s);
        if (angler == null || angler.stage != Stage.READY || s.area == null) {
            StandInServer.log("cast refused: not fishing");
            return;
        }
        int id = s.account.id;
        angler.stage = Stage.CAST;
        s.send(new Out(82).i(id));
        s.world.broadcast(s.area, s, new Out(87).i(id).b(IN_WATER));
        int wait = BITE_MS + s.world.random.nextInt(BITE_SPREAD_MS);
        angler.bite = s.world.later(wait, () -> bite(s, angler));
    }

    /**
     * A fish bites: 91 [i id, s fish, s ms per key, b n, n × {s length, PNG of the key}] to the
     * angler; the others get it with no keys (the bite shows over the angler).
     */
    private static void bite(Session s, Angler angler) {
        if (ANGLERS.get(s) != angler || angler.stage != Stage.CAST || s.area == null) {
            return;
        }
        int roll = s.world.random.nextInt(10);
        int kind = 0;
        while (roll >= FISH_TENTHS[kind]) {
            roll -= FISH_TENTHS[kind];
            kind++;
        }
        angler.fish = FISH[kind];
        angler.keys = new byte[KEYS + s.world.random.nextInt(KEY_SPREAD + 1)];
        Out own = new Out(91).i(s.account.id).s(angler.fish).s(KEY_MS).b(angler.keys.length);
        for (int i = 0; i < angler.keys.length; i++) {
            angler.keys[i] = (byte) (LEFT + s.world.random.nextInt(4));
            byte[] png = keyImage(angler.keys[i]);
            own.s(png.length).bytes(png);
        }
        angler.stage = Stage.BITTEN;
        StandInServer.log(s.account.name + ": a bite of fish " + angler.fish + ", keys " + java.util.Arrays.toString(angler.keys));
        s.send(own);
        s.world.broadcast(s.area, s, new Out(91).i(s.account.id).s(angler.fish).s(KEY_MS).b(0));
    }

    /**
     * 84 [z, b n, n × b]: the keys tapped. Each right key counts; with all right the fish is
     * caught, else it is caught with the chance of the right ones (World's random). 84 [i id,
     * s fish] (caught) or 84 [i id, s -1] (lost) to the area.
     */
    static void keys(Session s, DataInputStream in) throws IOException {
        in.readBoolean();
        byte[] tapped = new byte[in.readByte()];
        in.readFully(tapped);
        Angler angler = ANGLERS.get(s);
        if (angler == null || angler.stage != Stage.BITTEN || s.area == null) {
            return;
        }
        int right = 0;
        for (int i = 0; i < angler.keys.length && i < tapped.length; i++) {
            if (tapped[i] == angler.keys[i]) {
                right++;
            }
        }
        boolean caught = right == angler.keys.length || s.world.random.nextInt(angler.keys.length) < right;
        angler.stage = caught ? Stage.CAUGHT : Stage.LOST;
        StandInServer.log(s.account.name + " tapped " + java.util.Arrays.toString(tapped) + ": " + right + " right, " + (caught ? "caught" : "lost"));
        s.world.broadcast(s.area, null, new Out(84).i(s.account.id).s(caught ? angler.fish : -1));
    }

    /**
     * 85 []: after a result, the line comes in: 85 [i id] to the area (a catch floats up over
     * the angler), and for a catch the angler's record after RECORD_DELAY_MS, 88 [i id, b fishing level, b percent of
     * the next, i fish caught, s the fish]; the angler may cast again. Before a result the
     * angler moves away: the line is taken off the others' maps and the session ends.
     */
    static void pull(Session s, DataInputStream in) {
        Angler angler = ANGLERS.get(s);
        if (angler == null || s.area == null) {
            return;
        }
        int id = s.account.id;
        if (angler.stage == Stage.CAUGHT || angler.stage == Stage.LOST) {
            s.world.broadcast(s.area, null, new Out(85).i(id));
            if (angler.stage == Stage.CAUGHT) {
                Record record = RECORDS.computeIfAbsent(s.account, k -> new Record());
                record.count++;
                for (int kind = 0; kind < FISH.length; kind++) {
                    if (FISH[kind] == angler.fish) {
                        record.xp += FISH_XP[kind];
                    }
                }
                StandInServer.log(s.account.name + " landed fish " + angler.fish + ": " + record.count + " caught, xp " + record.xp);
                Out info = new Out(88).i(id).b(1 + record.xp / XP_PER_LEVEL).b(record.xp % XP_PER_LEVEL * 100 / XP_PER_LEVEL)
                        .i(record.count).s(angler.fish);
                s.world.later(RECORD_DELAY_MS, () -> s.send(info));
            }
            angler.stage = Stage.READY;
        } else {
            stop(s);
            s.world.broadcast(s.area, s, new Out(85).i(id));
            StandInServer.log(s.account.name + " stops fishing");
        }
    }

    /** Ends the session's fishing, if any: no bite comes. */
    static void stop(Session s) {
        Angler angler = ANGLERS.remove(s);
        if (angler != null && angler.bite != null) {
            angler.bite.cancel(false);
        }
    }

    /** The image of a key to tap (unscaled: the client doubles it at its hd scale): an arrow. */
    static byte[] keyImage(int key) {
        return KEY_IMAGES.computeIfAbsent(key, k -> {
            int size = 28;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFFF8F0C0, true));
            g.fillRect(0, 0, size, size);
            g.setColor(new Color(0xFF203080, true));
            g.drawRect(0, 0, size - 1, size - 1);
            int[][] arrows = {
                {}, {4, 14, 14, 4, 14, 24}, {14, 4, 24, 14, 4, 14}, {24, 14, 14, 4, 14, 24}, {14, 24, 4, 14, 24, 14},
            };
            int[] a = arrows[k];
            g.fillPolygon(new int[] {a[0], a[2], a[4]}, new int[] {a[1], a[3], a[5]}, 3);
            if (k == LEFT || k == RIGHT) {
                g.fillRect(k == LEFT ? 14 : 6, 11, 8, 6);
            } else {
                g.fillRect(11, k == UP ? 14 : 6, 6, 8);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
