// Stand-in for the game server, not the real one: logging in and walking the city.
package standin;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Log in (-2 → -4 or -5), the state changes (-1), the state-8 layout (-11) and sprite data, making
 * the avatar of a new account (-35), the world map (-92, -107), and the city map: its cells (-94),
 * entering an area (50), players arriving (51), moving (54), talking (55) and leaving (53).
 */
final class LoginCity {
    static final String WRONG_PASSWORD = "Sai mật khẩu.";

    private LoginCity() {
    }

    static void register(StandInServer server) {
        server.on(-1, LoginCity::changeState);
        server.on(-2, LoginCity::login);
        server.on(-17, LoginCity::clientInfo);
        server.on(-11, LoginCity::layout);
        server.on(-70, LoginCity::ready);
        server.on(-35, LoginCity::createAvatar);
        server.on(-92, LoginCity::worldMap);
        server.on(-107, LoginCity::pickPlace);
        server.on(-94, LoginCity::cells);
        server.on(50, LoginCity::enterMap);
        server.on(54, LoginCity::move);
        server.on(55, LoginCity::say);
    }

    /**
     * -1 [b state]. Before login it is the client's own state (PacketSender.sendClientInfo).
     * After login it asks for a state: 8 (leave the map), 9 (the city), 11 (the house) and 3 (the
     * mini-game hub) are granted.
     */
    static void changeState(Session s, DataInputStream in) throws IOException {
        byte state = in.readByte();
        if (s.account == null) {
            s.clientState = state;
            return;
        }
        if (state == 8) {
            leaveArea(s);
            setState(s, state);
        } else if (state == 9 || state == 11) {
            setState(s, state);
        } else if (state == 3) {
            // the mini-game hub: the avatar leaves the map
            leaveArea(s);
            setState(s, state);
        }
    }

    static void setState(Session s, int state) {
        s.clientState = (byte) state;
        s.send(new Out(-1).b(state));
    }

    /** -2 [U name, U password, U version]: a new name registers; a known one must match its password. */
    static void login(Session s, DataInputStream in) throws IOException {
        String name = in.readUTF();
        String password = in.readUTF();
        in.readUTF();
        Account a = s.world.accounts.get(name);
        if (a == null) {
            a = s.world.register(name, password);
            StandInServer.log("registered " + name + " as " + a.id);
        } else if (!a.password.equals(password)) {
            s.send(new Out(-5).u(WRONG_PASSWORD));
            return;
        }
        if (a.session != null && a.session != s) {
            // logged in elsewhere: that connection is told so and logged out (-10 with the leave flag)
            Places.loggedInElsewhere(a.session);
        }
        a.session = s;
        s.account = a;
        s.send(loginReply(a));
    }

    /** -4, field by field as ServerMessageHandler2 reads it while no state handler is set. */
    static Out loginReply(Account a) {
        Out p = new Out(-4).i(a.id).b(a.items.size());
        for (Account.Item item : a.items) {
            p.s(item.index);
        }
        byte[] r = a.resourceStats;
        p.b(a.tier).b(r[0]).b(r[1]).i(a.money).b(r[2]).b(r[3]).b(r[4]).b(r[5]).b(r[6]);
        p.i(a.stamina).b(a.iconSlot);
        for (Account.Item item : a.items) {
            p.b(item.tag).u(item.text);
        }
        p.s(a.auraSlot).b(a.friends.size());
        for (Account.Friend f : a.friends) {
            p.u(f.name).s(f.value);
        }
        p.b(a.buddies.size());
        for (Account.Buddy b : a.buddies) {
            p.s(b.id).u(b.label).s(b.value);
        }
        // spectating, then the buddies' status bytes and screen mode 0 (both read when bytes are left)
        p.z(false);
        for (Account.Buddy b : a.buddies) {
            p.b(b.status);
        }
        p.b(0);
        // level, status slot, no hasExtra (ChatState.limitLevel: the account plays with its money, xu, not lượng), no records
        return p.s(a.level).s(a.statusSlot).z(false).b(0);
    }

    /**
     * -17 [b provider, i memory KB, U platform, i 1024, i width, i height, z, b scale - 1]: the
     * device; the images sent later are drawn at its scale.
     */
    static void clientInfo(Session s, DataInputStream in) throws IOException {
        in.readByte();
        in.readInt();
        in.readUTF();
        in.readInt();
        in.readInt();
        in.readInt();
        in.readBoolean();
        s.scale = in.readByte() + 1;
    }

    /**
     * -11 []: the layout ScreenPacketHandler reads in state 8, from the stand-in's city, then the
     * sprite data (part table and sprite objects).
     */
    static void layout(Session s, DataInputStream in) {
        int[] spawn = {World.SPAWN_COL * World.TILE, World.SPAWN_ROW * World.TILE};
        s.send(new Out(-11).b(1).s(spawn[0]).s(spawn[1])
                .s(World.CITY_WIDTH).s(World.CITY_HEIGHT).s(spawn[0]).s(spawn[1]).s(World.TILE)
                .b(0).i(0));
        Sprites.sendCatalogue(s);
        House.sendCatalogue(s);
        s.loading = true;
    }

