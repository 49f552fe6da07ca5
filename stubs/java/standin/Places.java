// Stand-in for the game server, not the real one: the places of the city that are not maps.
package standin;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * What the places of Maps answer when they are not maps (50 [place, -1]): the farm and the house
 * move the client to their state (-1 [10], -1 [11]), the ATM tells the balance (-9), the ticket
 * counter sells a fishing ticket (-33 to the buyer, 89 over the buyer to the others) or tells the
 * time it has left (89 countdown); a fishing spot starts fishing with a ticket (86). The world
 * map's menu asks for a friend's name (-55 → -60) to find them (-9) or go to their map (50).
 */
final class Places {
    static final int TICKET_PRICE = 100;
    static final int TICKET_SECONDS = 30 * 60;
    /** -55's kinds, echoed back in -60: go to a friend's map, find a friend. */
    static final byte GO_TO = 6;
    static final byte FIND = 3;

    private Places() {
    }

    static void register(StandInServer server) {
        server.on(86, Places::fish);
        server.on(-55, Places::askName);
        // -60's answer is read by Shop.typed, which hands the names typed here to named()
    }

    /** 50 [place, -1] for a place that is not a map: answered here (true), or false. */
    static boolean enter(Session s, byte place) {
        Account a = s.account;
        if (s.clientState == 11 && place != Maps.HOUSE_ROAD && Maps.get(place) != null) {
            // off the house road: that map, then the city's state (-1 [9]), which asks for it again
            LoginCity.enter(s, place, (byte) -1, (short) 0, (short) 0);
            LoginCity.setState(s, 9);
            return true;
        }
        switch (place) {
            case Maps.FARM:
            case Maps.FRIEND_FARM:
                LoginCity.leaveArea(s);
                LoginCity.setState(s, 10);
                return true;
            case Maps.HOUSE_ROAD:
            case 68:
            case 69:
            case 70:
                // the house is map 21 once the client is in its state (GameFlow state 11 asks 50 [21, 0])
                if (s.clientState == 11) {
                    return false;
                }
                LoginCity.leaveArea(s);
                LoginCity.setState(s, 11);
                return true;
            case Maps.ATM:
                s.send(stay(s));
                s.send(new Out(-9).u("Tài khoản của bạn: " + money(a.money) + " xu."));
                return true;
            case Maps.TICKETS:
                s.send(stay(s));
                sellTicket(s);
                return true;
            default:
                return false;
        }
    }

    /** 50 [b area, b -1, s 0]: the player stays on its map (map -1: no new objects), which ends the client's wait. */
    static Out stay(Session s) {
        return new Out(50).b(s.area == null ? 0 : s.area.index).b(-1).s(0);
    }

    /**
     * The ticket counter: with a ticket still valid, 89 [0, b delay, s seconds left, i owner,
     * i info, s sprite, s height] (no object of that owner on the map: the client shows the time
     * left); else a ticket for TICKET_PRICE: -33 [-price, 1] to the buyer and 89 [1, i buyer,
     * i -price] to the others in the area; too little money: -9.
     */
    static void sellTicket(Session s) {
        Account a = s.account;
        long now = System.currentTimeMillis();
        if (a.ticketUntil > now) {
            int left = (int) ((a.ticketUntil - now) / 1000);
            s.send(new Out(89).b(0).b(0).s(left).i(a.id).i(0).s(-1).s(0));
        } else if (a.money < TICKET_PRICE) {
            s.send(new Out(-9).u("Bạn không đủ tiền mua vé câu cá (" + money(TICKET_PRICE) + " xu)."));
        } else {
            a.money -= TICKET_PRICE;
            a.ticketUntil = now + TICKET_SECONDS * 1000L;
            StandInServer.log(a.name + " bought a fishing ticket, money " + a.money);
            s.send(new Out(-33).i(-TICKET_PRICE).b(1));
            if (s.area != null) {
                s.world.broadcast(s.area, s, new Out(89).b(1).i(a.id).i(-TICKET_PRICE));
            }
        }
    }

    /** 86 []: fishing from the spot the player sits on: 86 [true] with a ticket, else 86 [false, U why]. */
    static void fish(Session s, DataInputStream in) {
        Account a = s.account;
        if (a == null) {
            return;
        }
        Maps.MapDef map = Maps.get(a.mapId);
        int col = a.x / World.TILE;
        int row = a.y / World.TILE;
        boolean onSpot = map != null && col < map.width && row < map.height && map.cells[row * map.width + col] == 54;
        if (!onSpot) {
            s.send(new Out(86).z(false).u("Hãy ngồi vào chỗ câu cá."));
        } else if (a.ticketUntil <= System.currentTimeMillis()) {
            s.send(new Out(86).z(false).u("Bạn cần mua vé câu cá ở quầy vé."));
        } else {
            s.send(new Out(86).z(true));
        }
    }

    /** -55 [b kind, U text] from the world map's menu: -60 [i own id, b kind, U question, b 0] asks for a name. */
    static void askName(Session s, DataInputStream in) throws IOException {
        byte kind = in.readByte();
        in.readUTF();
        if (s.account == null || (kind != GO_TO && kind != FIND)) {
            return;
        }
        String question = kind == FIND ? "Tên người bạn cần tìm:" : "Đi đến chỗ của:";
        s.send(new Out(-60).i(s.account.id).b(kind).u(question).b(0));
    }

    /**
     * -60 [i id, b kind, U name]: the name typed. FIND tells where that player is (-9); GO_TO
     * enters that player's map and area (50). A name nobody plays under, or a player on no map,
     * gets -9.
     */
    static void named(Session s, byte kind, String name) {
        Account other = s.world.accounts.get(name);
        World.Area area = other == null || other.session == null ? null : other.session.area;
        if (area == null) {
            s.send(new Out(-9).u(name + " không có trên bản đồ nào."));
        } else if (kind == FIND) {
            s.send(new Out(-9).u(name + " đang ở " + Maps.get(area.mapId).name + "."));
        } else {
            LoginCity.enter(s, area.mapId, area.index, (short) (other.x + World.TILE), (short) other.y);
        }
    }

    /**
     * PH3 60 [b n, n × b]: the areas of the park, to pick one (50 [park, area]): the icon frame of
     * each is 0 for none (the client refuses it), else 1, 2 or 3 as it fills up.
     */
    static void areas(Session s, World.Area area) {
        if (area.mapId != Maps.PARK) {
            return;
        }
        Out p = new Out(60).b(20);
        for (int i = 0; i < 20; i++) {
            int players = i < Maps.PARK_AREAS ? s.world.area(area.mapId, (byte) i).players.size() : -1;
            p.b(players < 0 ? 0 : 1 + Math.min(2, players * 3 / World.AREA_CAPACITY));
        }
        s.send(p);
    }

    /** -8 [U]: the server's info line (the client shows it on the login form and the server list). */
    static void serverInfo(Session s) {
        int online = 0;
        for (Session other : s.world.sessions) {
            online += other.account != null ? 1 : 0;
        }
        s.send(new Out(-8).u("Máy chủ Thành phố: " + online + " người đang chơi."));
    }

    /**
     * The account logged in on another connection: the old one gets -10 [U text, z leave] (its
     * OK logs out) and no longer acts for the account.
     */
    static void loggedInElsewhere(Session old) {
        old.send(new Out(-10).u("Tài khoản của bạn vừa đăng nhập ở nơi khác.").z(true));
        LoginCity.leaveArea(old);
        old.account = null;
    }

    static String money(int value) {
        return String.format("%,d", value).replace(',', '.');
    }
}
