// Stand-in for the game server, not the real one: NPC menus, the shop, the bag, the lucky wheel and SMS top-up.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The city's NPCs and what they offer. Tapping an NPC (-61) opens its menu: the shopkeeper's is a
 * list of actions (-78): the two shelves (-49, bought with -24) and the bag (-47); the banker's is
 * the SMS top-up prompt (-54); the elder's is an option list (-59): a rich message (-58), a gift code prompt
 * (-60) and a named menu of gifts (-105 → -106). Items are used or worn (59), given (58), taken
 * off (-36); a lucky wheel ticket spins the wheel (-64). The password is changed with -62.
 */
final class Shop {
    /** NPC ids are above 2,000,000,000: the client sends -61 for them. */
    static final int SHOPKEEPER = 2000000001;
    static final int ELDER = 2000000002;
    static final int BANKER = 2000000003;

    /** Item types, as the client's item grids read the tag of -47. */
    static final byte WEAR = 0;
    static final byte USE = 1;
    static final byte GIFT = 26;
    static final byte WHEEL = 100;

    /** The shelves: -49's type is the index. */
    static final String[] SHELF_NAMES = {"Quần áo", "Vật phẩm"};
    static final short[][] SHELVES = {{25, 26, 27, 61, 63, 64}, {100, 101, 102, Fishing.ROD}};
    /** Bag items that are not clothes: their type. */
    static final short[] ITEM_IDS = {100, 101, 102};
    static final byte[] ITEM_TYPES = {WHEEL, GIFT, USE};

    /** The elder's gifts of the day (-105) and the gift code (-60) with its coins. */
    static final short[] GIFTS = {100, 101, 102};
    static final String GIFT_CODE = "AVATAR";
    static final int GIFT_CODE_COINS = 1000;
    /** What the wheel may give: coins and xp up to ten steps, one of these items. */
    static final int WHEEL_COIN_STEP = 100;
    static final int WHEEL_XP_STEP = 10;
    static final short[] WHEEL_PRIZES = {25, 61, 101, 102};

    /** The SMS top-up: the number and the text the phone sends; the stand-in never credits it. */
    static final String SMS_NUMBER = "sms://8785";

    /** One NPC of the city: id, name, worn parts, where it stands (pixels). */
    static final class Npc {
        final int id;
        final String name;
        final short[] items;
        final int x;
        final int y;

        Npc(int id, String name, short[] items, int col, int row) {
            this.id = id;
            this.name = name;
            this.items = items;
            this.x = col * World.TILE + World.TILE / 2;
            this.y = row * World.TILE + World.TILE / 2;
        }
    }

    /**
     * They stand in a row on the grass below the city's buildings (Maps): one standing by a
     * place's door would be offered with that place in the client's ring, not tapped at once.
     */
    static final Npc[] NPCS = {
        new Npc(SHOPKEEPER, "Cô Lan", new short[] {0, 4, 13, 23, 53}, World.SPAWN_COL - 3, World.SPAWN_ROW - 2),
        new Npc(ELDER, "Ông Tư", new short[] {0, 4, 12, 21, 61}, World.SPAWN_COL + 3, World.SPAWN_ROW - 2),
        new Npc(BANKER, "Anh Ba", new short[] {0, 4, 11, 22, 52}, World.SPAWN_COL, World.SPAWN_ROW - 2),
    };

    /** What the stand-in keeps of an account for these jobs: the bag, xp, gifts taken. */
    static final class Extra {
        final List<Account.Item> bag = new ArrayList<>();
        int xp;
        boolean giftTaken;
        boolean codeUsed;
    }

    private final Map<Account, Extra> extras = new IdentityHashMap<>();
    /** The gifts offered to a connection by its last -105, for its -106. */
    private final Map<Session, short[]> offered = new HashMap<>();

    private Shop() {
    }