    /**
     * -70 [i userId]: the last packet after -4. When the data was asked for (-11) and sent, the
     * client is sent home (-1 [8]): there it makes its avatar, or asks for the city (-1 [9]).
     */
    static void ready(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        if (s.account != null && s.account.id == id && s.loading) {
            s.loading = false;
            setState(s, 8);
        }
    }

    /**
     * -35 [b gender, b n, n × s item]: the avatar of a new account, as MenuScreen built it. It is
     * taken when the account has none yet and every item is a part of that gender, with a body,
     * a shirt and hair (categories 10, 20, 50): -35 [true], then the city (-1 [9]); else -35 [false].
     */
    static void createAvatar(Session s, DataInputStream in) throws IOException {
        byte gender = in.readByte();
        short[] items = new short[in.readByte()];
        for (int i = 0; i < items.length; i++) {
            items[i] = in.readShort();
        }
        Account a = s.account;
        if (a == null) {
            return;
        }
        boolean ok = a.items.isEmpty();
        int categories = 0;
        for (short item : items) {
            byte category = Sprites.categoryOf(item);
            ok &= Sprites.isPart(item, category, gender);
            categories |= category == 10 ? 1 : category == 20 ? 2 : category == 50 ? 4 : 0;
        }
        ok &= categories == 7;
        if (ok) {
            for (short item : items) {
                a.items.add(new Account.Item(item, (byte) 0, ""));
            }
            StandInServer.log("avatar of " + a.name + ": " + a.items.size() + " items");
        }
        s.send(new Out(-35).z(ok));
        if (ok) {
            setState(s, 9);
        }
    }

    /** World map of the stand-in, in tiles of 16 unscaled pixels: grass, and a road to the city. */
    static final int WORLD_WIDTH = 60;
    static final int WORLD_HEIGHT = 40;
    /** Where the areas of Maps.areas() stand on the world map (column, row), in their order. */
    static final int[][] WORLD_PLACES = {{30, 20}, {50, 8}, {40, 12}, {12, 10}, {14, 31}, {26, 33}, {40, 34}, {48, 26}};

    /**
     * -92 [] (state 9 with no map yet): the world map, as ServerMessageHandler2 reads it: b slot,
     * i length + PNG tile strip (16 × scale square tiles in one column), i n, b width, n × b tile,
     * b places, places × {b map id, s marker sprite, U name, b column, b row}.
     */
    static void worldMap(Session s, DataInputStream in) {
        int tile = 16 * s.scale;
        byte[] png = Sprites.png(tile, 2 * tile, 0xFF58A848, 0xFFB0A080);
        Out p = new Out(-92).b(0).i(png.length).bytes(png).i(WORLD_WIDTH * WORLD_HEIGHT).b(WORLD_WIDTH);
        for (int row = 0; row < WORLD_HEIGHT; row++) {
            for (int col = 0; col < WORLD_WIDTH; col++) {
                p.b(row == WORLD_HEIGHT / 2 ? 1 : 0);
            }
        }
        java.util.List<Maps.MapDef> areas = Maps.areas();
        p.b(areas.size());
        for (int i = 0; i < areas.size(); i++) {
            Maps.MapDef area = areas.get(i);
            p.b(area.id).s(Sprites.MARKER).u(area.name).b(WORLD_PLACES[i][0]).b(WORLD_PLACES[i][1]);
        }
        s.send(p);
        Places.serverInfo(s);
    }

    /** -107 [b slot, s map id]: a place picked on the world map; the avatar enters that map. */
    static void pickPlace(Session s, DataInputStream in) throws IOException {
        in.readByte();
        short mapId = in.readShort();
        Maps.MapDef map = Maps.get(mapId);
        if (s.account != null && map != null && map.area) {
            // the world map is travelled by bus: the avatar gets off at the area's bus stop
            int[] stop = Maps.arrival(map, Maps.BUS_STOP, s.world);
            enter(s, (byte) mapId, (byte) -1, (short) stop[0], (short) stop[1]);
        }
    }

    /**
     * -94 [b map]: the cells of a map of Maps as Board.loadStage reads them: b map, s width, s
     * height, tile indexes, cell types (80 floor, 88 blocked, places), b background (-1 none),
     * s length + PNG tile strip (one band of World.TILE × scale pixels per tile, top to bottom).
     */
    static void cells(Session s, DataInputStream in) throws IOException {
        Maps.MapDef map = Maps.get(in.readByte());
        if (map == null) {
            return;
        }
        int tile = World.TILE * s.scale;
        byte[] strip = Sprites.png(tile, tile * Maps.TILE_COLOURS.length, Maps.TILE_COLOURS);
        s.send(new Out(-94).b(map.id).s(map.width).s(map.height).bytes(map.tiles).bytes(map.cells)
                .b(-1).s(strip.length).bytes(strip));
        if (s.area != null && map.area) {
            Effects.arrived(s, s.area);
        }
    }

