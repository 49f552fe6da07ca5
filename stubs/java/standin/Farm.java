// Stand-in for the game server, not the real one: the farm (client state 10).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The farm as screen.FarmScreen and unnamed.ServerMessageHandler read it (names.md, "farm:"): the
 * data (51, 55, 56, the images 82, -80 and the icon objects -97), the stock (60), a farm (61) on its
 * own map (24, a friend's 53), and the farm's work: seeds and animals bought (62, 71), plots
 * planted, watered, treated and harvested (65, 64, 66), animals fed, milked and sold (65, 74, 73),
 * produce sold (63), cooking (91, 92, 93), the storehouse upgraded (84, 86, 83), a plot raised
 * (90), land bought (94), a sick animal cured (80) and a withered plot cleared (81), helping on and
 * taking from a friend's farm (70, 72). Each account's farm is kept here; growth, hunger and
 * cooking follow the stand-in's clock (World.now), and a timer sends what changed on the farm a
 * player is looking at (78, 79, 73, 92).
 */
final class Farm {
    static final byte OWN_MAP = 24;
    static final byte FRIEND_MAP = 53;
    static final byte ROAD_MAP = 25;
    /** The farm map in cells, the plot columns (extraWidth) and the pen columns (extraHeight). */
    static final int WIDTH = 34;
    static final int HEIGHT = 15;
    static final int PLOT_COLUMNS = 4;
    static final int PEN_COLUMNS = 4;
    static final int PLOTS = 12;
    /** First row of the plots (FarmScreen.PLOT_ROW) and of the pond under them. */
    static final int PLOT_ROW = 3;
    static final int POND_ROW = 6;
    static final int START_LAND = 8;
    static final int LAND_STEP = 4;
    static final int LAND_PRICE = 1000;
    static final int START_COINS = 2000;
    static final int START_GOLD = 20;
    static final int DATA_VERSION = 2;
    /** Water lost per hour; a dry plot does not grow, weeds or bugs halve its growth. */
    static final int WATER_PER_HOUR = 25;
    static final int WATERING = 50;
    /** Hours a ripe crop keeps before it withers. */
    static final int WITHER_HOURS = 12;
    /** Health a hungry animal loses per hour; under SICK_HEALTH it falls ill, at 0 it dies. */
    static final int HUNGER_PER_HOUR = 10;
    static final int SICK_HEALTH = 40;
    /** Hours a fed animal without a product (the dog) stays full. */
    static final int FULL_HOURS = 2;
    static final int CURE_COINS = 50;
    static final int CURE_GOLD = 1;
    static final int CLEAR_COINS = 20;
    static final int CLEAR_GOLD = 1;
    static final int XP_PER_LEVEL = 10;
    /** A visit through the friends' gate with no other player. */
    static final int NOBODY = -2;
    /** An animal's product (AnimalDef.entityId, kept in the produce under the animal's type) is the good of its type + PRODUCT. */
    static final int PRODUCT = 10;

    /** 82 image ids: the cooking icon (ButtonPainter), goods (their own id), crop frames, the storehouse by level. */
    static final int COOK_IMAGE = 65;
    static final int GOOD_IMAGE = 0;
    static final int CROP_IMAGE = 2000;
    static final int HOUSE_IMAGE = 3000;
    static final int HOUSE_ICON = 3100;
    /** -80 whole images of the animals (sheet, icon, sign icon) and their -97 objects (ids of 2000 and up draw whole images). */
    static final int ANIMAL_SHEET = 700;
    static final int ANIMAL_ICON = 720;
    static final int ANIMAL_ACTIVE = 740;
    static final int ICON_OBJECT = 2050;
    static final int ACTIVE_OBJECT = 2070;
    /** A good of the catalogue (55): ItemIcon2's fields, and for seeds the crop's growth. */
    static final class Good {
        final short id;
        final String name;
        final byte type;
        final byte count;
        final short coins;
        final short gold;
        final boolean sold;
        final int colour;
        int hours;
        int yield;

        Good(int id, String name, int type, int count, int coins, int gold, boolean sold, int colour) {
            this.id = (short) id;
            this.name = name;
            this.type = (byte) type;
            this.count = (byte) count;
            this.coins = (short) coins;
            this.gold = (short) gold;
            this.sold = sold;
            this.colour = colour;
        }

        Good crop(int hours, int yield) {
            this.hours = hours;
            this.yield = yield;
            return this;
        }
    }

    /**
     * Goods by id: seeds are their crop (type 0, ids under 50), feed has count 5 and the type of
     * the animals that eat it (their rank), tools are types 2 (weeds) and 3 (bugs), ids 50 to 59
     * give the animals' prices, 60 to 99 their products' (type 8, the animal's type + PRODUCT),
     * ids of 100 and up are cooked products.
     */
    static final Good[] GOODS = {
        new Good(1, "Cà rốt", 0, 1, 20, 1, true, 0xFFF08020).crop(1, 6),
        new Good(2, "Ngô", 0, 1, 40, 1, true, 0xFFF0D020).crop(2, 8),
        new Good(3, "Cà chua", 0, 1, 60, 2, true, 0xFFE02020).crop(3, 10),
        new Good(10, "Cám gà", 1, 5, 15, 1, true, 0xFFD8C070),
        new Good(11, "Cám heo", 5, 5, 25, 1, true, 0xFFB08050),
        new Good(12, "Xương", 6, 5, 20, 1, true, 0xFFE8E8D8),
        new Good(13, "Thức ăn cá", 4, 5, 10, 1, true, 0xFF80C0E0),
        new Good(20, "Thuốc diệt cỏ", 2, 1, 30, 1, true, 0xFF40A040),
        new Good(21, "Thuốc trừ sâu", 3, 1, 30, 1, true, 0xFF8040A0),
        new Good(50, "Gà", 9, 1, 300, 3, false, 0xFFF8F8F0),
        new Good(51, "Heo", 9, 1, 800, 8, false, 0xFFF0A0B0),
        new Good(52, "Chó", 9, 1, 1000, 10, false, 0xFF906030),
        new Good(53, "Cá", 9, 1, 200, 2, false, 0xFFF09030),
        new Good(60, "Trứng", 8, 1, 20, 0, false, 0xFFF8F0D0),
        new Good(61, "Thịt heo", 8, 1, 60, 0, false, 0xFFE08090),
        new Good(63, "Cá tươi", 8, 1, 15, 0, false, 0xFFF0B050),
        new Good(100, "Bánh ngô", 7, 1, 200, 0, false, 0xFFE0B040),
        new Good(101, "Súp rau", 7, 1, 120, 0, false, 0xFFE07030),
    };

    /** An animal kind (AnimalDef): zone class kind, the food type it eats, product minutes, pen size. */
    static final class Kind {
        final byte type;
        final byte kind;
        final byte rank;
        final String label;
        final int minutes;
        final int capacity;
        final int width;
        final int height;

        Kind(int type, int kind, int rank, String label, int minutes, int capacity, int width, int height) {
            this.type = (byte) type;
            this.kind = (byte) kind;
            this.rank = (byte) rank;
            this.label = label;
            this.minutes = minutes;
            this.capacity = capacity;
            this.width = width;
            this.height = height;
        }
    }

    /** 1 poultry (SpawnZone), 2 the pen (ExitZone), 3 the dog (FollowZone), 4 the pond (WanderingMonster). */
    static final Kind[] KINDS = {
        new Kind(50, 1, 1, "Gà", 30, 4, 12, 12),
        new Kind(51, 2, 5, "Heo", 60, 2, 20, 16),
        new Kind(52, 3, 6, "Chó", 0, 1, 16, 14),
        new Kind(53, 4, 4, "Cá", 45, 4, 14, 8),
    };

    /** A recipe (StageData): craft id, minutes, product, ingredients and amounts. */
    static final class Recipe {
        final short kind;
        final String label;
        final int minutes;
        final short product;
        final short[] ingredients;
        final short[] amounts;

        Recipe(int kind, String label, int minutes, int product, short[] ingredients, short[] amounts) {
            this.kind = (short) kind;
            this.label = label;
            this.minutes = minutes;
            this.product = (short) product;
            this.ingredients = ingredients;
            this.amounts = amounts;
        }
    }

    static final Recipe[] RECIPES = {
        new Recipe(1, "Bánh ngô", 30, 100, new short[] {2, 50}, new short[] {3, 1}),
        new Recipe(2, "Súp rau", 20, 101, new short[] {1}, new short[] {3}),
    };

    /** One plot: its crop (-1 none), minutes grown, water, weeds and bugs, minutes ripe, level. */
    static final class Plot {
        int crop = -1;
        double grown;
        double water;
        double ripe;
        boolean weeds;
        boolean bugs;
        boolean weedsCame;
        boolean bugsCame;
        byte level = 1;

        void clear() {
            crop = -1;
            grown = 0;
            water = 0;
            ripe = 0;
            weeds = bugs = weedsCame = bugsCame = false;
        }
    }

    /** One animal: fed since its last product, when, its health and illness. */
    static final class Animal {
        final Kind kind;
        boolean fed;
        long fedAt;
        double health = 100;
        boolean sick;

        Animal(Kind kind) {
            this.kind = kind;
        }
    }

    /** One account's farm. */
    static final class State {
        final int owner;
        final String name;
        int coins = START_COINS;
        int gold = START_GOLD;
        int xp;
        int level = 1;
        int land = START_LAND;
        final Plot[] plots = new Plot[PLOTS];
        /** Animal slots: the index is the uid the client knows (null: a slot left by a sold animal). */
        final List<Animal> animals = new ArrayList<>();
        final Map<Integer, Integer> bag = new LinkedHashMap<>();
        final Map<Integer, Integer> produce = new LinkedHashMap<>();
        final Map<Integer, Integer> stored = new LinkedHashMap<>();
        int houseLevel = 1;
        long upgradeEnd;
        int cooking;
        long cookEnd;
        long settledAt;
        /** What the open question of 80 (animal uid), 81 (plot), 90 (plot) and 94 asks about. */
        int cureAsked = -1;
        int clearAsked = -1;
        int raiseAsked = -1;
        boolean landAsked;

        State(int owner, String name, long now) {
            this.owner = owner;
            this.name = name;
            for (int i = 0; i < PLOTS; i++) {
                plots[i] = new Plot();
            }
            bag.put(1, 4);
            bag.put(10, 3);
            settledAt = now;
        }

        int count(Map<Integer, Integer> list, int id) {
            Integer n = list.get(id);
            return n == null ? 0 : n;
        }

        void add(Map<Integer, Integer> list, int id, int n) {
            int left = count(list, id) + n;
            if (left > 0) {
                list.put(id, left);
            } else {
                list.remove(id);
            }
        }
    }

    /** What one connection shows of the farm: whose farm, what it was last sent, where a visit goes. */
    static final class View {
        int shown = -1;
        int visit = -1;
        final Map<Integer, String> plotsSent = new HashMap<>();
        final Map<Integer, String> animalsSent = new HashMap<>();
    }

    private final World world;
    private final Map<Integer, State> farms = new HashMap<>();
    private final Map<Session, View> views = new HashMap<>();

    private Farm(World world) {
        this.world = world;
    }

    static Farm register(StandInServer server) {
        Farm farm = new Farm(server.world);
        on(server, 51, farm::index);
        on(server, 60, (s, in) -> farm.sendStock(s));
        on(server, 61, farm::load);
        on(server, 62, farm::buy);
        on(server, 63, farm::sellProduce);
        on(server, 64, farm::water);
        on(server, 65, farm::use);
        on(server, 66, farm::harvest);
        on(server, 70, farm::help);
        on(server, 71, farm::buyAnimal);
        on(server, 72, farm::take);
        on(server, 73, farm::sellAnimal);
        on(server, 74, farm::collect);
        on(server, 80, farm::cure);
        on(server, 81, farm::clearPlot);
        on(server, 82, farm::image);
        on(server, 83, farm::upgradeDone);
        on(server, 84, farm::upgrade);
        on(server, 86, farm::quickUpgrade);
        on(server, 90, farm::raise);
        on(server, 91, farm::cook);
        on(server, 93, farm::quickCook);
        on(server, 94, farm::buyLand);
        StandInServer.Handler map = server.handler(50);
        server.on(50, (s, in) -> {
            if (s.clientState == 10) {
                farm.enterMap(s, in);
                return;
            }
            in.mark(1);
            byte place = in.readByte();
            in.reset();
            if (s.account != null && (place == OWN_MAP || place == FRIEND_MAP)) {
                farm.view(s).visit = place == FRIEND_MAP ? farm.neighbour(s.account) : -1;
            }
            map.handle(s, in);
        });
        StandInServer.Handler pick = server.handler(-107);
        server.on(-107, (s, in) -> {
            boolean onFarm = s.clientState == 10;
            pick.handle(s, in);
            if (onFarm) {
                // the world map leads off the farm: back to the city's state
                farm.view(s).shown = -1;
                LoginCity.setState(s, 9);
            }
        });
        StandInServer.Handler cells = server.handler(-94);
        server.on(-94, (s, in) -> {
            in.mark(1);
            byte asked = in.readByte();
            in.reset();
            if (asked == OWN_MAP || asked == FRIEND_MAP) {
                s.send(farm.cells(s, asked));
            } else {
                cells.handle(s, in);
            }
        });
        StandInServer.Handler images = server.handler(-80);
        server.on(-80, (s, in) -> {
            in.mark(2);
            short index = in.readShort();
            in.reset();
            if (!farm.animalImage(s, index) && images != null) {
                images.handle(s, in);
            }
        });
        StandInServer.Handler objects = server.handler(-97);
        server.on(-97, (s, in) -> {
            in.mark(2);
            short id = in.readShort();
            in.reset();
            if (!farm.animalObject(s, id) && objects != null) {
                objects.handle(s, in);
            }
        });
        Thread timer = new Thread(farm::run, "standin-farm");
        timer.setDaemon(true);
        timer.start();
        return farm;
    }

    /**
     * Registers a farm packet: the farm answers it in its state (10) and hands it in any other
     * state to the handler registered before for that id (the casino's 61, fishing's 86...).
     */
    private static void on(StandInServer server, int id, StandInServer.Handler farm) {
        StandInServer.Handler other = server.handler(id);
        server.on(id, (s, in) -> {
            if (s.clientState == 10 || other == null) {
                farm.handle(s, in);
            } else {
                other.handle(s, in);
            }
        });
    }

    View view(Session s) {
        return views.computeIfAbsent(s, k -> new View());
    }

    State farm(Account a) {
        return farms.computeIfAbsent(a.id, k -> new State(a.id, a.name, world.now()));
    }

    /** The farm of owner brought up to the clock, or null: nobody plays under that id. */
    State farmOf(int owner) {
        for (Account a : world.accounts.values()) {
            if (a.id == owner) {
                State f = farm(a);
                settle(f);
                return f;
            }
        }
        return null;
    }

    /**
     * Whose farm the friends' gate leads to: the first friend with an account, else another
     * player, else NOBODY (the player is told so and sees the own farm).
     */
    int neighbour(Account a) {
        for (Account.Friend f : a.friends) {
            Account other = world.accounts.get(f.name);
            if (other != null) {
                return other.id;
            }
        }
        for (Account other : world.accounts.values()) {
            if (other != a) {
                return other.id;
            }
        }
        return NOBODY;
    }

    static Good good(int id) {
        for (Good g : GOODS) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    static Kind kind(int type) {
        for (Kind k : KINDS) {
            if (k.type == type) {
                return k;
            }
        }
        return null;
    }

    static Recipe recipe(int kind) {
        for (Recipe r : RECIPES) {
            if (r.kind == kind) {
                return r;
            }
        }
        return null;
    }

    // ---- time ----

    /** Brings plots and animals from the last settling up to the clock, a minute at a time. */
    void settle(State f) {
        long minutes = (world.now() - f.settledAt) / 60000;
        for (long m = 1; m <= minutes; m++) {
            long at = f.settledAt + m * 60000;
            for (Plot p : f.plots) {
                grow(p);
            }
            for (Animal an : f.animals) {
                if (an == null) {
                    continue;
                }
                if (an.fed && an.kind.minutes == 0 && at - an.fedAt >= FULL_HOURS * 3600000L) {
                    an.fed = false;
                }
                if (!an.fed) {
                    an.health = Math.max(0, an.health - HUNGER_PER_HOUR / 60.0);
                    an.sick |= an.health < SICK_HEALTH;
                }
            }
        }
        f.settledAt += minutes * 60000;
    }

    /** The dish cooked is done: to the cooked products, and 92 tells the client (its craft must be the one shown). */
    private void serve(Session s, State f) {
        Recipe r = recipe(f.cooking);
        f.add(f.stored, r.product, 1);
        f.cooking = 0;
        StandInServer.log(f.name + "'s " + r.label + " is done");
        s.send(new Out(92));
        xp(s, f, 5);
    }

    private static void grow(Plot p) {
        if (p.crop == -1) {
            return;
        }
        int total = good(p.crop).hours * 60;
        if (p.grown >= total) {
            p.ripe++;
            return;
        }
        if (p.water > 0) {
            p.grown = Math.min(total, p.grown + (p.weeds || p.bugs ? 0.5 : 1));
            p.water = Math.max(0, p.water - WATER_PER_HOUR / 60.0);
        }
        if (!p.weedsCame && p.grown >= total / 3.0) {
            p.weeds = p.weedsCame = true;
        }
        if (!p.bugsCame && p.grown >= total * 2 / 3.0) {
            p.bugs = p.bugsCame = true;
        }
    }

    static boolean withered(Plot p) {
        return p.crop != -1 && p.ripe > WITHER_HOURS * 60;
    }

    /** The timer: once a second, what changed on the farms being looked at goes to their viewers. */
    private void run() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (world) {
                for (Map.Entry<Session, View> e : new ArrayList<>(views.entrySet())) {
                    Session s = e.getKey();
                    if (!world.sessions.contains(s)) {
                        views.remove(s);
                    } else if (s.clientState == 10 && e.getValue().shown != -1) {
                        update(s, e.getValue());
                    }
                }
            }
        }
    }

    private void update(Session s, View v) {
        State f = farmOf(v.shown);
        if (f == null) {
            return;
        }
        for (int i = 0; i < PLOTS; i++) {
            String now = plotState(f.plots[i]);
            if (!now.equals(v.plotsSent.get(i))) {
                v.plotsSent.put(i, now);
                Out p = new Out(78).b(i).b(f.plots[i].crop);
                s.send(writePlot(p, f.plots[i]));
            }
        }
        for (int uid = 0; uid < f.animals.size(); uid++) {
            Animal an = f.animals.get(uid);
            if (an == null || !v.animalsSent.containsKey(uid)) {
                // a new animal comes with the farm (61) the client asks for after buying it
                continue;
            }
            if (an.health <= 0) {
                // starved: the animal is lost, worth nothing
                f.animals.set(uid, null);
                v.animalsSent.remove(uid);
                s.send(new Out(73).i(f.owner).b(uid).i(0));
                StandInServer.log(f.name + "'s " + an.kind.label + " " + uid + " starved");
                continue;
            }
            String now = animalState(an);
            if (!now.equals(v.animalsSent.get(uid))) {
                v.animalsSent.put(uid, now);
                s.send(writeAnimal(new Out(79).b(uid).b(an.kind.type), an));
            }
        }
        if (f.owner == s.account.id && f.cooking != 0 && world.now() >= f.cookEnd) {
            serve(s, f);
        }
    }

    private String plotState(Plot p) {
        return p.crop + ":" + (int) p.grown + ":" + (int) p.water + ":" + progress(p) + ":" + p.weeds + p.bugs + withered(p);
    }

    private String animalState(Animal an) {
        return elapsed(an) / 60 + ":" + (int) an.health + ":" + an.fed + ready(an) + an.sick;
    }

    static int progress(Plot p) {
        return p.crop == -1 ? 0 : (int) Math.min(100, p.grown * 100 / (good(p.crop).hours * 60));
    }

    int elapsed(Animal an) {
        return an.fed ? (int) ((world.now() - an.fedAt) / 1000) : 0;
    }

    boolean ready(Animal an) {
        return an.fed && an.kind.minutes > 0 && elapsed(an) >= an.kind.minutes * 60;
    }

    /** A plot's state as 61 and 78 read it: s minutes grown, b water, b progress, z bonus, z weeds (badge), z bugs (marker). */
    static Out writePlot(Out p, Plot plot) {
        return p.s((int) plot.grown).b((int) plot.water).b(progress(plot)).z(false).z(plot.weeds).z(plot.bugs);
    }

    /** An animal's state as 61 and 79 read it: i seconds since fed, b health, b style, b idle, z hungry, z product ready, z sick. */
    Out writeAnimal(Out p, Animal an) {
        return p.i(elapsed(an)).b((int) an.health).b(0).b(an.fed ? 0 : 1).z(!an.fed).z(ready(an)).z(an.sick);
    }

    // ---- entering ----

    /** 51 [i farm id]: the farm's data (51, 55, 56), then the stock (60). */
    void index(Session s, DataInputStream in) throws IOException {
        in.readInt();
        if (s.account == null) {
            return;
        }
        View v = view(s);
        int owner = v.visit != -1 ? v.visit : s.account.id;
        s.send(new Out(51).b(0).i(DATA_VERSION).i(owner));
        s.send(new Out(55).bytes(definitions()));
        s.send(new Out(56).s(0));
        sendStock(s);
    }

    /**
     * 60: the player's own stock: b n, n × {b id, s count} (bag), b n, n × {b id, s count} (produce),
     * i coins, b energy, b mood, b n, n × {s id, s count} (cooked), b 0 (nothing for sale), b -1 (no
     * work), i land, z false. A player who stands by a farm (its road or its map) is then shown it:
     * the client asks for its farm itself only from elsewhere.
     */
    void sendStock(Session s) {
        Account a = s.account;
        if (a == null) {
            return;
        }
        State f = farm(a);
        settle(f);
        Out p = new Out(60).b(f.bag.size());
        for (Map.Entry<Integer, Integer> e : f.bag.entrySet()) {
            p.b(e.getKey()).s(e.getValue());
        }
        p.b(f.produce.size());
        for (Map.Entry<Integer, Integer> e : f.produce.entrySet()) {
            p.b(e.getKey()).s(e.getValue());
        }
        p.i(f.coins).b(100).b(100).b(f.stored.size());
        for (Map.Entry<Integer, Integer> e : f.stored.entrySet()) {
            p.s(e.getKey()).s(e.getValue());
        }
        s.send(p.b(0).b(-1).i(f.land).z(false));
        if (a.mapId == ROAD_MAP || a.mapId == OWN_MAP || a.mapId == FRIEND_MAP) {
            View v = view(s);
            int owner = v.visit != -1 ? v.visit : a.id;
            v.visit = -1;
            sendFarm(s, owner);
        }
    }

    /** 50 [b map, b area, s x, s y] in the farm's state: the farm road (25) asked for at entry means the farm the player goes to. */
    void enterMap(Session s, DataInputStream in) throws IOException {
        byte map = in.readByte();
        if (s.account != null && (map == ROAD_MAP || map == OWN_MAP)) {
            showMap(s, view(s).visit != -1 ? FRIEND_MAP : OWN_MAP);
        }
    }

    /** The farm map (-94, then 50 with the player alone on it). */
    void showMap(Session s, byte map) {
        Account a = s.account;
        LoginCity.leaveArea(s);
        a.mapId = map;
        a.x = (PEN_COLUMNS + 6) * World.TILE;
        a.y = 3 * World.TILE;
        s.send(cells(s, map));
        Out p = new Out(50).b(0).b(map).s(a.x).s(a.y).b(1).i(a.id).u(a.name).b(a.items.size());
        for (Account.Item item : a.items) {
            p.s(item.index);
        }
        s.send(p.s(a.x).s(a.y).b(a.iconSlot).b(a.rank).b(100 - a.maxLevel).s(a.auraSlot).b(0).b(0).s(0));
    }

    /**
     * -94 of a farm map: lawn, the pen (left), the seed store and the warehouse (row 1), the plots'
     * soil and the pond under them (water: blocked, the fish swim there), a path at the bottom.
     */
    Out cells(Session s, byte map) {
        int[] colours = {0xFF70C050, 0xFF8A5A30, 0xFF3878D0, 0xFFC8A870, 0xFFD04040, 0xFF4060C0, 0xFFB0B0A0};
        Out cells = new Out(-94).b(map).s(WIDTH).s(HEIGHT);
        byte[] types = new byte[WIDTH * HEIGHT];
        int plotColumn = WIDTH - PLOT_COLUMNS - 2;
        for (int row = 0; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                int tile = 0;
                types[row * WIDTH + col] = 80;
                if (col >= plotColumn && col < plotColumn + PLOT_COLUMNS && row >= PLOT_ROW && row < PLOT_ROW + PLOTS / PLOT_COLUMNS) {
                    tile = 1;
                } else if (col >= plotColumn && col < plotColumn + PLOT_COLUMNS && row >= POND_ROW && row < POND_ROW + 3) {
                    tile = 2;
                    types[row * WIDTH + col] = 88;
                } else if (col >= 1 && col <= PEN_COLUMNS + 1 && row >= 2 && row <= 5) {
                    tile = 3;
                } else if (row == 1 && col == plotColumn - 3) {
                    tile = 4;
                } else if (row == 1 && col == plotColumn - 6) {
                    tile = 5;
                } else if (row == HEIGHT - 1) {
                    tile = 6;
                }
                cells.b(tile);
            }
        }
        byte[] strip = Sprites.png(World.TILE * s.scale, World.TILE * s.scale * colours.length, colours);
        return cells.bytes(types).b(-1).s(strip.length).bytes(strip);
    }

    /** 61 [i owner]: that farm. Asking for one's own while the friends' gate was taken shows the friend's. */
    void load(Session s, DataInputStream in) throws IOException {
        int owner = in.readInt();
        if (s.account == null) {
            return;
        }
        View v = view(s);
        if (owner == s.account.id && v.visit != -1) {
            owner = v.visit;
            v.visit = -1;
        }
        sendFarm(s, owner);
    }

    /** The farm of owner on its map (the player is moved there first when elsewhere), as 61. */
    void sendFarm(Session s, int owner) {
        Account a = s.account;
        State f = farmOf(owner);
        if (f == null) {
            s.send(new Out(69).u("Không thể vào nông trại của người khác."));
            f = farmOf(a.id);
        }
        byte map = f.owner == a.id ? OWN_MAP : FRIEND_MAP;
        if (a.mapId != map) {
            showMap(s, map);
        }
        View v = view(s);
        v.shown = f.owner;
        v.plotsSent.clear();
        v.animalsSent.clear();
        Out p = new Out(61).i(f.owner).b(PLOTS);
        for (int i = 0; i < PLOTS; i++) {
            Plot plot = f.plots[i];
            p.b(plot.crop);
            if (plot.crop != -1) {
                writePlot(p, plot);
            }
            v.plotsSent.put(i, plotState(plot));
        }
        p.b(f.animals.size());
        for (int uid = 0; uid < f.animals.size(); uid++) {
            Animal an = f.animals.get(uid);
            if (an == null) {
                p.b(-1);
            } else {
                writeAnimal(p.b(an.kind.type), an);
                v.animalsSent.put(uid, animalState(an));
            }
        }
        int upgradeMinutes = f.upgradeEnd == 0 ? 0 : (int) Math.max(1, (f.upgradeEnd - world.now() + 59999) / 60000);
        p.b(PEN_COLUMNS).b(PLOT_COLUMNS).s(f.houseLevel).s(HOUSE_IMAGE + f.houseLevel).s(HOUSE_ICON).s(0).s(0).s(0).s(upgradeMinutes);
        for (Plot plot : f.plots) {
            p.b(plot.level);
        }
        int cookMinutes = f.cooking == 0 ? 0 : (int) Math.max(0, (f.cookEnd - world.now() + 59999) / 60000);
        s.send(p.s(f.owner == a.id ? f.cooking : 0).s(cookMinutes));
        StandInServer.log(a.name + " sees the farm of " + f.name);
        if (f.owner == a.id && f.cooking != 0 && world.now() >= f.cookEnd) {
            serve(s, f);
        }
    }

    // ---- the farm's work ----

    /** The player's own farm, settled, or null before login. */
    private State own(Session s) {
        return s.account == null ? null : farmOf(s.account.id);
    }

    private void xp(Session s, State f, int gained) {
        f.xp += gained;
        if (f.xp >= f.level * XP_PER_LEVEL) {
            f.xp -= f.level * XP_PER_LEVEL;
            f.level++;
            f.coins += 100 * f.level;
            s.send(new Out(75).i(f.level).i(f.coins).u("Chúc mừng! Nông trại của bạn đã lên cấp " + f.level + ", thưởng " + Places.money(100 * f.level) + " xu."));
        }
    }

    /** Charges price in coins (currency 1) or gold (2); false when there is not enough. */
    private static boolean pay(State f, int currency, int coins, int gold) {
        if (currency == 1) {
            if (f.coins < coins) {
                return false;
            }
            f.coins -= coins;
        } else {
            if (f.gold < gold) {
                return false;
            }
            f.gold -= gold;
        }
        return true;
    }

    /** 62 [s item, b count, b pay 1 coins | 2 gold] → 62 [s item, b count, i coins paid, b ok]: to the bag. */
    void buy(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        byte count = in.readByte();
        byte currency = in.readByte();
        State f = own(s);
        Good g = good(id);
        if (f == null || g == null || !g.sold || count <= 0) {
            return;
        }
        boolean ok = pay(f, currency, g.coins * count, g.gold * count);
        if (ok) {
            f.add(f.bag, id, count);
            StandInServer.log(f.name + " bought " + count + " " + g.name + (currency == 1 ? " for coins" : " for gold") + ": coins " + f.coins + ", gold " + f.gold);
        }
        s.send(new Out(62).s(id).b(count).i(ok && currency == 1 ? g.coins * count : 0).b(ok ? 1 : 0));
    }

    /** 71 [b type, b pay 1 coins | 2 gold] → 71 [b type, i coins paid, b ok]; the client then loads the farm again. */
    void buyAnimal(Session s, DataInputStream in) throws IOException {
        byte type = in.readByte();
        byte currency = in.readByte();
        State f = own(s);
        Kind k = kind(type);
        if (f == null || k == null) {
            return;
        }
        int kept = 0;
        for (Animal an : f.animals) {
            kept += an != null && an.kind == k ? 1 : 0;
        }
        Good g = good(type);
        boolean ok = kept < k.capacity && pay(f, currency, g.coins, g.gold);
        if (ok) {
            int uid = f.animals.indexOf(null);
            if (uid == -1) {
                f.animals.add(new Animal(k));
            } else {
                f.animals.set(uid, new Animal(k));
            }
            StandInServer.log(f.name + " bought a " + k.label + (currency == 1 ? " for coins" : " for gold") + ": coins " + f.coins + ", gold " + f.gold);
        } else if (kept >= k.capacity) {
            s.send(new Out(69).u("Chuồng " + k.label + " đã đầy (" + k.capacity + " con)."));
        }
        s.send(new Out(71).b(type).i(ok && currency == 1 ? g.coins : 0).b(ok ? 1 : 0));
    }

    /**
     * 65 [i owner, b plot or animal uid, s item]: a seed planted on an empty plot, a tool on a
     * growing plot, or food for an animal (by the item's type). → 65 [b 0, s item] takes it from
     * the bag; a use that does nothing there gets 69 with the reason, a sick animal 80 (cure it?).
     */
    void use(Session s, DataInputStream in) throws IOException {
        in.readInt();
        int target = in.readByte();
        short id = in.readShort();
        State f = own(s);
        Good g = good(id);
        if (f == null || g == null) {
            return;
        }
        if (f.count(f.bag, id) <= 0) {
            s.send(new Out(69).u("Bạn không còn " + g.name + "."));
            return;
        }
        String refused = null;
        if (g.type == 0 || g.type == 2 || g.type == 3) {
            Plot p = target >= 0 && target < f.land ? f.plots[target] : null;
            if (p == null) {
                refused = "Ô đất này chưa được mua.";
            } else if (g.type == 0) {
                if (p.crop != -1) {
                    refused = "Ô đất này đã có cây.";
                } else {
                    p.clear();
                    p.crop = id;
                    p.water = WATERING;
                    xp(s, f, 1);
                }
            } else if (p.crop == -1) {
                refused = "Ô đất này chưa có cây.";
            } else if (g.type == 2 && !p.weeds) {
                refused = "Ô đất này không có cỏ.";
            } else if (g.type == 3 && !p.bugs) {
                refused = "Cây này không có sâu.";
            } else if (g.type == 2) {
                p.weeds = false;
            } else {
                p.bugs = false;
            }
        } else {
            Animal an = target >= 0 && target < f.animals.size() ? f.animals.get(target) : null;
            if (an == null) {
                return;
            }
            if (an.kind.rank != g.type || g.count != 5) {
                refused = an.kind.label + " không ăn " + g.name + ".";
            } else if (an.sick) {
                askCure(s, f, target);
                return;
            } else if (an.fed) {
                refused = an.kind.label + " chưa đói.";
            } else {
                an.fed = true;
                an.fedAt = world.now();
                an.health = 100;
                xp(s, f, 2);
            }
        }
        if (refused != null) {
            s.send(new Out(69).u(refused));
            return;
        }
        f.add(f.bag, id, -1);
        StandInServer.log(f.name + " used " + g.name + " on " + target + ", " + f.count(f.bag, id) + " left");
        s.send(new Out(65).b(0).s(id));
    }

    /** 80 [0, U]: the animal is sick; OK pays the cure in coins (choice 0), Cancel in gold (1). */
    private void askCure(Session s, State f, int uid) {
        f.cureAsked = uid;
        Animal an = f.animals.get(uid);
        s.send(new Out(80).b(0).u(an.kind.label + " đang bị bệnh (" + "Cúm" + "). Chữa bệnh: OK trả " + CURE_COINS + " xu, Hủy trả " + CURE_GOLD + " lượng."));
    }

    /** 80 [1, choice]: the cure paid in the currency picked → 80 [1, b currency 0 coins | 1 gold, s price]. */
    void cure(Session s, DataInputStream in) throws IOException {
        byte mode = in.readByte();
        State f = own(s);
        if (f == null || mode != 1 || f.cureAsked < 0) {
            return;
        }
        byte choice = in.readByte();
        Animal an = f.cureAsked < f.animals.size() ? f.animals.get(f.cureAsked) : null;
        f.cureAsked = -1;
        if (an == null) {
            return;
        }
        if (!pay(f, choice == 0 ? 1 : 2, CURE_COINS, CURE_GOLD)) {
            s.send(new Out(69).u(choice == 0 ? "Không đủ xu." : "Không đủ lượng."));
            return;
        }
        an.sick = false;
        an.health = 100;
        StandInServer.log(f.name + " cured a " + an.kind.label + (choice == 0 ? " for coins" : " for gold") + ": coins " + f.coins + ", gold " + f.gold);
        s.send(new Out(80).b(1).b(choice).s(choice == 0 ? CURE_COINS : CURE_GOLD));
    }

    /** 64 [i owner, b plot, b 1]: watered → 64 [i owner, b plot, b water]. */
    void water(Session s, DataInputStream in) throws IOException {
        in.readInt();
        int index = in.readByte();
        State f = own(s);
        if (f == null || index < 0 || index >= PLOTS || f.plots[index].crop == -1) {
            return;
        }
        Plot p = f.plots[index];
        p.water = Math.min(100, p.water + WATERING);
        xp(s, f, 1);
        view(s).plotsSent.put(index, plotState(p));
        s.send(new Out(64).i(f.owner).b(index).b((int) p.water));
    }

    /** 66 [i owner, b plot]: a ripe crop to the produce → 66 [b plot, s amount]; a withered one asks 81 (clear it?). */
    void harvest(Session s, DataInputStream in) throws IOException {
        in.readInt();
        int index = in.readByte();
        State f = own(s);
        if (f == null || index < 0 || index >= PLOTS) {
            return;
        }
        Plot p = f.plots[index];
        if (withered(p)) {
            f.clearAsked = index;
            s.send(new Out(81).b(0).u(good(p.crop).name + " đã héo. Dọn ô đất: OK trả " + CLEAR_COINS + " xu, Hủy trả " + CLEAR_GOLD + " lượng."));
            return;
        }
        if (p.crop == -1 || progress(p) < 100) {
            s.send(new Out(69).u("Cây chưa chín."));
            return;
        }
        int amount = good(p.crop).yield + p.level - 1;
        f.add(f.produce, p.crop, amount);
        StandInServer.log(f.name + " harvested " + amount + " " + good(p.crop).name);
        p.clear();
        view(s).plotsSent.put(index, plotState(p));
        s.send(new Out(66).b(index).s(amount));
        xp(s, f, 5);
    }

    /** 81 [1, choice]: the withered plot cleared for the currency picked → 81 [1, b currency, s price]. */
    void clearPlot(Session s, DataInputStream in) throws IOException {
        byte mode = in.readByte();
        State f = own(s);
        if (f == null || mode != 1 || f.clearAsked < 0) {
            return;
        }
        byte choice = in.readByte();
        Plot p = f.plots[f.clearAsked];
        f.clearAsked = -1;
        if (!pay(f, choice == 0 ? 1 : 2, CLEAR_COINS, CLEAR_GOLD)) {
            s.send(new Out(69).u(choice == 0 ? "Không đủ xu." : "Không đủ lượng."));
            return;
        }
        p.clear();
        StandInServer.log(f.name + " cleared a withered plot" + (choice == 0 ? " for coins" : " for gold") + ": coins " + f.coins + ", gold " + f.gold);
        s.send(new Out(81).b(1).b(choice).s(choice == 0 ? CLEAR_COINS : CLEAR_GOLD));
    }

    /** 63 [s item]: the whole stack sold → 63 [i earned, i coins, s item]. */
    void sellProduce(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        State f = own(s);
        if (f == null) {
            return;
        }
        Map<Integer, Integer> list = id >= 100 ? f.stored : f.produce;
        int n = f.count(list, id);
        Good g = good(id >= 50 && id < 100 ? id + PRODUCT : id);
        if (n <= 0 || g == null) {
            return;
        }
        // at its catalogue price, which the warehouse shows
        int earned = n * g.coins;
        list.remove((int) id);
        f.coins += earned;
        StandInServer.log(f.name + " sold " + n + " " + g.name + " for " + earned);
        s.send(new Out(63).i(earned).i(f.coins).s(id));
    }

    /** 73 [i owner, b uid]: sold for half its price by its health → 73 [i owner, b uid, i coins]. */
    void sellAnimal(Session s, DataInputStream in) throws IOException {
        in.readInt();
        int uid = in.readByte();
        State f = own(s);
        Animal an = f == null || uid < 0 || uid >= f.animals.size() ? null : f.animals.get(uid);
        if (an == null) {
            return;
        }
        int coins = good(an.kind.type).coins / 2 * (int) an.health / 100;
        f.animals.set(uid, null);
        f.coins += coins;
        view(s).animalsSent.remove(uid);
        StandInServer.log(f.name + " sold a " + an.kind.label + " for " + coins);
        s.send(new Out(73).i(f.owner).b(uid).i(coins));
    }

    /** 74 [i owner, b uid]: its product to the produce (under its type) → 74 [b uid, s amount]; it is hungry again. */
    void collect(Session s, DataInputStream in) throws IOException {
        in.readInt();
        int uid = in.readByte();
        State f = own(s);
        Animal an = f == null || uid < 0 || uid >= f.animals.size() ? null : f.animals.get(uid);
        if (an == null) {
            return;
        }
        if (an.sick) {
            askCure(s, f, uid);
            return;
        }
        if (!ready(an)) {
            s.send(new Out(69).u(an.kind.label + " chưa có sản phẩm."));
            return;
        }
        int amount = an.kind.kind == 1 ? 2 : 1;
        f.add(f.produce, an.kind.type, amount);
        an.fed = false;
        StandInServer.log(f.name + " collected " + amount + " from a " + an.kind.label);
        s.send(new Out(74).b(uid).s(amount));
        xp(s, f, 5);
    }

    /** 70 [i owner, b plot]: watering a friend's plot → 70 [i xp, i coins, b plot, U]. */
    void help(Session s, DataInputStream in) throws IOException {
        int owner = in.readInt();
        int index = in.readByte();
        State f = farmOf(owner);
        State me = own(s);
        if (f == null || me == null || f == me || index < 0 || index >= PLOTS || f.plots[index].crop == -1) {
            return;
        }
        Plot p = f.plots[index];
        p.water = Math.min(100, p.water + WATERING);
        me.coins += 10;
        s.send(new Out(70).i(1).i(10).b(index).u("Bạn đã tưới nước giúp " + f.name + ", được 10 xu."));
        xp(s, me, 1);
    }

    /** 72 [i owner, b plot]: taking from a friend's ripe plot; a dog there catches the thief → 72 [b caught, U]. */
    void take(Session s, DataInputStream in) throws IOException {
        int owner = in.readInt();
        int index = in.readByte();
        State f = farmOf(owner);
        State me = own(s);
        if (f == null || me == null || f == me || index < 0 || index >= PLOTS) {
            return;
        }
        Plot p = f.plots[index];
        boolean dog = false;
        for (Animal an : f.animals) {
            dog |= an != null && an.kind.kind == 3 && an.fed;
        }
        if (p.crop == -1 || progress(p) < 100 || withered(p)) {
            s.send(new Out(72).b(0).u("Không có gì để lấy."));
        } else if (dog && world.random.nextInt(2) == 0) {
            me.coins = Math.max(0, me.coins - 50);
            s.send(new Out(72).b(1).u("Bạn đã bị bắt khi đi trộm."));
        } else {
            me.add(me.produce, p.crop, 1);
            s.send(new Out(85).s(p.crop).s(1));
            s.send(new Out(72).b(0).u("Bạn đã lấy 1 " + good(p.crop).name + "."));
        }
    }

    /** 91 [s recipe]: materials taken (85 [id, -n] each) and cooking started → 91 [s recipe, s minutes]. */
    void cook(Session s, DataInputStream in) throws IOException {
        short kind = in.readShort();
        State f = own(s);
        Recipe r = recipe(kind);
        if (f == null || r == null) {
            return;
        }
        if (f.cooking != 0) {
            s.send(new Out(69).u("Bếp đang nấu " + recipe(f.cooking).label + "."));
            return;
        }
        for (int i = 0; i < r.ingredients.length; i++) {
            Map<Integer, Integer> list = r.ingredients[i] >= 100 ? f.stored : f.produce;
            if (f.count(list, r.ingredients[i]) < r.amounts[i]) {
                s.send(new Out(69).u("Không đủ " + good(r.ingredients[i]).name + "."));
                return;
            }
        }
        for (int i = 0; i < r.ingredients.length; i++) {
            f.add(r.ingredients[i] >= 100 ? f.stored : f.produce, r.ingredients[i], -r.amounts[i]);
            s.send(new Out(85).s(r.ingredients[i]).s(-r.amounts[i]));
        }
        f.cooking = kind;
        f.cookEnd = world.now() + r.minutes * 60000L;
        StandInServer.log(f.name + " cooks " + r.label + " for " + r.minutes + " minutes");
        s.send(new Out(91).s(kind).s(r.minutes));
    }

    /** 93 [0]: the cooking finished at once for gold (a lượng per 10 minutes left) → 93 [1, i gold] and 92; else 93 [0, U]. */
    void quickCook(Session s, DataInputStream in) throws IOException {
        State f = own(s);
        if (f == null) {
            return;
        }
        if (f.cooking == 0) {
            s.send(new Out(93).b(0).u("Bếp không nấu món nào."));
            return;
        }
        int left = (int) Math.max(0, (f.cookEnd - world.now()) / 60000);
        int price = left / 10 + 1;
        if (f.gold < price) {
            s.send(new Out(93).b(0).u("Không đủ lượng để nấu nhanh (" + price + " lượng)."));
            return;
        }
        f.gold -= price;
        StandInServer.log(f.name + " cooks fast for " + price + " gold, gold " + f.gold);
        s.send(new Out(93).b(1).i(price));
        serve(s, f);
    }

    /** 84 [0]: the storehouse upgrade for coins → 84 [1, i price, s minutes] (done at 83); else 84 [0, U]. */
    void upgrade(Session s, DataInputStream in) throws IOException {
        State f = own(s);
        if (f == null) {
            return;
        }
        int price = f.houseLevel * 500;
        if (f.upgradeEnd != 0) {
            s.send(new Out(84).b(0).u("Kho đang được nâng cấp."));
        } else if (f.coins < price) {
            s.send(new Out(84).b(0).u("Cần " + Places.money(price) + " xu để nâng cấp kho. Hãy bán nông sản trong nhà kho."));
        } else {
            f.coins -= price;
            f.upgradeEnd = world.now() + f.houseLevel * 30 * 60000L;
            StandInServer.log(f.name + " upgrades the storehouse for " + price + ", coins " + f.coins);
            s.send(new Out(84).b(1).i(price).s(f.houseLevel * 30));
        }
    }

    /** 86 [0]: the upgrade running finished for gold → 86 [1, i gold, s image of the next level]; else 86 [0, U]. */
    void quickUpgrade(Session s, DataInputStream in) throws IOException {
        State f = own(s);
        if (f == null) {
            return;
        }
        int price = f.houseLevel * 5;
        if (f.upgradeEnd == 0) {
            s.send(new Out(86).b(0).u("Kho chưa được nâng cấp. Hãy chọn Nâng cấp kho trước."));
        } else if (f.gold < price) {
            s.send(new Out(86).b(0).u("Cần " + price + " lượng để nâng cấp nhanh."));
        } else {
            f.gold -= price;
            f.upgradeEnd = 0;
            f.houseLevel++;
            StandInServer.log(f.name + "'s storehouse is level " + f.houseLevel + " for " + price + " gold, gold " + f.gold);
            s.send(new Out(86).b(1).i(price).s(HOUSE_IMAGE + f.houseLevel));
        }
    }

    /** 83 []: the client's upgrade countdown ended → 83 [true, s image] once it has on the clock, else 83 [false]. */
    void upgradeDone(Session s, DataInputStream in) {
        State f = own(s);
        if (f == null) {
            return;
        }
        if (f.upgradeEnd != 0 && world.now() >= f.upgradeEnd) {
            f.upgradeEnd = 0;
            f.houseLevel++;
            StandInServer.log(f.name + "'s storehouse is level " + f.houseLevel);
            s.send(new Out(83).z(true).s(HOUSE_IMAGE + f.houseLevel));
        } else {
            s.send(new Out(83).z(false));
        }
    }

    /** 90 [0]: asks to raise the lowest plot (90 [0, U]); 90 [1, 0] raises it for coins → 90 [1, b 1, i price, b plot, U]. */
    void raise(Session s, DataInputStream in) throws IOException {
        byte mode = in.readByte();
        State f = own(s);
        if (f == null) {
            return;
        }
        if (mode == 0) {
            int lowest = 0;
            for (int i = 1; i < f.land; i++) {
                lowest = f.plots[i].level < f.plots[lowest].level ? i : lowest;
            }
            f.raiseAsked = lowest;
            Plot p = f.plots[lowest];
            s.send(new Out(90).b(0).u("Nâng ô đất số " + (lowest + 1) + " lên cấp " + (p.level + 1) + " với giá " + Places.money(p.level * 200) + " xu?"));
            return;
        }
        byte choice = in.readByte();
        int index = f.raiseAsked;
        f.raiseAsked = -1;
        if (choice != 0 || index < 0) {
            return;
        }
        Plot p = f.plots[index];
        int price = p.level * 200;
        if (!pay(f, 1, price, 0)) {
            s.send(new Out(69).u("Không đủ xu."));
            return;
        }
        p.level++;
        StandInServer.log(f.name + " raised plot " + index + " to level " + p.level + ", coins " + f.coins);
        s.send(new Out(90).b(1).b(1).i(price).b(index).u("Ô đất số " + (index + 1) + " đã lên cấp " + p.level + "."));
    }

    /** 94 [0]: asks to buy LAND_STEP plots (94 [0, U]); 94 [1, 0] buys them → 94 [1, b 1, i price, i land, U]. */
    void buyLand(Session s, DataInputStream in) throws IOException {
        byte mode = in.readByte();
        State f = own(s);
        if (f == null) {
            return;
        }
        if (mode == 0) {
            if (f.land >= PLOTS) {
                s.send(new Out(69).u("Nông trại đã hết đất để mở rộng."));
                return;
            }
            f.landAsked = true;
            s.send(new Out(94).b(0).u("Mua thêm " + LAND_STEP + " ô đất với giá " + Places.money(LAND_PRICE) + " xu?"));
            return;
        }
        byte choice = in.readByte();
        boolean asked = f.landAsked;
        f.landAsked = false;
        if (choice != 0 || !asked) {
            return;
        }
        if (!pay(f, 1, LAND_PRICE, 0)) {
            s.send(new Out(69).u("Không đủ xu."));
            return;
        }
        f.land = Math.min(PLOTS, f.land + LAND_STEP);
        StandInServer.log(f.name + " bought land: " + f.land + " plots, coins " + f.coins);
        s.send(new Out(94).b(1).b(1).i(LAND_PRICE).i(f.land).u("Nông trại đã được mở rộng."));
    }

    // ---- data ----

    /** 55: goods, animals, recipes and sprites as GameData.loadSceneData reads them. */
    static byte[] definitions() {
        Out d = new Out(55).b(GOODS.length);
        for (Good g : GOODS) {
            d.s(g.id).s(GOOD_IMAGE + g.id).u(g.name).b(g.type).b(g.count).s(g.coins).s(g.gold).z(g.sold);
        }
        d.b(KINDS.length);
        for (Kind k : KINDS) {
            int i = k.type - 50;
            d.b(k.type).b(k.kind).b(k.rank).b(0).u(k.label).s(ICON_OBJECT + i).s(ACTIVE_OBJECT + i).s(k.type + PRODUCT).s(k.minutes);
            d.b(1).s(ANIMAL_SHEET + i).b(2).b(3);
            for (int state = 0; state < 3; state++) {
                for (int f = 0; f < 12; f++) {
                    d.b(state == 0 ? 0 : state == 1 ? f / 3 % 2 : 1);
                }
            }
        }
        d.b(RECIPES.length);
        for (Recipe r : RECIPES) {
            d.s(r.kind).u(r.label).s(r.minutes).s(r.product).b(r.ingredients.length);
            for (int i = 0; i < r.ingredients.length; i++) {
                d.s(r.ingredients[i]).s(r.amounts[i]);
            }
        }
        d.b(GOODS.length);
        for (Good g : GOODS) {
            d.s(g.id).u(g.name).z(true).b(8);
            for (int f = 0; f < 8; f++) {
                d.s(g.id < 50 && g.type == 0 ? CROP_IMAGE + g.id * 10 + f : GOOD_IMAGE + g.id);
            }
            d.s(g.type == 0 ? g.hours : 0).s(g.type == 0 ? WITHER_HOURS : -1);
        }
        return d.payload();
    }

    /** 82 [s id] → 82 [s id, s length, PNG] at the client's scale. */
    void image(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        byte[] png = png(s.scale, id);
        if (png == null) {
            StandInServer.log("no farm image " + id);
            return;
        }
        s.send(new Out(82).s(id).s(png.length).bytes(png));
    }

    private static byte[] png(int scale, int id) {
        if (id == COOK_IMAGE) {
            return Sprites.png(16 * scale, 16 * scale, 0xFF606060, 0xFFF0A030);
        }
        if (id >= HOUSE_ICON) {
            return Sprites.png(8 * scale, 8 * scale, 0xFFF0E040);
        }
        if (id >= HOUSE_IMAGE) {
            int level = Math.min(id - HOUSE_IMAGE, 5);
            return Sprites.png(40 * scale, 22 * scale, 0xFFC03020, 0xFF805030 + level * 0x101008, 0xFF805030 + level * 0x101008);
        }
        if (id >= CROP_IMAGE) {
            Good g = good((id - CROP_IMAGE) / 10);
            int frame = (id - CROP_IMAGE) % 10;
            if (g == null || frame > 7) {
                return null;
            }
            if (frame < 6) {
                return Sprites.png(6 * scale, (3 + 3 * frame) * scale, 0xFF30A030);
            }
            return frame == 6 ? Sprites.png(14 * scale, 20 * scale, 0xFF30A030, g.colour, g.colour)
                    : Sprites.png(14 * scale, 14 * scale, g.colour);
        }
        Good g = good(id - GOOD_IMAGE);
        return g == null ? null : Sprites.png(16 * scale, 16 * scale, g.colour);
    }

    /** -80 [s index] for an animal's sheet (two frames), icon or sign icon → -80 [s index, s length, PNG]; false: not the farm's. */
    boolean animalImage(Session s, short index) {
        int i = index >= ANIMAL_ACTIVE ? index - ANIMAL_ACTIVE : index >= ANIMAL_ICON ? index - ANIMAL_ICON : index - ANIMAL_SHEET;
        if (index < ANIMAL_SHEET || i >= KINDS.length) {
            return false;
        }
        Kind k = KINDS[i];
        int colour = good(k.type).colour;
        int scale = s.scale;
        byte[] png;
        if (index >= ANIMAL_ACTIVE) {
            png = Sprites.png(12 * scale, 12 * scale, 0xFFE02020, colour);
        } else if (index >= ANIMAL_ICON) {
            png = Sprites.png(16 * scale, 16 * scale, colour);
        } else {
            png = Sprites.png(k.width * scale, 2 * k.height * scale, colour, 0xFF404040, colour, colour);
        }
        s.send(new Out(-80).s(index).s(png.length).bytes(png));
        return true;
    }

    /** -97 [s id] for an animal's icon object (whole image, id of 2000 and up) → -97 with it; false: not the farm's. */
    boolean animalObject(Session s, short id) {
        boolean active = id >= ACTIVE_OBJECT;
        int i = id - (active ? ACTIVE_OBJECT : ICON_OBJECT);
        if (id < ICON_OBJECT || i >= KINDS.length) {
            return false;
        }
        s.send(new Out(-97).s(id).s((active ? ANIMAL_ACTIVE : ANIMAL_ICON) + i).s(-2).b(0).b(0).i(0).i(0).u(KINDS[i].label));
        return true;
    }
}
