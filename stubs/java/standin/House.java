// Stand-in for the game server, not the real one: the houses (visit, decorate, guests).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every account has a house, made on its first visit: a room of WIDTH × HEIGHT cells of the tile
 * strip (-73), its furniture from the catalogue (-40, sent at login), its two item lists (-87) and
 * a password. The house road (map 21) asks -67 [0]; a house is visited with -65 [i owner]. Only
 * the owner decorates: furniture bought (-74), moved (-71) and put away (-66), floors and walls
 * repainted (-43 prices, -46). Guests may be sent out (-69 [i guest]); a player is found by name
 * and invited (-75 → -69), and the invited player's Yes brings them in.
 */
final class House {
    /** The house type of every house of the stand-in (its door on the house road is 68 + type). */
    static final byte TYPE = 0;
    /** Version of the tile strip: the client keeps the strip in its file "avatarTileMap" while it matches. */
    static final short TILE_VERSION = 1;
    static final int WIDTH = 14;
    static final int HEIGHT = 10;
    /** The tile strip: floors (below FLOORS, walkable), walls, and the door, the last tile. */
    static final String[] TILE_NAMES = {"Sàn gỗ", "Sàn thảm đỏ", "Sàn gạch", "Tường kem", "Tường xanh", "Cửa"};
    static final int[] TILE_PRICES = {10, 30, 20, 10, 30, -1};
    static final int[] TILE_COLOURS = {0xFFC8A070, 0xFFC04848, 0xFFD8D8D0, 0xFFF0E0C0, 0xFF6090C0, 0xFF805020};
    static final int FLOORS = 3;
    static final int WALL = 3;
    static final int DOOR = TILE_NAMES.length - 1;
    static final int[] DOOR_COLS = {6, 7};
    /** How many items the house's own list (-87, first tab) holds. */
    static final int KEPT_LIMIT = 4;
    /** The whole images (-80) of the furniture start here. */
    static final short IMAGE_BASE = 400;

    /** One piece of the catalogue: its image is a solid block of colour, drawn at (offsetX, offsetY) from its cell. */
    static final class Furniture {
        final String name;
        /** 1 stands on the floor, 2 on the floor against a wall. */
        final byte flags;
        final int price;
        final short gold;
        final int width;
        final int height;
        final int offsetX;
        final int offsetY;
        /** 1 a seat, 2 a bed (the cells it covers become 79 or 67), 0 neither. */
        final byte use;
        /** The cells it covers, from its own. */
        final int[][] cells;
        final int colour;

        Furniture(String name, int flags, int price, int gold, int width, int height, int offsetX, int offsetY, int use, int[][] cells, int colour) {
            this.name = name;
            this.flags = (byte) flags;
            this.price = price;
            this.gold = (short) gold;
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.use = (byte) use;
            this.cells = cells;
            this.colour = colour;
        }
    }

    static final Furniture[] CATALOGUE = {
        new Furniture("Bàn ghế:Ghế gỗ", 1, 100, 1, 20, 24, 2, -4, 1, new int[][] {{0, 0}}, 0xFF8B5A2B),
        new Furniture("Bàn ghế:Bàn tròn", 1, 200, 2, 44, 24, 2, -2, 0, new int[][] {{0, 0}, {1, 0}}, 0xFFB07840),
        new Furniture("Giường tủ:Giường", 1, 600, 5, 44, 40, 2, -12, 2, new int[][] {{0, 0}, {1, 0}}, 0xFF4070C0),
        new Furniture("Giường tủ:Tủ quần áo", 1, 400, 3, 22, 44, 1, -20, 0, new int[][] {{0, 0}}, 0xFF6A4020),
        new Furniture("Trang trí:Tranh treo tường", 2, 150, 1, 20, 16, 2, -22, 0, new int[0][], 0xFF30A050),
        new Furniture("Trang trí:Đèn cây", 1, 8000, 20, 12, 44, 6, -22, 0, new int[][] {{0, 0}}, 0xFFF0D020),
    };

    static {
        for (int i = 0; i < CATALOGUE.length; i++) {
            Furniture f = CATALOGUE[i];
            Sprites.IMAGES.put((short) (IMAGE_BASE + i), scale -> Sprites.png(f.width * scale, f.height * scale, f.colour));
        }
    }

