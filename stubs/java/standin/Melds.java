// Stand-in for the game server, not the real one: the meld card game (game 7) of the casino tables.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The meld card game as GameRoom and ScenePacketHandler play it (a card is a byte: rank card / 4,
 * suit card % 4). Each player gets nine cards (20 [room, table, b seconds, 9 × b, i first,
 * i deck]) from World's random; the first gets a tenth (63 [room, table, b card]) and throws.
 * A throw (21 [room, table, b card]) goes to all (21 [room, table, i player, i next, b card,
 * b 0]); the next player draws from the deck (63 → 63 [room, table, b card] to them, 49 [room,
 * table, i player, i deck] to all) or eats the card just thrown with cards of the hand that make
 * a meld with it (64 [room, table, cards, b card] → 64 [room, table, i player, z ok, b card,
 * b 0]), then throws. After ROUNDS throws each, the players in turn lay their melds down
 * (68 [room, table, b 2]; 65 [room, table, cards] → 65 [room, table, i player, z true, z false,
 * 4 × i 0, cards]; none: 65 [room, table, i player, z false, z true]) and add cards to the melds
 * on the table (67 [room, table, cards] → 67 [room, table, z ok, b card]; none ends the turn).
 * Then the points of the cards left in each hand decide (51 [room, table, 4 × i id, 4 × i xu,
 * the cards left per seat, -1 between seats]): the fewest points win the others' bets, and a
 * player with no meld laid down counts as the worst.
 */
final class Melds implements Casino.Round {
    static final int TURN_SECONDS = 30;
    static final int CARDS = 9;
    static final int ROUNDS = 4;
    static final byte TAKE = 0;
    static final byte THROW = 1;
    static final byte LAY_DOWN = 2;
    static final byte ADD = 3;
    static final int WIN_EXP = 20;
    static final int LOSE_EXP = 5;

    private final Casino casino;
    private final Casino.Table t;
    private final List<Byte> deck = new ArrayList<>();
    private final List<List<Byte>> hands = new ArrayList<>();
    private final List<List<byte[]>> melds = new ArrayList<>();
    private final boolean[] playing;
    private final int[] throwsMade;
    private int turn;
    private byte phase = THROW;
    private int first;
    private byte lastThrown = -1;
    /** Players who laid down and added: laying goes round once from the first player. */
    private int laid;

    Melds(Casino casino, Casino.Table t) {
        this.casino = casino;
        this.t = t;
        playing = new boolean[t.seats.length];
        throwsMade = new int[t.seats.length];
    }

    @Override
    public void start() {
        for (int card = 0; card < 52; card++) {
            deck.add((byte) card);
        }
        Collections.shuffle(deck, casino.world.random);
        List<Integer> seated = new ArrayList<>();
        for (int seat = 0; seat < t.seats.length; seat++) {
            hands.add(new ArrayList<>());
            melds.add(new ArrayList<>());
            if (t.seats[seat] != null) {
                playing[seat] = true;
                seated.add(seat);
                for (int i = 0; i < CARDS; i++) {
                    hands.get(seat).add(deck.remove(deck.size() - 1));
                }
            }
        }
        first = seated.get(casino.world.random.nextInt(seated.size()));
        turn = first;
        byte extra = deck.remove(deck.size() - 1);
        for (int seat : seated) {
            Out p = t.out(20).b(TURN_SECONDS);
            for (byte card : hands.get(seat)) {
                p.b(card);
            }
            t.seats[seat].send(p.i(id(first)).i(deck.size()));
        }
        hands.get(first).add(extra);
        t.seats[first].send(t.out(63).b(extra));
    }

    private int id(int seat) {
        return t.seats[seat].account.id;
    }

    @Override
    public void move(Session s, byte type, DataInputStream in) throws IOException {
        int seat = t.seatOf(s);
        if (seat != turn) {
            return;
        }
        byte[] rest = new byte[in.available()];
        in.readFully(rest);
        List<Byte> hand = hands.get(seat);
        if (type == 63 && phase == TAKE && !deck.isEmpty()) {
            byte card = deck.remove(deck.size() - 1);
            hand.add(card);
            phase = THROW;
            s.send(t.out(63).b(card));
            t.send(t.out(49).i(id(seat)).i(deck.size()), null);
        } else if (type == 64 && phase == TAKE && rest.length >= 3 && rest[rest.length - 1] == lastThrown) {
            byte[] meld = rest.clone();
            byte[] own = Arrays.copyOf(rest, rest.length - 1);
            if (holds(hand, own) && isMeld(meld)) {
                hand.add(lastThrown);
                t.send(t.out(64).i(id(seat)).z(true).b(lastThrown).b(0), null);
                lastThrown = -1;
                phase = THROW;
            } else {
                s.send(t.out(64).i(id(seat)).z(false).b(0));
            }
        } else if (type == 21 && phase == THROW && rest.length == 1 && hand.contains(rest[0])) {
            hand.remove((Byte) rest[0]);
            lastThrown = rest[0];
            throwsMade[seat]++;
            int next = next(seat);
            boolean over = throwsMade[next] >= ROUNDS || deck.isEmpty();
            t.send(t.out(21).i(id(seat)).i(id(over ? first : next)).b(rest[0]).b(0), null);
            turn = over ? first : next;
            phase = TAKE;
            if (over) {
                layDown();
            }
        } else if (type == 65 && phase == LAY_DOWN) {
            List<Byte> cards = new ArrayList<>();
            for (byte card : rest) {
                if (card != -1) {
                    cards.add(card);
                }
            }
            byte[] meld = toBytes(cards);
            if (meld.length == 0) {
                phase = ADD;
                t.send(t.out(65).i(id(seat)).z(false).z(true), null);
            } else if (holds(hand, meld) && isMeld(meld)) {
                hand.removeAll(cards);
                // the new meld, after a -1 when the seat has laid one before
                Out p = t.out(65).i(id(seat)).z(true).z(false).i(0).i(0).i(0).i(0);
                if (!melds.get(seat).isEmpty()) {
                    p.b(-1);
                }
                melds.get(seat).add(meld);
                for (byte card : meld) {
                    p.b(card);
                }
                t.send(p, null);
            }
        } else if (type == 67 && phase == ADD) {
            if (rest.length == 0) {
                laid++;
                if (laid == seatedCount()) {
                    end();
                } else {
                    int next = next(seat);
                    t.send(t.out(21).i(id(seat)).i(id(next)).b(-1), null);
                    turn = next;
                    layDown();
                }
                return;
            }
            for (byte card : rest) {
                s.send(t.out(67).z(add(hand, card)).b(card));
            }
        }
    }

