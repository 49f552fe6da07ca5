// Stand-in for the game server, not the real one: private messages, relations and the friend list.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Private messages (-6) and their log (-23), relations between players (friend -20/-52 → -19;
 * marriage -53 and brotherhood -90, each asked and answered with the same id; the wedding 93),
 * the friend list (-18 → -81, its menu -81 → -23) and the buddies: the relations an account has,
 * as -4 lists them, added or removed with -101 and sent whole with -83.
 */
final class Social {
    /** The key the client keeps its friend list under (FriendListScreen.friendListKey). */
    static final String FRIEND_LIST = "friendlist";
    /** The friend list's own menu: option 0 shows the messages with the friend on the chosen row. */
    static final String[] FRIEND_MENU = {"Tin nhắn đã gửi"};
    /** The radial menu's "Làm mới" asks -83 [s 26, i -1]: the buddy list. */
    static final short BUDDY_LIST = 26;
    /** The character on the city map who weds an engaged pair (ItemWheelScreen.showMainMenu: id -100). */
    static final int OFFICIANT = -100;
    /** Buddy kinds (their icon value): friend, brother, spouse. */
    static final short FRIEND = 0;
    static final short BROTHER = 1;
    static final short SPOUSE = 2;

    /** One private message, as the log (-23) shows it. */
    private static final class Line {
        final Account from;
        final Account to;
        final String text;
        final String time;