    /** A piece of furniture in a house: its catalogue id and cell (0, 0 until the client places it). */
    static final class Placed {
        final short id;
        int col;
        int row;
        byte layer;

        Placed(short id, int col, int row) {
            this.id = id;
            this.col = col;
            this.row = row;
        }
    }

    /** One account's house. */
    static final class Home {
        final Account owner;
        final byte[] tiles = new byte[WIDTH * HEIGHT];
        final List<Placed> items = new ArrayList<>();
        /** The two lists of -87: the items kept in the house, and in the store. */
        final List<Account.Item> kept = new ArrayList<>();
        final List<Account.Item> stored = new ArrayList<>();
        /** Empty: anyone may come in. */
        String password = "";
        final Set<Session> guests = new LinkedHashSet<>();

        Home(Account owner) {
            this.owner = owner;
            for (int row = 0; row < HEIGHT; row++) {
                for (int col = 0; col < WIDTH; col++) {
                    tiles[row * WIDTH + col] = (byte) (row < 2 || col == 0 || col == WIDTH - 1 || row == HEIGHT - 1 ? WALL : 0);
                }
            }
            for (int col : DOOR_COLS) {
                tiles[(HEIGHT - 1) * WIDTH + col] = (byte) DOOR;
            }
            kept.add(new Account.Item((short) 22, (byte) 10, ""));
            kept.add(new Account.Item((short) 52, (byte) 0, ""));
            stored.add(new Account.Item((short) 12, (byte) 40, ""));
        }

        /** The guests still inside: connected, and on no map since they came in. */
        Set<Session> guests() {
            for (Iterator<Session> i = guests.iterator(); i.hasNext();) {
                Session g = i.next();
                if (g.account == null || g.account.session != g || g.area != null) {
                    i.remove();
                    INSIDE.remove(g);
                }
            }
            return guests;
        }
    }

    private static final Map<Account, Home> HOMES = new IdentityHashMap<>();
    /** The house a connection is in. */
    private static final Map<Session, Home> INSIDE = new IdentityHashMap<>();
    /** A visit waiting for the house's password (-88). */
    private static final Map<Session, Home> ASKED = new IdentityHashMap<>();
    /** An invitation not yet answered: the house the invited account is asked to. */
    private static final Map<Account, Home> INVITED = new IdentityHashMap<>();

    private House() {
    }

    /** 12345 as "12.345". */
    static String xu(int value) {
        return String.format("%,d", value).replace(',', '.');
    }

    static void register(StandInServer server) {
        server.on(-67, House::houseRoad);
        server.on(-73, House::tileStrip);
        server.on(-65, House::visit);
        server.on(-74, House::buy);
        server.on(-71, House::move);
        server.on(-66, House::putAway);
        server.on(-43, House::tilePrices);
        server.on(-46, House::repaint);
        server.on(-87, House::lists);
        server.on(-89, House::swap);
        server.on(-88, House::password);
        server.on(-75, House::invite);
        server.on(-69, House::sendOut);
    }

    static Home home(Account a) {
        return HOMES.computeIfAbsent(a, Home::new);
    }

    /**
     * After the layout (-11): the furniture catalogue (-40) as SpriteTable.loadTiles reads it:
     * s n, n × {U "category:name", b flags, i price, s image, s offsetX, s offsetY, s gold price,
     * b id (its index), b use, b k, k × {b x, b y}}.
     */
    static void sendCatalogue(Session s) {
        Out p = new Out(-40).s(CATALOGUE.length);
        for (int i = 0; i < CATALOGUE.length; i++) {
            Furniture f = CATALOGUE[i];
            p.u(f.name).b(f.flags).i(f.price).s(IMAGE_BASE + i).s(f.offsetX).s(f.offsetY).s(f.gold).b(i).b(f.use).b(f.cells.length);
            for (int[] cell : f.cells) {
                p.b(cell[0]).b(cell[1]);
            }
        }
        s.send(p);
    }