    /** The player whose turn it is lays down now (68 [2]). */
    private void layDown() {
        phase = LAY_DOWN;
        t.send(t.out(68).b(LAY_DOWN), null);
    }

    /** Adds the card to a meld on the table when it keeps it a meld. */
    private boolean add(List<Byte> hand, byte card) {
        if (!hand.contains(card)) {
            return false;
        }
        for (List<byte[]> seatMelds : melds) {
            for (int i = 0; i < seatMelds.size(); i++) {
                byte[] longer = Arrays.copyOf(seatMelds.get(i), seatMelds.get(i).length + 1);
                longer[longer.length - 1] = card;
                Arrays.sort(longer);
                if (isMeld(longer)) {
                    seatMelds.set(i, longer);
                    hand.remove((Byte) card);
                    return true;
                }
            }
        }
        return false;
    }

    private int seatedCount() {
        int n = 0;
        for (int seat = 0; seat < playing.length; seat++) {
            n += playing[seat] && t.seats[seat] != null ? 1 : 0;
        }
        return n;
    }

    private int next(int seat) {
        for (int i = 1; i <= t.seats.length; i++) {
            int other = (seat + i) % t.seats.length;
            if (playing[other] && t.seats[other] != null) {
                return other;
            }
        }
        return seat;
    }

    private static boolean holds(List<Byte> hand, byte[] cards) {
        List<Byte> left = new ArrayList<>(hand);
        for (byte card : cards) {
            if (!left.remove((Byte) card)) {
                return false;
            }
        }
        return true;
    }

    private static byte[] toBytes(List<Byte> cards) {
        byte[] bytes = new byte[cards.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = cards.get(i);
        }
        Arrays.sort(bytes);
        return bytes;
    }

    /** GameRoom's meld: three or more cards of one rank, or three or more running ranks of one suit. */
    static boolean isMeld(byte[] cards) {
        byte[] c = cards.clone();
        Arrays.sort(c);
        if (c.length < 3) {
            return false;
        }
        boolean sameRank = true;
        boolean run = true;
        for (int i = 1; i < c.length; i++) {
            sameRank &= c[i] / 4 == c[0] / 4;
            run &= c[i] % 4 == c[0] % 4 && c[i] / 4 == c[i - 1] / 4 + 1;
        }
        return sameRank || run;
    }

    /** Points of a hand: the ranks counted from 1; a player with no meld laid counts the worst. */
    private int points(int seat) {
        int sum = 0;
        for (byte card : hands.get(seat)) {
            sum += card / 4 + 1;
        }
        return melds.get(seat).isEmpty() ? 1000 + sum : sum;
    }

    @Override
    public void left(Session s) {
        if (seatedCount() <= 1) {
            end();
        } else if (t.seats[turn] == null) {
            int next = next(turn);
            t.send(t.out(21).i(s.account.id).i(id(next)).b(-1), null);
            turn = next;
            if (phase == LAY_DOWN || phase == ADD) {
                layDown();
            }
        }
    }

    /** The fewest points win: every other player pays the bet to the winner. */
    private void end() {
        int winner = -1;
        for (int seat = 0; seat < playing.length; seat++) {
            if (playing[seat] && t.seats[seat] != null && (winner == -1 || points(seat) < points(winner))) {
                winner = seat;
            }
        }
        int[] change = new int[4];
        for (int seat = 0; seat < playing.length && winner != -1; seat++) {
            if (playing[seat] && t.seats[seat] != null && seat != winner) {
                Account a = t.seats[seat].account;
                int paid = Math.min(t.bet, a.money);
                a.money -= paid;
                a.exp += LOSE_EXP;
                change[seat] = -paid;
                change[winner] += paid;
            }
        }
        Out p = t.out(51);
        for (int seat = 0; seat < 4; seat++) {
            p.i(seat < t.seats.length && t.seats[seat] != null ? id(seat) : -1);
        }
        for (int seat = 0; seat < 4; seat++) {
            p.i(change[seat]);
        }
        for (int seat = 0; seat < 4 && seat < hands.size(); seat++) {
            if (seat > 0) {
                p.b(-1);
            }
            for (byte card : hands.get(seat)) {
                p.b(card);
            }
        }
        if (winner != -1) {
            Account w = t.seats[winner].account;
            w.money += change[winner];
            w.exp += WIN_EXP;
            StandInServer.log("table " + t.number + ": " + w.name + " wins " + change[winner] + " xu with " + points(winner) + " points");
        }
        t.send(p, null);
        casino.end(t);
    }
}