        Line(Account from, Account to, String text) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = new SimpleDateFormat("HH:mm dd/MM").format(new Date());
        }
    }

    private final World world;
    private final List<Line> log = new ArrayList<>();
    /** Invitations waiting for an answer, by the invited account: who asked. */
    private final Map<Account, Account> friendAsked = new IdentityHashMap<>();
    private final Map<Account, Account> marriageAsked = new IdentityHashMap<>();
    private final Map<Account, Account> brotherAsked = new IdentityHashMap<>();

    private Social(World world) {
        this.world = world;
    }

    static void register(StandInServer server) {
        Social social = new Social(server.world);
        server.on(-6, social::privateMessage);
        server.on(-18, social::friendList);
        server.on(-81, social::listOption);
        server.on(-20, social::askFriend);
        server.on(-52, social::askFriend);
        server.on(-19, social::friendAnswer);
        server.on(-53, (s, in) -> social.relation(s, in, -53));
        server.on(-90, (s, in) -> social.relation(s, in, -90));
        server.on(93, social::wedding);
        server.on(-83, social::buddies);
        server.on(-22, social::profile);
    }

    private Account byId(int id) {
        for (Account a : world.accounts.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Account byName(String name) {
        return world.accounts.get(name);
    }

    private static void send(Account a, Out p) {
        if (a.session != null) {
            a.session.send(p);
        }
    }

    /** -9 [U text]: a notice the client shows in a message box. */
    private static void notice(Account a, String text) {
        send(a, new Out(-9).u(text));
    }

    /**
     * -6 [i to, U text] → -6 [i from, U from name, U text] to the addressee, who opens or updates
     * the thread with the sender; the line goes into the log either way.
     */
    void privateMessage(Session s, DataInputStream in) throws IOException {
        int id = in.readInt();
        String text = in.readUTF();
        Account to = byId(id);
        if (s.account == null || to == null) {
            return;
        }
        log.add(new Line(s.account, to, text));
        if (to.session == null) {
            notice(s.account, to.name + " đang vắng mặt, tin nhắn sẽ được giữ lại.");
            return;
        }
        send(to, new Out(-6).i(s.account.id).u(s.account.name).u(text));
    }

    /** -18 []: the friend list (-81). */
    void friendList(Session s, DataInputStream in) {
        if (s.account != null) {
            s.send(friendListReply(s.account));
        }
    }

    /**
     * -81 as ServerMessageHandler2 reads it: U key, then what FriendListScreen.parseFriendList
     * reads for a list of players under the friend-list key: U title, i list id (the account's),
     * b type (1 players), b action, s n, n × {b k, k × s item, i id, s badge, s name icon,
     * s status icon (-1 none), U name, U status}, b m, m × {b option, U label}.
     */
    private Out friendListReply(Account a) {
        Out p = new Out(-81).u(FRIEND_LIST).u("Bạn bè").i(a.id).b(1).b(0).s(a.friends.size());
        for (Account.Friend f : a.friends) {
            Account friend = byName(f.name);
            p.b(friend.items.size());
            for (Account.Item item : friend.items) {
                p.s(item.index);
            }
            p.i(friend.id).s(-1).s(-1).s(-1).u(friend.name).u(friend.session != null ? "Đang chơi" : "Vắng mặt");
        }
        p.b(FRIEND_MENU.length);
        for (int i = 0; i < FRIEND_MENU.length; i++) {
            p.b(i).u(FRIEND_MENU[i]);
        }
        return p;
    }

    /**
     * -81 [i list id, b action, s row, b option]: an option of the friend list's menu on a row.
     * Option 0: the log (-23) of the messages between the account and that friend, repeated to
     * the end: {U sender, U text, U addressee, U time}.
     */
    void listOption(Session s, DataInputStream in) throws IOException {
        int listId = in.readInt();
        in.readByte();
        short row = in.readShort();
        byte option = in.readByte();
        Account a = s.account;
        if (a == null || listId != a.id || row < 0 || row >= a.friends.size() || option != 0) {
            return;
        }
        Account friend = byName(a.friends.get(row).name);
        Out p = new Out(-23);
        for (Line line : log) {
            if (line.from == a && line.to == friend || line.from == friend && line.to == a) {
                p.u(line.from.name).u(line.text).u(line.to.name).u(line.time);
            }
        }
        s.send(p);
    }

    /**
     * -20 or -52 [i id]: the account asks that player to be friends; the player gets -19 [i id,
     * U name, z, U text] and answers with -19.
     */
    void askFriend(Session s, DataInputStream in) throws IOException {
        Account to = byId(in.readInt());
        Account a = s.account;
        if (a == null || to == null || to == a) {
            return;
        }
        if (isFriend(a, to)) {
            notice(a, to.name + " đã là bạn của bạn.");
            return;
        }
        friendAsked.put(to, a);
        send(to, new Out(-19).i(a.id).u(a.name).z(false).u(a.name + " muốn kết bạn với bạn."));
    }

    private static boolean isFriend(Account a, Account b) {
        for (Account.Friend f : a.friends) {
            if (f.name.equals(b.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * -19 [i id, z yes]: the answer to that player's friend request; without a request, false
     * ends the friendship (the friend list's delete).
     */
    void friendAnswer(Session s, DataInputStream in) throws IOException {
        Account other = byId(in.readInt());
        boolean yes = in.readBoolean();
        Account a = s.account;
        if (a == null || other == null) {
            return;
        }
        if (friendAsked.get(a) == other) {
            friendAsked.remove(a);
            if (yes) {
                a.friends.add(new Account.Friend(other.name, FRIEND));
                other.friends.add(new Account.Friend(a.name, FRIEND));
                addBuddies(a, other, FRIEND);
                notice(other, a.name + " đã đồng ý kết bạn với bạn.");
            } else {
                notice(other, a.name + " đã từ chối lời mời kết bạn.");
            }
        } else if (!yes && isFriend(a, other)) {
            a.friends.removeIf(f -> f.name.equals(other.name));
            other.friends.removeIf(f -> f.name.equals(a.name));
            removeBuddy(a, other);
            removeBuddy(other, a);
        }
    }

    /**
     * -53 (marriage) or -90 (brotherhood) [b]: the answer 1 to the invitation the account got, or
     * else an invitation to the player of its area whose id ends in that byte (the client writes
     * the id as one byte). The invited player gets [b 0, U text] (yes/no); on yes both get
     * [b 1, U text] (shown as a message) and each other as a buddy.
     */
    void relation(Session s, DataInputStream in, int type) throws IOException {
        byte value = in.readByte();
        Account a = s.account;
        if (a == null) {
            return;
        }
        Map<Account, Account> asked = type == -53 ? marriageAsked : brotherAsked;
        Account from = asked.remove(a);
        if (from != null) {
            if (value == 1) {
                String text = type == -53 ? a.name + " và " + from.name + " đã đính hôn."
                        : a.name + " và " + from.name + " đã kết nghĩa anh em.";
                addBuddies(a, from, type == -53 ? SPOUSE : BROTHER);
                send(a, new Out(type).b(1).u(text));
                send(from, new Out(type).b(1).u(text));
            }
            return;
        }
        Account to = null;
        if (s.area != null) {
            for (Session other : s.area.players) {
                if (other != s && (byte) other.account.id == value) {
                    to = other.account;
                }
            }
        }
        if (to == null) {
            return;
        }
        if (type == -53 && (hasBuddy(a, SPOUSE) || hasBuddy(to, SPOUSE))) {
            send(a, new Out(type).b(1).u(hasBuddy(a, SPOUSE) ? "Bạn đã kết hôn." : to.name + " đã kết hôn."));
            return;
        }
        asked.put(to, a);
        send(to, new Out(type).b(0).u(type == -53 ? a.name + " cầu hôn bạn. Bạn có đồng ý không?"
                : a.name + " muốn kết nghĩa anh em với bạn. Bạn có đồng ý không?"));
    }

    /**
     * 93 [b first, b second]: the engaged pair asks for its wedding: everyone in the area gets
     * 93 [i first, i second].
     */
    void wedding(Session s, DataInputStream in) throws IOException {
        byte first = in.readByte();
        byte second = in.readByte();
        Account a = s.account;
        if (a == null || s.area == null || (byte) a.id != first) {
            return;
        }
        for (Account.Buddy b : a.buddies) {
            if (b.value == SPOUSE && (byte) b.id == second) {
                s.world.broadcast(s.area, null, new Out(93).i(a.id).i(b.id));
            }
        }
    }

    private static boolean hasBuddy(Account a, short kind) {
        for (Account.Buddy b : a.buddies) {
            if (b.value == kind) {
                return true;
            }
        }
        return false;
    }

    /** Each becomes the other's buddy: -101 [b 1, s id, U label, s value, b status]. */
    private static void addBuddies(Account a, Account b, short kind) {
        addBuddy(a, b, kind);
        addBuddy(b, a, kind);
    }

    private static void addBuddy(Account a, Account other, short kind) {
        Account.Buddy buddy = new Account.Buddy((short) other.id, other.name, kind, (byte) 1);
        a.buddies.add(buddy);
        send(a, new Out(-101).b(1).s(buddy.id).u(buddy.label).s(buddy.value).b(buddy.status));
    }

    /** The friend buddy goes: -101 [b 0, s id]. */
    private static void removeBuddy(Account a, Account other) {
        if (a.buddies.removeIf(b -> b.id == (short) other.id && b.value == FRIEND)) {
            send(a, new Out(-101).b(0).s(other.id));
        }
    }

    /** -83 [s code, i target]: code 26 with no target asks the buddy list: -83 [b n, n × {s id, U label, s value}]. */
    void buddies(Session s, DataInputStream in) throws IOException {
        short code = in.readShort();
        int target = in.readInt();
        if (s.account == null || code != BUDDY_LIST || target != -1) {
            return;
        }
        Out p = new Out(-83).b(s.account.buddies.size());
        for (Account.Buddy b : s.account.buddies) {
            p.s(b.id).u(b.label).s(b.value);
        }
        s.send(p);
    }

    /**
     * -22 [i id]: a player's profile, as ServerMessageHandler2 reads it: i id, b level,
     * b progress, the 5 stats (-4's order), i spouse id or -1 (then U name, b k, k × s item, U, s, b, b, U, s -1),
     * s the asker's level.
     */
    void profile(Session s, DataInputStream in) throws IOException {
        Account a = byId(in.readInt());
        if (s.account == null || a == null) {
            return;
        }
        byte[] r = a.resourceStats;
        Out p = new Out(-22).i(a.id).b(a.level).b(r[1]).b(r[2]).b(r[3]).b(r[4]).b(r[5]).b(r[6]);
        Account spouse = null;
        for (Account.Buddy b : a.buddies) {
            if (b.value == SPOUSE) {
                spouse = byId(b.id);
            }
        }
        if (spouse == null) {
            p.i(-1);
        } else {
            p.i(spouse.id).u(spouse.name).b(spouse.items.size());
            for (Account.Item item : spouse.items) {
                p.s(item.index);
            }
            p.u("").s(0).b(0).b(0).u("").s(-1);
        }
        s.send(p.s(s.account.level));
    }
}