    /**
     * -67 [b 0]: on the house road: -67 [0, s tile strip version, b own house type]. An invited
     * player (its Yes to -69 leads to the house road, 50 [21, 0]) is then brought in: the tile
     * strip (-73, which the client may lack yet) and the house (-65; the owner's invitation opens a
     * locked house too).
     * -67 [b 1]: where the other players' houses are: -67 [1, s n, n × {i id, b house type}].
     */
    static void houseRoad(Session s, DataInputStream in) throws IOException {
        byte choice = in.readByte();
        Account a = s.account;
        if (a == null) {
            return;
        }
        if (choice != 0) {
            List<Account> others = new ArrayList<>();
            for (Account other : s.world.accounts.values()) {
                if (other != a) {
                    others.add(other);
                }
            }
            Out p = new Out(-67).b(1).s(others.size());
            for (Account other : others) {
                p.i(other.id).b(TYPE);
            }
            s.send(p);
            return;
        }
        home(a);
        s.send(new Out(-67).b(0).s(TILE_VERSION).b(TYPE));
        Home invited = INVITED.remove(a);
        if (invited != null) {
            sendTileStrip(s);
            enter(s, invited);
        }
    }

    /** -73 []: -73 [s FLOORS (tiles below it are floors), i length, PNG strip of square tiles, top to bottom]. */
    static void tileStrip(Session s, DataInputStream in) {
        sendTileStrip(s);
    }

    static void sendTileStrip(Session s) {
        int tile = World.TILE * s.scale;
        byte[] png = Sprites.png(tile, tile * TILE_COLOURS.length, TILE_COLOURS);
        s.send(new Out(-73).s(FLOORS).i(png.length).bytes(png));
    }

    /** -65 [i owner]: that owner's house; one with a password asks for it first (-88). */
    static void visit(Session s, DataInputStream in) throws IOException {
        int ownerId = in.readInt();
        Account owner = null;
        for (Account other : s.world.accounts.values()) {
            if (other.id == ownerId) {
                owner = other;
            }
        }
        if (s.account == null) {
            return;
        }
        if (owner == null) {
            s.send(new Out(-9).u("Không có nhà này."));
            return;
        }
        open(s, home(owner));
    }

    /** The house, or first -88 for its password when it has one and is not the connection's own. */
    static void open(Session s, Home h) {
        if (h.owner != s.account && !h.password.isEmpty()) {
            ASKED.put(s, h);
            s.send(new Out(-88));
            return;
        }
        enter(s, h);
    }

    /**
     * The connection comes into the house: off its map area, at the door inside, and -65 as PacketReceiver
     * reads it: b type, i owner, s n, n × b tile, b width, s m, m × {s id, b col, b row, b layer},
     * then the players inside (ServerMessageHandler2.readObjectList). The others inside see it
     * arrive (51).
     */
    static void enter(Session s, Home h) {
        Account a = s.account;
        leave(s);
        LoginCity.leaveArea(s);
        // back on the house road, the player stands at the house's door
        a.mapId = 68 + TYPE;
        a.x = DOOR_COLS.length * World.TILE / 2 + DOOR_COLS[0] * World.TILE;
        a.y = HEIGHT * World.TILE - 30;
        Set<Session> guests = h.guests();
        guests.add(s);
        INSIDE.put(s, h);
        Out p = new Out(-65).b(TYPE).i(h.owner.id).s(h.tiles.length).bytes(h.tiles).b(WIDTH).s(h.items.size());
        for (Placed item : h.items) {
            p.s(item.id).b(item.col).b(item.row).b(item.layer);
        }
        p.s(guests.size());
        for (Session g : guests) {
            Account ga = g.account;
            p.i(ga.id).u(ga.name).b(ga.items.size());
            for (Account.Item item : ga.items) {
                p.s(item.index);
            }
            p.s(ga.x).s(ga.y).b(ga.iconSlot).b(100 - ga.maxLevel).s(ga.auraSlot);
        }
        s.send(p);
        for (Session g : guests) {
            if (g != s) {
                g.send(LoginCity.arrival(a));
            }
        }
        StandInServer.log(a.name + " is in the house of " + h.owner.name + " (" + guests.size() + " inside)");
    }

    /** Takes the connection out of the house it is in, if any; the others inside see it go (53). */
    static void leave(Session s) {
        Home h = INSIDE.remove(s);
        if (h != null && h.guests.remove(s)) {
            for (Session g : h.guests()) {
                g.send(new Out(53).i(s.account.id));
            }
        }
    }

    /** A move inside a house (LoginCity's 54 off any map): 54 [i id, s x, s y, b action] to the others inside. */
    static void move(Session s, short x, short y, byte action) {
        Home h = insideOf(s);
        if (h == null) {
            return;
        }
        s.account.x = x;
        s.account.y = y;
        for (Session g : h.guests()) {
            if (g != s) {
                g.send(new Out(54).i(s.account.id).s(x).s(y).b(action));
            }
        }
    }