    static void register(StandInServer server) {
        Shop shop = new Shop();
        server.on(-61, shop::tapNpc);
        server.on(-78, shop::shopkeeperAction);
        server.on(-59, shop::elderOption);
        server.on(-106, shop::takeGift);
        server.on(-60, shop::typed);
        server.on(-24, shop::buy);
        server.on(-47, shop::bag);
        server.on(59, shop::use);
        server.on(58, shop::give);
        server.on(-36, shop::takeOff);
        server.on(-64, shop::spin);
        server.on(-62, shop::changePassword);
    }

    Extra extra(Account a) {
        return extras.computeIfAbsent(a, k -> new Extra());
    }

    /** After the avatar entered an area: the NPCs of that map come on it (51, as players do). */
    static void showNpcs(Session s, World.Area area) {
        if (area.mapId != World.CITY_MAP) {
            return;
        }
        for (Npc npc : NPCS) {
            Out p = new Out(51).i(npc.id).u(npc.name).b(npc.items.length);
            for (short item : npc.items) {
                p.s(item);
            }
            s.send(p.s(npc.x).s(npc.y).b(-1).b(0).s(-1).s(-1));
        }
    }

    /** -61 [i id]: an NPC was tapped; its menu opens. */
    void tapNpc(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        if (s.account == null) {
            return;
        }
        if (id == SHOPKEEPER) {
            // -78: b 0 (no second text), i source, b type, U title, s n, n × {s action, U text},
            // then the source's id and 100 - its level, which the client reads after the list
            String[] actions = {"Mua quần áo", "Mua vật phẩm", "Kho đồ"};
            Out p = new Out(-78).b(0).i(SHOPKEEPER).b(0).u("Cô Lan: Chào bạn, bạn cần gì?").s(actions.length);
            for (int i = 0; i < actions.length; i++) {
                p.s(i).u(actions[i]);
            }
            s.send(p.i(SHOPKEEPER).b(0));
        } else if (id == ELDER) {
            // -59: i context, b type, b n, n × U, n × s, U name, U text, n × z (rows enabled)
            String[] options = {"Giới thiệu", "Nhập mã quà tặng", "Nhận quà hằng ngày"};
            Out p = new Out(-59).i(ELDER).b(0).b(options.length);
            for (String o : options) {
                p.u(o);
            }
            for (int i = 0; i < options.length; i++) {
                p.s(i);
            }
            p.u("Ông Tư").u("Chào cháu! Ông có thể giúp gì cho cháu?");
            for (int i = 0; i < options.length; i++) {
                p.z(true);
            }
            s.send(p);
        } else if (id == BANKER) {
            // -54: U title, U SMS text, U number; the stand-in never credits a top-up
            s.send(new Out(-54).u("Anh Ba: nạp 10.000 xu bằng tin nhắn AVATAR NAP " + s.account.name + " gửi 8785 (15.000đ)?")
                    .u("AVATAR NAP " + s.account.name).u(SMS_NUMBER));
        }
    }

    /** -78 [i source, b type, s action]: a row of the shopkeeper's menu. */
    void shopkeeperAction(Session s, DataInputStream in) throws IOException {
        int source = in.readInt();
        in.readByte();
        short action = in.readShort();
        if (s.account == null || source != SHOPKEEPER) {
            return;
        }
        switch (action) {
            case 0:
            case 1:
                // -49: b shelf, U title, s n, n × s item
                Out p = new Out(-49).b(action).u(SHELF_NAMES[action]).s(SHELVES[action].length);
                for (short item : SHELVES[action]) {
                    p.s(item);
                }
                s.send(p);
                break;
            case 2:
                sendBag(s);
                break;
            default:
                break;
        }
    }

