// Stand-in for the game server, not the real one: everything it keeps in memory.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Accounts, connections and who stands on which map area. Handlers run one at a time under this
 * object's lock (see StandInServer.dispatch), so nothing here needs its own locking.
 */
final class World {
    static final int START_MONEY = 5000;
    static final int START_STAMINA = 100;

    /** The stand-in's city: map id, tile size, size in tiles, and the tile players appear around. */
    static final int CITY_MAP = 50;
    static final int TILE = 24;
    static final int CITY_WIDTH = 40;
    static final int CITY_HEIGHT = 30;
    static final int SPAWN_COL = 12;
    static final int SPAWN_ROW = 10;
    static final int SPAWN_SPREAD = 4;
    /** Players per area of a map; an area is picked when the client asks for none (-1). */
    static final int AREA_CAPACITY = 20;

    /** One area of one map and the connections whose avatar stands there. */
    static final class Area {
        final byte mapId;
        final byte index;
        final Set<Session> players = new LinkedHashSet<>();

        Area(byte mapId, byte index) {
            this.mapId = mapId;
            this.index = index;
        }
    }

    final Random random;
    final Map<String, Account> accounts = new HashMap<>();
    final List<Session> sessions = new ArrayList<>();
    private final Map<Integer, Area> areas = new HashMap<>();
    private int nextId = 1;
    /** Runs what the server does later on its own (a bite, the race's phases); see later(). */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-timer");
        t.setDaemon(true);
        return t;
    });
    /** Minutes added to the real clock by passTime (tests): what the stand-in's timers read. */
    private long clockOffset;

    World(long seed) {
        random = new Random(seed);
    }

    /** The stand-in's clock (ms): the real one, moved on by passTime. */
    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    void passTime(long minutes) {
        clockOffset += minutes * 60000;
    }

    Account register(String name, String password) {
        Account account = new Account(nextId++, name, password);
        // its progress to the next level and its five stats (percent, -4) are the server's choice
        for (int i = 1; i < account.resourceStats.length; i++) {
            account.resourceStats[i] = (byte) random.nextInt(101);
        }
        accounts.put(name, account);
        return account;
    }

    /** The area asked for, or the first one with room when index is negative. */
    Area area(byte mapId, byte index) {
        if (index < 0) {
            index = 0;
            while (areaOf(mapId, index).players.size() >= AREA_CAPACITY) {
                index++;
            }
        }
        return areaOf(mapId, index);
    }

    private Area areaOf(byte mapId, byte index) {
        return areas.computeIfAbsent((mapId & 255) << 8 | (index & 255), k -> new Area(mapId, index));
    }

    /** A point around the spawn tile, in pixels. */
    int[] spawnPoint() {
        int col = SPAWN_COL + random.nextInt(2 * SPAWN_SPREAD + 1) - SPAWN_SPREAD;
        int row = SPAWN_ROW + random.nextInt(2 * SPAWN_SPREAD + 1) - SPAWN_SPREAD;
        return new int[] {col * TILE + TILE / 2, row * TILE + TILE / 2};
    }

    /** Sends p to everyone in the area except one connection (null: everyone). */
    void broadcast(Area area, Session except, Out p) {
        for (Session s : area.players) {
            if (s != except) {
                s.send(p);
            }
        }
    }

    /** Runs task after ms milliseconds under this object's lock, as a packet handler runs. */
    ScheduledFuture<?> later(long ms, Runnable task) {
        return timer.schedule(() -> {
            synchronized (this) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    StandInServer.log("timer task failed: " + e);
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }
}