    /** A chat line inside a house (LoginCity's 55 off any map): 55 [i id, U text] to the others inside. */
    static void say(Session s, String text) {
        Home h = insideOf(s);
        if (h == null) {
            return;
        }
        for (Session g : h.guests()) {
            if (g != s) {
                g.send(new Out(55).i(s.account.id).u(text));
            }
        }
    }

    /** The house the connection is in, or null. */
    static Home insideOf(Session s) {
        Home h = INSIDE.get(s);
        return h != null && h.guests().contains(s) ? h : null;
    }

    /** The house the connection is in when it is its own, else null. */
    private static Home owned(Session s) {
        Home h = insideOf(s);
        return h != null && h.owner == s.account ? h : null;
    }

    /** The cell (col, row) is a free floor cell of h, not the door row. */
    private static boolean free(Home h, int col, int row, Placed except) {
        if (col < 0 || row < 0 || col >= WIDTH || row >= HEIGHT - 1 || h.tiles[row * WIDTH + col] >= FLOORS) {
            return false;
        }
        for (Placed item : h.items) {
            if (item == except) {
                continue;
            }
            for (int[] cell : CATALOGUE[item.id].cells) {
                if (item.col + cell[0] == col && item.row + cell[1] == row) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean fits(Home h, Furniture f, int col, int row, Placed except) {
        if (f.cells.length == 0) {
            // against a wall: a floor cell with a wall above it
            return col > 0 && row > 0 && col < WIDTH && row < HEIGHT - 1 && h.tiles[row * WIDTH + col] < FLOORS
                    && h.tiles[(row - 1) * WIDTH + col] >= FLOORS;
        }
        for (int[] cell : f.cells) {
            if (!free(h, col + cell[0], row + cell[1], except)) {
                return false;
            }
        }
        return true;
    }

    /**
     * -74 [s id, b col, b row, b pay]: the owner buys a piece for its house, paying its price in xu
     * (pay 1) or lượng (pay 2; the stand-in's accounts have none). Bought: -74 [s id, b col, b row]
     * to everyone inside and -33 [-price, 1] to the buyer; else -9 with the reason.
     */
    static void buy(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        int col = in.readByte();
        int row = in.readByte();
        byte pay = in.readByte();
        Home h = owned(s);
        if (h == null || id < 0 || id >= CATALOGUE.length) {
            s.send(new Out(-9).u("Bạn chỉ có thể mua đồ cho nhà của mình."));
            return;
        }
        Furniture f = CATALOGUE[id];
        String name = f.name.substring(f.name.indexOf(':') + 1);
        Account a = s.account;
        if (pay != 1) {
            s.send(new Out(-9).u("Bạn không đủ lượng để mua " + name + " (" + f.gold + " lượng)."));
        } else if (a.money < f.price) {
            s.send(new Out(-9).u("Bạn không đủ xu để mua " + name + " (" + xu(f.price) + " xu)."));
        } else if (!fits(h, f, col, row, null)) {
            s.send(new Out(-9).u("Không thể đặt " + name + " ở đây."));
        } else {
            a.money -= f.price;
            Placed item = new Placed(id, col, row);
            h.items.add(item);
            StandInServer.log(a.name + " bought " + name + " at " + col + "," + row + " for " + f.price + ", money " + a.money);
            for (Session g : h.guests()) {
                g.send(new Out(-74).s(id).b(col).b(row));
            }
            s.send(new Out(-33).i(-f.price).b(1));
        }
    }

    /** -71 [s id, b from col, b from row, b to col, b to row, b layer]: the owner moves a piece (0, 0: one not placed yet). */
    static void move(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        int fromCol = in.readByte();
        int fromRow = in.readByte();
        int toCol = in.readByte();
        int toRow = in.readByte();
        byte layer = in.readByte();
        Home h = owned(s);
        Placed item = h == null ? null : find(h, id, fromCol, fromRow);
        if (item == null) {
            StandInServer.log("no piece " + id + " at " + fromCol + "," + fromRow);
            return;
        }
        if (!fits(h, CATALOGUE[id], toCol, toRow, item)) {
            StandInServer.log("piece " + id + " does not fit at " + toCol + "," + toRow);
            return;
        }
        item.col = toCol;
        item.row = toRow;
        item.layer = layer;
        StandInServer.log(s.account.name + " moved piece " + id + " to " + toCol + "," + toRow);
    }

    private static Placed find(Home h, short id, int col, int row) {
        for (Placed item : h.items) {
            if (item.id == id && item.col == col && item.row == row) {
                return item;
            }
        }
        return null;
    }

    /** -66 [s id, b col, b row, b layer]: the owner puts a piece away; -66 [s id, b col, b row] to everyone inside. */
    static void putAway(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        int col = in.readByte();
        int row = in.readByte();
        in.readByte();
        Home h = owned(s);
        Placed item = h == null ? null : find(h, id, col, row);
        if (item == null) {
            s.send(new Out(-9).u("Không có vật phẩm này."));
            return;
        }
        h.items.remove(item);
        StandInServer.log(s.account.name + " put away piece " + id + " from " + col + "," + row);
        for (Session g : h.guests()) {
            g.send(new Out(-66).s(id).b(col).b(row));
        }
    }

    /** -43 []: the brushes, one per tile of the strip: -43 [s n, n × {U name, i xu, i lượng}] (-1, -1: not a brush). */
    static void tilePrices(Session s, DataInputStream in) {
        Out p = new Out(-43).s(TILE_NAMES.length);
        for (int i = 0; i < TILE_NAMES.length; i++) {
            p.u(TILE_NAMES[i]).i(TILE_PRICES[i]).i(TILE_PRICES[i] < 0 ? -1 : 0);
        }
        s.send(p);
    }

    /**
     * -46 [s 0, s n, n × b tile, s 0]: the owner's repainted floors and walls, paid in xu per cell
     * changed (the door stays): -46 [s 1, U] and -33 when paid, -46 [s 2, U] (the client puts its
     * tiles back) when not.
     */
    static void repaint(Session s, DataInputStream in) throws IOException {
        in.readShort();
        byte[] tiles = new byte[in.readShort()];
        in.readFully(tiles);
        Home h = owned(s);
        if (h == null || tiles.length != h.tiles.length) {
            s.send(new Out(-46).s(2).u("Bạn chỉ có thể sửa nhà của mình."));
            return;
        }
        int cost = 0;
        int cells = 0;
        for (int i = 0; i < tiles.length; i++) {
            int old = h.tiles[i];
            int now = tiles[i];
            if (old != DOOR && now != old && now >= 0 && now < DOOR && (old < FLOORS) == (now < FLOORS)) {
                cost += TILE_PRICES[now];
                cells++;
            }
        }
        Account a = s.account;
        if (a.money < cost) {
            s.send(new Out(-46).s(2).u("Bạn không đủ xu để sửa " + cells + " ô (" + xu(cost) + " xu)."));
            return;
        }
        for (int i = 0; i < tiles.length; i++) {
            int old = h.tiles[i];
            int now = tiles[i];
            if (old != DOOR && now >= 0 && now < DOOR && (old < FLOORS) == (now < FLOORS)) {
                h.tiles[i] = (byte) now;
            }
        }
        a.money -= cost;
        StandInServer.log(a.name + " repainted " + cells + " cells for " + cost + ", money " + a.money);
        s.send(new Out(-46).s(1).u("Đã sửa " + cells + " ô hết " + xu(cost) + " xu."));
        s.send(new Out(-33).i(-cost).b(1));
    }

    /**
     * -87 []: the owner's two lists: -87 [s n, n × {s item, b worn %, U text} (kept in the house),
     * i how many the house keeps, b 0, s m, m × {s item, b worn %, U text} (in the store)].
     */
    static void lists(Session s, DataInputStream in) {
        Home h = owned(s);
        if (h == null) {
            return;
        }
        Out p = new Out(-87).s(h.kept.size());
        for (Account.Item item : h.kept) {
            p.s(item.index).b(item.tag).u(item.text);
        }
        p.i(KEPT_LIMIT).b(0).s(h.stored.size());
        for (Account.Item item : h.stored) {
            p.s(item.index).b(item.tag).u(item.text);
        }
        s.send(p);
    }

    /** -89 [b tab, s row, s 1]: that item goes to the other list: -89 [z ok, U]. */
    static void swap(Session s, DataInputStream in) throws IOException {
        int tab = in.readByte();
        int row = in.readShort();
        in.readShort();
        Home h = owned(s);
        if (h == null) {
            return;
        }
        List<Account.Item> from = tab == 0 ? h.kept : h.stored;
        List<Account.Item> to = tab == 0 ? h.stored : h.kept;
        if (row < 0 || row >= from.size()) {
            s.send(new Out(-89).z(false).u("Không có vật phẩm này."));
        } else if (to == h.kept && h.kept.size() >= KEPT_LIMIT) {
            s.send(new Out(-89).z(false).u("Nhà chỉ giữ được " + KEPT_LIMIT + " vật phẩm."));
        } else {
            Account.Item item = from.remove(row);
            to.add(item);
            StandInServer.log(s.account.name + " moved item " + item.index + " to list " + (1 - tab));
            s.send(new Out(-89).z(true).u(""));
        }
    }

    /**
     * -88 [b 0, U password]: the answer to -88 for the house asked for: the house (-65), or -9.
     * -88 [b 1, U account password, U new house password]: the owner sets its house's password.
     */
    static void password(Session s, DataInputStream in) throws IOException {
        byte kind = in.readByte();
        Account a = s.account;
        if (a == null) {
            return;
        }
        if (kind == 0) {
            String typed = in.readUTF();
            Home h = ASKED.get(s);
            if (h == null) {
                return;
            }
            if (!h.password.equals(typed)) {
                s.send(new Out(-9).u("Sai mật khẩu nhà."));
                return;
            }
            ASKED.remove(s);
            enter(s, h);
            return;
        }
        String current = in.readUTF();
        String next = in.readUTF();
        Home h = owned(s);
        if (h == null) {
            s.send(new Out(-9).u("Bạn chỉ có thể đặt mật khẩu cho nhà của mình."));
        } else if (!a.password.equals(current)) {
            s.send(new Out(-9).u("Sai mật khẩu."));
        } else {
            h.password = next;
            StandInServer.log(a.name + " set the password of its house");
            s.send(new Out(-9).u("Đã đặt mật khẩu cho nhà."));
        }
    }

    /**
     * -75 [b 0, U name]: the owner looks for a player to invite: -75 [i id] asks for the value
     * that goes with it (a greeting), or -9 when nobody plays under that name.
     * -75 [b 1, U greeting, i id]: that player is invited (-69 when in the city), or -9.
     */
    static void invite(Session s, DataInputStream in) throws IOException {
        byte kind = in.readByte();
        String text = in.readUTF().trim();
        Home h = owned(s);
        if (h == null) {
            return;
        }
        if (kind == 0) {
            Account other = s.world.accounts.get(text);
            if (other == null || other == s.account) {
                s.send(new Out(-9).u("Không tìm thấy người chơi " + text + "."));
            } else if (other.session == null) {
                s.send(new Out(-9).u(other.name + " không chơi lúc này."));
            } else {
                s.send(new Out(-75).i(other.id));
            }
            return;
        }
        int id = in.readInt();
        Account other = null;
        for (Account candidate : s.world.accounts.values()) {
            if (candidate.id == id) {
                other = candidate;
            }
        }
        if (other == null || other.session == null || other.session.clientState != 9 || insideOf(other.session) != null) {
            s.send(new Out(-9).u((other == null ? "Người chơi" : other.name) + " không thể nhận lời mời lúc này."));
            return;
        }
        INVITED.put(other, h);
        other.session.send(new Out(-69));
        StandInServer.log(s.account.name + " invited " + other.name + ": " + text);
        s.send(new Out(-9).u("Đã mời " + other.name + "."));
    }

    /** -69 [i guest]: the owner sends a guest out: the guest gets -9 and stands on the house road (50). */
    static void sendOut(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        Home h = owned(s);
        if (h == null) {
            return;
        }
        for (Session g : h.guests()) {
            if (g.account.id == id && g != s) {
                leave(g);
                StandInServer.log(s.account.name + " sent " + g.account.name + " out of its house");
                LoginCity.enter(g, Maps.HOUSE_ROAD, (byte) -1, (short) 0, (short) 0);
                g.send(new Out(-9).u(s.account.name + " đã mời bạn ra khỏi nhà."));
                s.send(new Out(-9).u("Đã mời " + g.account.name + " ra khỏi nhà."));
                return;
            }
        }
        s.send(new Out(-9).u("Người này không có trong nhà."));
    }
}