    /** -59 [i context, b type, b row]: a row of the elder's option list. */
    void elderOption(Session s, DataInputStream in) throws IOException {
        int context = in.readInt();
        in.readByte();
        byte row = in.readByte();
        if (s.account == null || context != ELDER) {
            return;
        }
        if (row == 0) {
            // -58: b images, images × {s index, s length, PNG}, U title, U text (µindex,offset,overlapµ
            // places an image), b selected (-1: no OK button)
            byte[] portrait = Sprites.png(24 * s.scale, 32 * s.scale, 0xFFE0E0E0, 0xFF2040C0, 0xFFF2C8A0, 0xFFF0F0F0, 0xFF303030);
            s.send(new Out(-58).b(1).s(0).s(portrait.length).bytes(portrait).u("Ông Tư")
                    .u("Ông là người giữ quà của thành phố.µ0,0,0µMỗi ngày cháu được chọn một món quà, và có thể nhập mã quà tặng để nhận xu.")
                    .b(0));
        } else if (row == 1) {
            // -60: i id, b flag, U question, b button text
            s.send(new Out(-60).i(ELDER).b(1).u("Nhập mã quà tặng:").b(0));
        } else if (row == 2) {
            // -105: b n, n × {s item image, U name}
            offered.put(s, GIFTS);
            Out p = new Out(-105).b(GIFTS.length);
            for (short gift : GIFTS) {
                p.s(gift).u(Sprites.labelOf(gift));
            }
            s.send(p);
        }
    }

    /** -106 [b index]: the gift picked from the last -105; one a day. */
    void takeGift(Session s, DataInputStream in) throws IOException {
        byte index = in.readByte();
        short[] gifts = offered.remove(s);
        if (s.account == null || gifts == null || index < 0 || index >= gifts.length) {
            return;
        }
        Extra e = extra(s.account);
        if (e.giftTaken) {
            s.send(new Out(-9).u("Hôm nay cháu đã nhận quà rồi."));
            return;
        }
        e.giftTaken = true;
        e.bag.add(bagItem(gifts[index]));
        s.send(new Out(-9).u("Cháu nhận được " + Sprites.labelOf(gifts[index]) + ". Xem trong Kho đồ của cô Lan."));
    }

    /**
     * -60 [i id, b flag, U text]: the text typed into a -60 prompt; its id tells whose: the
     * elder's (a gift code) or the world map's menu (the player's own id: a name, Places.named).
     */
    void typed(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        byte flag = in.readByte();
        String text = in.readUTF().trim();
        if (s.account == null) {
            return;
        }
        if (id == ELDER) {
            giftCode(s, text);
        } else {
            Places.named(s, flag, text);
        }
    }

    /** The elder's gift code. */
    private void giftCode(Session s, String code) {
        Extra e = extra(s.account);
        if (!code.equalsIgnoreCase(GIFT_CODE)) {
            s.send(new Out(-9).u("Mã quà tặng \"" + code + "\" không đúng."));
        } else if (e.codeUsed) {
            s.send(new Out(-9).u("Mã quà tặng này cháu đã dùng rồi."));
        } else {
            e.codeUsed = true;
            s.account.money += GIFT_CODE_COINS;
            // -33 [i amount, b 1]: money added, shown over the avatar
            s.send(new Out(-33).i(GIFT_CODE_COINS).b(1));
            s.send(new Out(-58).b(0).u("Mã quà tặng").u("Cháu nhận được " + GIFT_CODE_COINS + " xu.").b(0));
        }
    }

