// Stand-in for the game server, not the real one: logging in and walking the city.
package standin;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Log in (-2 → -4 or -5), the state changes (-1), the state-8 layout (-11), and the city map:
 * entering an area (50), players arriving (51), moving (54), talking (55) and leaving (53).
 */
final class LoginCity {
    static final String WRONG_PASSWORD = "Sai mật khẩu.";

    private LoginCity() {
    }

    static void register(StandInServer server) {
        server.on(-1, LoginCity::changeState);
        server.on(-2, LoginCity::login);
        server.on(-11, LoginCity::layout);
        server.on(-70, LoginCity::ready);
        server.on(50, LoginCity::enterMap);
        server.on(54, LoginCity::move);
        server.on(55, LoginCity::say);
    }

    /**
     * -1 [b state]. Before login it is the client's own state (PacketSender.sendClientInfo).
     * After login it asks for a state: 8 (leave the map) and 9 (the city) are granted.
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
        } else if (state == 9) {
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
            // logged in elsewhere: that connection is closed
            a.session.close();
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
        // level, status slot, hasExtra and the xu it brings, no records
        return p.s(a.level).s(a.statusSlot).z(true).i(a.xu).b(0);
    }

    /** -11 []: the layout ScreenPacketHandler reads in state 8, from the stand-in's city. */
    static void layout(Session s, DataInputStream in) {
        int[] spawn = {World.SPAWN_COL * World.TILE, World.SPAWN_ROW * World.TILE};
        s.send(new Out(-11).b(1).s(spawn[0]).s(spawn[1])
                .s(World.CITY_WIDTH).s(World.CITY_HEIGHT).s(spawn[0]).s(spawn[1]).s(World.TILE)
                .b(0).i(0));
    }

    /** -70 [i userId]: the last packet after -4; the logged-in player is sent to the city. */
    static void ready(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        if (s.account != null && s.account.id == id && s.clientState != 9) {
            setState(s, 9);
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
        Account a = s.account;
        if (a == null) {
            return;
        }
        leaveArea(s);
        if (fx > 0 && fy > 0) {
            a.x = fx;
            a.y = fy;
        } else if (a.mapId != mapId) {
            int[] spawn = s.world.spawnPoint();
            a.x = spawn[0];
            a.y = spawn[1];
        }
        a.mapId = mapId;
        World.Area area = s.world.area(mapId, index);
        s.world.broadcast(area, null, arrival(a));
        area.players.add(s);
        s.area = area;
        s.send(mapReply(s, area));
    }

    /** 50 as ServerMessageHandler2 reads it: players of the area, no objects, no frames. */
    static Out mapReply(Session s, World.Area area) {
        Out p = new Out(50).b(area.mapId).b(area.index).s(s.account.x).s(s.account.y);
        p.b(area.players.size());
        for (Session other : area.players) {
            Account a = other.account;
            p.i(a.id).u(a.name).b(a.items.size());
            for (Account.Item item : a.items) {
                p.s(item.index);
            }
            p.s(a.x).s(a.y).b(a.iconSlot);
        }
        for (Session other : area.players) {
            p.b(other.account.rank);
        }
        for (Session other : area.players) {
            p.b(100 - other.account.maxLevel);
        }
        for (Session other : area.players) {
            p.s(other.account.auraSlot);
        }
        // no map objects (state 9 would cast them to Character), no effects, no frames
        p.b(0).b(0).s(0);
        if (s.clientState == 9) {
            for (Session other : area.players) {
                p.s(other.account.statusSlot);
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

    /** 54 [s x, s y, b action] → 54 [i id, s x, s y, b action] to the others in the area. */
    static void move(Session s, DataInputStream in) throws IOException {
        short x = in.readShort();
        short y = in.readShort();
        byte action = in.readByte();
        if (s.area == null) {
            return;
        }
        s.account.x = x;
        s.account.y = y;
        s.world.broadcast(s.area, s, new Out(54).i(s.account.id).s(x).s(y).b(action));
    }

    /** 55 [U text] → 55 [i id, U text] to the others in the area. */
    static void say(Session s, DataInputStream in) throws IOException {
        String text = in.readUTF();
        if (s.area == null) {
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