    /**
     * 50 [b map, b area, s fx, s fy]: the avatar enters the area (-1: the first with room) at
     * (fx, fy) when given, else where it stood on that map, else near the spawn tile.
     */
    static void enterMap(Session s, DataInputStream in) throws IOException {
        byte mapId = in.readByte();
        byte index = in.readByte();
        short fx = in.readShort();
        short fy = in.readShort();
        if (s.account != null && !Places.enter(s, mapId) && Maps.get(mapId) != null) {
            enter(s, mapId, index, fx, fy);
        }
    }

    static void enter(Session s, byte mapId, byte index, short fx, short fy) {
        Account a = s.account;
        House.leave(s);
        leaveArea(s);
        if (fx > 0 && fy > 0) {
            a.x = fx;
            a.y = fy;
        } else if (a.mapId != mapId) {
            int[] spawn = Maps.arrival(Maps.get(mapId), a.mapId, s.world);
            a.x = spawn[0];
            a.y = spawn[1];
        }
        a.mapId = mapId;
        World.Area area = s.world.area(mapId, index);
        s.world.broadcast(area, null, arrival(a));
        area.players.add(s);
        s.area = area;
        s.send(mapReply(s, area));
        if (index < 0) {
            Places.areas(s, area);
        }
        Shop.showNpcs(s, area);
    }

    /**
     * 50 as ServerMessageHandler2 reads it: b area (read as the panel type, unused), b map, s x,
     * s y (skipped), the players of the area, no objects, no effects, no frames.
     */
    static Out mapReply(Session s, World.Area area) {
        Out p = new Out(50).b(area.index).b(area.mapId).s(s.account.x).s(s.account.y);
        java.util.List<Maps.Npc> npcs = Maps.get(area.mapId).npcs;
        p.b(area.players.size() + npcs.size());
        for (Session other : area.players) {
            Account a = other.account;
            p.i(a.id).u(a.name).b(a.items.size());
            for (Account.Item item : a.items) {
                p.s(item.index);
            }
            p.s(a.x).s(a.y).b(a.iconSlot);
        }
        for (Maps.Npc npc : npcs) {
            p.i(npc.id).u(npc.name).b(npc.items.length);
            for (short item : npc.items) {
                p.s(item);
            }
            p.s(npc.col * World.TILE + World.TILE / 2).s(npc.row * World.TILE + World.TILE / 2).b(-1);
        }
        for (Session other : area.players) {
            p.b(other.account.rank);
        }
        for (Maps.Npc npc : npcs) {
            p.b(0);
        }
        for (Session other : area.players) {
            p.b(100 - other.account.maxLevel);
        }
        for (Maps.Npc npc : npcs) {
            p.b(0);
        }
        for (Session other : area.players) {
            p.s(other.account.auraSlot);
        }
        for (Maps.Npc npc : npcs) {
            p.s(-1);
        }
        // no map objects (state 9 would cast them to Character), no effects, no frames
        p.b(0).b(0).s(0);
        if (s.clientState == 9) {
            for (Session other : area.players) {
                p.s(other.account.statusSlot);
            }
            for (Maps.Npc npc : npcs) {
                p.s(-1);
            }
        }
        return p;
    }

    /** 51, as PacketHandler3.readRoomData reads it; its two shorts after the items are x and y. */
    static Out arrival(Account a) {
        Out p = new Out(51).i(a.id).u(a.name).b(a.items.size());
        for (Account.Item item : a.items) {
            p.s(item.index);
        }
        return p.s(a.x).s(a.y).b(a.iconSlot).b(100 - a.maxLevel).s(a.auraSlot).s(a.statusSlot);
    }

    /** 54 [s x, s y, b action] → 54 [i id, s x, s y, b action] to the others in the area (or in the house). */
    static void move(Session s, DataInputStream in) throws IOException {
        short x = in.readShort();
        short y = in.readShort();
        byte action = in.readByte();
        if (s.area == null) {
            House.move(s, x, y, action);
            return;
        }
        s.account.x = x;
        s.account.y = y;
        StandInServer.log(s.account.name + " at " + x + "," + y + " on map " + s.area.mapId);
        s.world.broadcast(s.area, s, new Out(54).i(s.account.id).s(x).s(y).b(action));
    }

    /** 55 [U text] → 55 [i id, U text] to the others in the area (or in the house). */
    static void say(Session s, DataInputStream in) throws IOException {
        String text = in.readUTF();
        if (s.area == null) {
            House.say(s, text);
            return;
        }
        s.world.broadcast(s.area, s, new Out(55).i(s.account.id).u(text));
    }

    /** Takes the avatar off its area; the others there get 53 [i id]. */
    static void leaveArea(Session s) {
        World.Area area = s.area;
        if (area == null) {
            return;
        }
        area.players.remove(s);
        s.area = null;
        s.world.broadcast(area, null, new Out(53).i(s.account.id));
    }
}
