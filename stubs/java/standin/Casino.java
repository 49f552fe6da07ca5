// Stand-in for the game server, not the real one: the mini-game hub, its rooms and tables, and the money transfer.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The mini-game hub (client state 3). The hub's icon picks a game (61 [b icon] → 61 [b game]),
 * whose rooms (6) and tables (7) the client lists; a player sits at a table (8), whose first
 * player owns it: the owner sets the bet (19), the seats (56) and a password (18), and kicks (11);
 * everyone chats (9), toggles ready (16) and leaves (15); the owner starts (20) when all the
 * others are ready, and the table's game (Cards, Melds, Gems, Dice) plays the round. Leaving the
 * hub (-96) goes back to the city; the transfer (-102) moves the farm's xu into the money the
 * tables play for.
 */
final class Casino {
    /** The games of the hub's icons 0..3 (Text.boardNamesC): cards, melds, gems, betting. */
    static final byte[] GAMES = {3, 7, 21, 22};
    /** Rooms per game: two of each class (Text.roomTypes), numbered 0..5. */
    static final int ROOMS = 6;
    static final int TABLES = 8;
    /** The bet a new table starts with, by room class. */
    static final int[] CLASS_BET = {100, 1000, 10000};
    static final String NOT_ENOUGH = "Bạn không đủ xu để chơi bàn này.";
    static final String BET_TOO_HIGH = "Mức cược cao hơn số xu của người chơi trong bàn.";
    static final String WRONG_PASSWORD = "Sai mật khẩu.";
    static final String TABLE_FULL = "Bàn đã đủ người.";
    static final String PLAYING = "Bàn đang chơi.";
    static final String TRANSFER_REFUSED = "Tài khoản của bạn không đủ tiền để chuyển.";
    static final String TRANSFERRED = "Đã chuyển %s xu từ nông trại. Bạn có %s xu, nông trại còn %s xu.";

    /** A game played at a table: it deals when the owner starts and answers the players' moves. */
    interface Round {
        void start();

        /** A move of a seated player: the packet's header (room, table) is read. */
        void move(Session s, byte type, DataInputStream in) throws IOException;

        /** The player left the table during the round. */
        void left(Session s);
    }

    /** One table of a room. */
    static final class Table {
        final byte game;
        final byte room;
        final byte number;
        final Session[] seats;
        /** Seats open to players (56), at most seats.length. */
        int open;
        int bet;
        String password = "";
        final boolean[] ready;
        /** The account id of the owner (-1: nobody sits). */
        int owner = -1;
        /** The game being played, null between rounds. */
        Round round;

        Table(byte game, byte room, byte number) {
            this.game = game;
            this.room = room;
            this.number = number;
            seats = new Session[seatsOf(game)];
            ready = new boolean[seats.length];
            open = seats.length;
            bet = CLASS_BET[room / 2];
        }

        int seated() {
            int n = 0;
            for (Session s : seats) {
                n += s != null ? 1 : 0;
            }
            return n;
        }