    /** -24 [s item, b shelf]: buys an item; clothes are worn at once, other items go into the bag. */
    void buy(Session s, DataInputStream in) throws IOException {
        short item = in.readShort();
        byte shelf = in.readByte();
        Account a = s.account;
        if (a == null || shelf < 0 || shelf >= SHELVES.length || !contains(SHELVES[shelf], item)) {
            return;
        }
        int price = Sprites.priceOf(item);
        String name = Sprites.labelOf(item);
        if (a.money < price) {
            // -24 [s -1, U text]: refused
            s.send(new Out(-24).s(-1).u("Bạn không đủ tiền để mua " + name + " (" + price + " xu)."));
            return;
        }
        a.money -= price;
        boolean wear = bagItem(item).tag == WEAR;
        if (wear) {
            a.items.add(new Account.Item(item, (byte) 0, ""));
        } else {
            extra(a).bag.add(bagItem(item));
        }
        StandInServer.log(a.name + " bought " + name + " for " + price + ", money " + a.money);
        // -24 [s item, i money now, b 1 worn / 0 into the bag, U text]
        s.send(new Out(-24).s(item).i(a.money).b(wear ? 1 : 0)
                .u(wear ? "Bạn đã mua " + name + "." : "Bạn đã mua " + name + ". Xem trong Kho đồ."));
    }

    /** -47 [i target]: the bag, the items the avatar has but does not wear. */
    void bag(Session s, DataInputStream in) throws IOException {
        in.readInt();
        if (s.account != null) {
            sendBag(s);
        }
    }

    private void sendBag(Session s) {
        List<Account.Item> bag = extra(s.account).bag;
        // -47: s n, n × {s item, b type, U name}
        Out p = new Out(-47).s(bag.size());
        for (Account.Item item : bag) {
            p.s(item.index).b(item.tag).u(item.text);
        }
        s.send(p);
    }

    /**
     * 59 [i target, s item]: uses a bag item on the target (the avatar itself when it is its own
     * id). On another player it is a trade (Trao đổi): the item goes into their bag and both are
     * told (-9). Clothes are put on by the avatar; other items are used up and shown over the target.
     */
    void use(Session s, DataInputStream in) throws IOException {
        int target = in.readInt();
        short itemId = in.readShort();
        Account a = s.account;
        if (a == null) {
            return;
        }
        Account.Item item = find(extra(a).bag, itemId);
        if (item == null) {
            s.send(new Out(-9).u(Sprites.labelOf(itemId) + " không dùng được."));
            return;
        }
        extra(a).bag.remove(item);
        Account receiver = null;
        for (Account other : s.world.accounts.values()) {
            if (other.id == target && other != a) {
                receiver = other;
            }
        }
        if (receiver != null) {
            extra(receiver).bag.add(bagItem(itemId));
            StandInServer.log(a.name + " traded " + item.text + " to " + receiver.name);
            s.send(new Out(-9).u("Bạn đã trao " + item.text + " cho " + receiver.name + "."));
            if (receiver.session != null) {
                receiver.session.send(new Out(-9).u(a.name + " đã trao cho bạn " + item.text + ". Xem trong Kho đồ."));
            }
            if (s.area != null) {
                s.world.broadcast(s.area, null, new Out(59).i(a.id).i(target).s(itemId).s(0));
            }
        } else if (item.tag == WEAR) {
            a.items.add(new Account.Item(itemId, (byte) 0, ""));
            s.send(new Out(-24).s(itemId).i(a.money).b(1).u("Bạn đã mặc " + item.text + "."));
        } else if (s.area != null) {
            // 59 [i from, i to, s item, s value] to the area: the item over the target
            s.world.broadcast(s.area, null, new Out(59).i(a.id).i(target).s(itemId).s(0));
        }
    }

    /**
     * 58 [i target, s item, b count]: gives a bag item or a worn one to another avatar (into its
     * bag) or to an NPC; the area sees it (58), and a worn one come off the giver (-36).
     */
    void give(Session s, DataInputStream in) throws IOException {
        int target = in.readInt();
        short itemId = in.readShort();
        byte count = in.readByte();
        Account a = s.account;
        if (a == null) {
            return;
        }
        Account.Item item = find(extra(a).bag, itemId);
        boolean worn = false;
        if (item != null) {
            extra(a).bag.remove(item);
        } else {
            item = find(a.items, itemId);
            if (item == null) {
                return;
            }
            a.items.remove(item);
            worn = true;
        }
        for (Account other : s.world.accounts.values()) {
            if (other.id == target) {
                extra(other).bag.add(bagItem(itemId));
            }
        }
        StandInServer.log(a.name + " gave " + Sprites.labelOf(itemId) + " to " + target);
        if (s.area != null) {
            // 58 [i from, i to, s item, i amount, b kind]
            s.world.broadcast(s.area, null, new Out(58).i(a.id).i(target).s(itemId).i(count).b(0));
            if (worn) {
                s.world.broadcast(s.area, null, new Out(-36).i(a.id).s(itemId));
            }
        }
    }