        int seatOf(Session s) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == s) {
                    return i;
                }
            }
            return -1;
        }

        /** Sends p to everyone seated but one (null: everyone). */
        void send(Out p, Session except) {
            for (Session s : seats) {
                if (s != null && s != except) {
                    s.send(p);
                }
            }
        }

        /** A packet to the table: its id and the room and table bytes every table packet starts with. */
        Out out(int type) {
            return new Out(type).b(room).b(number);
        }
    }

    /** Seats at a table, as the client's handler sets TeamScreen.maxMembers. */
    static int seatsOf(byte game) {
        return game == 21 ? 2 : game == 22 ? 5 : 4;
    }

    final World world;
    private final Map<Integer, Table> tables = new HashMap<>();
    /** The game each connection picked in the hub, and the table it sits at. */
    private final Map<Session, Byte> picked = new HashMap<>();
    private final Map<Session, Table> sitting = new HashMap<>();

    private Casino(World world) {
        this.world = world;
    }

    static Casino register(StandInServer server) {
        Casino c = new Casino(server.world);
        server.on(61, c::pickGame);
        server.on(6, c::rooms);
        server.on(7, c::tables);
        server.on(8, c::sit);
        server.on(9, c::chat);
        server.on(11, c::kick);
        server.on(15, c::leave);
        server.on(16, c::ready);
        server.on(18, c::password);
        server.on(19, c::bet);
        server.on(20, c::start);
        server.on(56, c::seats);
        server.on(-96, c::leaveHub);
        server.on(-102, c::transfer);
        server.on(34, c::info);
        Gems.images();
        for (int id : new int[] {21, 24, 49, 53, 63, 64, 65, 67}) {
            server.on(id, (s, in) -> c.move(s, (byte) id, in));
        }
        return c;
    }

    private Table table(byte game, byte room, byte number) {
        return tables.computeIfAbsent(game << 16 | (room & 255) << 8 | (number & 255), k -> new Table(game, room, number));
    }

    /** 61 [b icon]: the game of the hub's icon, sent back as RoomPacketHandler reads it (61 [b game]). */
    void pickGame(Session s, DataInputStream in) throws IOException {
        byte icon = in.readByte();
        if (s.account == null || icon < 0 || icon >= GAMES.length) {
            return;
        }
        picked.put(s, GAMES[icon]);
        s.send(new Out(61).b(GAMES[icon]));
    }

    /** 6 []: the rooms of the picked game: {b class, b room, b 0, b fullness 0..3}. */
    void rooms(Session s, DataInputStream in) {
        Byte game = picked.get(s);
        if (game == null) {
            return;
        }
        Out p = new Out(6);
        for (int room = 0; room < ROOMS; room++) {
            int seated = 0;
            for (int t = 0; t < TABLES; t++) {
                seated += table(game, (byte) room, (byte) t).seated();
            }
            // fullness: 0 empty, 1 a few, 2 half, 3 nearly full
            p.b(room / 2).b(room).b(0).b(Math.min(3, (4 * seated + TABLES * seatsOf(game) - 1) / (TABLES * seatsOf(game))));
        }
        s.send(p);
    }

    /** 7 [b room]: the room's tables: b room, {b table, b seats << 4 | seated, b flags, i bet}. */
    void tables(Session s, DataInputStream in) throws IOException {
        byte room = in.readByte();
        Byte game = picked.get(s);
        if (game == null || room < 0 || room >= ROOMS) {
            return;
        }
        s.send(tableList(game, room));
    }

    private Out tableList(byte game, byte room) {
        Out p = new Out(7).b(room);
        for (int n = 0; n < TABLES; n++) {
            Table t = table(game, room, (byte) n);
            p.b(n).b(t.open << 4 | t.seated()).b((t.password.isEmpty() ? 0 : 1) | (t.round != null ? 2 : 0)).i(t.bet);
        }
        return p;
    }

    /**
     * 8 [b room, b table, U password]: sits down at the first free seat. The player gets the table
     * (8), the others the new player (12). A wrong password, a full or running table, or too few xu
     * for the bet is refused with a notice (-9).
     */
    void sit(Session s, DataInputStream in) throws IOException {
        byte room = in.readByte();
        byte number = in.readByte();
        String password = in.readUTF();
        Byte game = picked.get(s);
        if (game == null || room < 0 || room >= ROOMS || number < 0 || number >= TABLES) {
            return;
        }
        Table t = table(game, room, number);
        String refusal = !t.password.isEmpty() && !t.password.equals(password) ? WRONG_PASSWORD
                : t.round != null ? PLAYING
                : t.seated() >= t.open ? TABLE_FULL
                : s.account.money < t.bet ? NOT_ENOUGH : null;
        if (refusal != null) {
            s.send(new Out(-9).u(refusal));
            return;
        }
        leaveTable(s);
        int seat = 0;
        while (t.seats[seat] != null) {
            seat++;
        }
        t.seats[seat] = s;
        t.ready[seat] = false;
        if (t.owner == -1) {
            t.owner = s.account.id;
        }
        sitting.put(s, t);
        StandInServer.log(s.account.name + " sits at table " + number + " of room " + room + " (game " + game + "), seat " + seat);
        s.send(snapshot(t));
        Account a = s.account;
        Out joined = new Out(12).b(seat).i(a.id).u(a.name).i(a.money).b(a.items.size());
        for (Account.Item item : a.items) {
            joined.s(item.index);
        }
        t.send(joined.i(a.exp).s(a.iconSlot), s);
    }

    /**
     * 34 [i id] (the table menu's "Chọn"): that player's info, as ServerMessageHandler2 reads it:
     * i id, U name, i money, s level, i experience, then four of the account's stats (-4's A, B,
     * E, C), which the client shows as attack, defence, speed and luck; i -1: nobody has that id.
     */
    void info(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        for (Account a : world.accounts.values()) {
            if (a.id == id) {
                byte[] r = a.resourceStats;
                s.send(new Out(34).i(id).u(a.name).i(a.money).s(a.level).i(a.exp).i(r[2]).i(r[3]).i(r[4]).i(r[5]));
                return;
            }
        }
        s.send(new Out(34).i(-1));
    }

    /** 8 as RoomPacketHandler reads it: room, table, owner, bet, then every seat (i -1: empty). */
    static Out snapshot(Table t) {
        Out p = new Out(8).b(t.room).b(t.number).i(t.owner).i(t.bet);
        for (int i = 0; i < t.seats.length; i++) {
            Session s = t.seats[i];
            if (s == null) {
                p.i(-1);
                continue;
            }
            Account a = s.account;
            p.i(a.id).u(a.name).i(a.money).b(a.items.size());
            for (Account.Item item : a.items) {
                p.s(item.index);
            }
            p.i(a.exp).z(t.ready[i]).s(a.iconSlot);
        }
        return p;
    }

    /** The table the player sits at, when the packet's room and table bytes name it. */
    private Table at(Session s, DataInputStream in) throws IOException {
        byte room = in.readByte();
        byte number = in.readByte();
        Table t = sitting.get(s);
        return t != null && t.room == room && t.number == number ? t : null;
    }

    /** 9 [room, table, U text]: the others see it over the speaker (9 [room, table, i id, U text]). */
    void chat(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        String text = in.readUTF();
        if (t != null) {
            t.send(t.out(9).i(s.account.id).u(text), s);
        }
    }

    /** 16 [room, table, z ready] → 16 [i id, z ready] to the table. */
    void ready(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        boolean ready = in.readBoolean();
        if (t == null || t.round != null) {
            return;
        }
        t.ready[t.seatOf(s)] = ready;
        t.send(new Out(16).i(s.account.id).z(ready), null);
    }

    /** 19 [room, table, i bet] from the owner: the table's new bet (19 [room, table, i bet]); no seated player may have fewer xu. */
    void bet(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        int bet = in.readInt();
        if (t == null || t.owner != s.account.id || t.round != null || bet < 0) {
            return;
        }
        for (Session other : t.seats) {
            if (other != null && other.account.money < bet) {
                s.send(new Out(-9).u(BET_TOO_HIGH));
                return;
            }
        }
        t.bet = bet;
        Arrays.fill(t.ready, false);
        t.send(t.out(19).i(bet), null);
    }

    /** 56 [room, table, b seats] from the owner: 2..4 seats open; the table is sent again (8). */
    void seats(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        byte open = in.readByte();
        if (t == null || t.owner != s.account.id || t.round != null || open < 2 || open > t.seats.length || open < t.seated()) {
            return;
        }
        t.open = open;
        t.send(snapshot(t), null);
    }

    /** 18 [room, table, U password] from the owner: joining asks for it from now on ("" none). */
    void password(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        String password = in.readUTF();
        if (t != null && t.owner == s.account.id) {
            t.password = password;
        }
    }

    /** 11 [room, table, i id] from the owner: that player leaves the table; all see 11 [room, table, i id]. */
    void kick(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        int id = in.readInt();
        if (t == null || t.owner != s.account.id || id == s.account.id || t.round != null) {
            return;
        }
        for (Session other : t.seats) {
            if (other != null && other.account.id == id) {
                t.send(t.out(11).i(id), null);
                remove(t, other, false);
                return;
            }
        }
    }

    /** 15 [room, table]: the player leaves; the others see 14 [i id, i owner]. */
    void leave(Session s, DataInputStream in) throws IOException {
        if (at(s, in) != null) {
            leaveTable(s);
        }
    }

    /** The player leaves the table it sits at, if any (also when the connection closes). */
    void leaveTable(Session s) {
        Table t = sitting.get(s);
        if (t != null) {
            remove(t, s, true);
        }
    }

    private void remove(Table t, Session s, boolean tell) {
        int seat = t.seatOf(s);
        t.seats[seat] = null;
        t.ready[seat] = false;
        sitting.remove(s);
        if (t.round != null) {
            t.round.left(s);
        }
        if (t.owner == s.account.id) {
            t.owner = -1;
            for (Session other : t.seats) {
                if (other != null) {
                    t.owner = other.account.id;
                    break;
                }
            }
        }
        if (t.seated() == 0) {
            t.password = "";
            t.open = t.seats.length;
            t.bet = CLASS_BET[t.room / 2];
        } else if (tell) {
            t.send(new Out(14).i(s.account.id).i(t.owner), null);
        }
    }

    /**
     * 20 [room, table] from the owner: with two players or more, all the others ready and every
     * player able to pay the bet, the table's game deals.
     */
    void start(Session s, DataInputStream in) throws IOException {
        Table t = at(s, in);
        if (t == null || t.owner != s.account.id || t.round != null || t.seated() < 2) {
            return;
        }
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] != null && t.seats[i] != s && !t.ready[i]) {
                return;
            }
        }
        t.round = t.game == 3 ? new Cards(this, t) : t.game == 7 ? new Melds(this, t) : t.game == 21 ? new Gems(this, t) : new Dice(this, t);
        // the players are no longer ready (16 [i id, false]; the owner's wait for the start ends)
        for (Session player : t.seats) {
            if (player != null) {
                t.send(new Out(16).i(player.account.id).z(false), null);
            }
        }
        Arrays.fill(t.ready, false);
        StandInServer.log("table " + t.number + " of room " + t.room + " starts game " + t.game);
        t.round.start();
    }

    /** A move of the table's game (21, 24, 49, 53, 63, 64, 65, 67): handed to the round. */
    void move(Session s, byte type, DataInputStream in) throws IOException {
        Table t = at(s, in);
        if (t != null && t.round != null) {
            t.round.move(s, type, in);
        }
    }

    /** The round is over: the table waits for the next start. */
    void end(Table t) {
        t.round = null;
    }

    /** -96 []: the player leaves the hub: -96, then the city (-1 [9]). */
    void leaveHub(Session s, DataInputStream in) {
        leaveTable(s);
        picked.remove(s);
        s.send(new Out(-96));
        LoginCity.setState(s, 9);
    }

    /**
     * -102 [i amount]: moves xu from the account's farm into its main account, the money the
     * tables play for (as the farm tutorial tells: from the farm's account to the main one). More
     * than the farm has is refused (-9).
     */
    void transfer(Session s, DataInputStream in) throws IOException {
        int amount = in.readInt();
        Account a = s.account;
        if (a == null || amount <= 0) {
            return;
        }
        Farm.State farm = s.server.farm.farm(a);
        if (amount > farm.coins) {
            s.send(new Out(-9).u(TRANSFER_REFUSED));
            return;
        }
        farm.coins -= amount;
        a.money += amount;
        StandInServer.log(a.name + " moves " + amount + " xu from the farm: money " + a.money + ", farm " + farm.coins);
        s.send(new Out(-33).i(amount).b(1));
        s.send(new Out(-9).u(String.format(TRANSFERRED, dots(amount), dots(a.money), dots(farm.coins))));
    }

    /** 1234567 → "1.234.567", as the client writes money (CanvasAvatar.a). */
    static String dots(int value) {
        return String.format(java.util.Locale.ROOT, "%,d", value).replace(',', '.');
    }
}