    /** -36 [s item, b flag]: a worn item is taken off and thrown away; the others see it go (-36). */
    void takeOff(Session s, DataInputStream in) throws IOException {
        short itemId = in.readShort();
        in.readByte();
        Account a = s.account;
        Account.Item item = a == null ? null : find(a.items, itemId);
        if (item == null) {
            return;
        }
        a.items.remove(item);
        StandInServer.log(a.name + " took off " + Sprites.labelOf(itemId));
        if (s.area != null) {
            s.world.broadcast(s.area, s, new Out(-36).i(a.id).s(itemId));
        }
    }

    /**
     * -64 [s wheel (the ticket's item id), s pull]: uses up a ticket; the wheel gives coins, xp
     * and an item, drawn with the world's random, and everyone in the area sees them (-64).
     */
    void spin(Session s, DataInputStream in) throws IOException {
        short wheel = in.readShort();
        in.readShort();
        Account a = s.account;
        if (a == null) {
            return;
        }
        Extra e = extra(a);
        Account.Item ticket = find(e.bag, wheel);
        if (ticket == null || ticket.tag != WHEEL) {
            s.send(new Out(-9).u("Bạn không có vé quay."));
            return;
        }
        e.bag.remove(ticket);
        int coins = WHEEL_COIN_STEP * (1 + s.world.random.nextInt(10));
        int xp = WHEEL_XP_STEP * (1 + s.world.random.nextInt(10));
        short prize = WHEEL_PRIZES[s.world.random.nextInt(WHEEL_PRIZES.length)];
        a.money += coins;
        e.xp += xp;
        e.bag.add(bagItem(prize));
        StandInServer.log(a.name + " spun the wheel: " + coins + " xu, " + xp + " xp, " + Sprites.labelOf(prize));
        // -64 [i actor, s wheel, b n, n × {b kind; 1: s item, b count; 2: i coins; 3: i xp}]
        Out p = new Out(-64).i(a.id).s(wheel).b(3).b(2).i(coins).b(3).i(xp).b(1).s(prize).b(1);
        if (s.area != null) {
            s.world.broadcast(s.area, null, p);
        } else {
            s.send(p);
        }
    }

    /** -62 [U current password, U new password]. */
    void changePassword(Session s, DataInputStream in) throws IOException {
        String current = in.readUTF();
        String next = in.readUTF();
        Account a = s.account;
        if (a == null) {
            return;
        }
        if (!a.password.equals(current)) {
            s.send(new Out(-9).u("Mật khẩu hiện tại không đúng."));
            return;
        }
        a.password = next;
        StandInServer.log(a.name + " changed the password");
        s.send(new Out(-9).u("Đổi mật khẩu thành công."));
    }

    /** The bag entry of an item: clothes are worn (type 0), the rest by ITEM_TYPES (a gift is a layered part: ReportAction takes one). */
    private static Account.Item bagItem(short id) {
        byte type = WEAR;
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (ITEM_IDS[i] == id) {
                type = ITEM_TYPES[i];
            }
        }
        return new Account.Item(id, type, Sprites.labelOf(id));
    }

    private static Account.Item find(List<Account.Item> items, short id) {
        for (Account.Item item : items) {
            if (item.index == id) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(short[] items, short id) {
        for (short item : items) {
            if (item == id) {
                return true;
            }
        }
        return false;
    }
}
