// Stand-in for the game server, not the real one: the 13-card game (game 3) of the casino tables.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The 13-card shedding game as HandScreen and GameMessageHandler play it. A card is a byte 0..51:
 * card / 4 is its rank (0 the three, 12 the two), card % 4 its suit. The deal (20 [room, table,
 * b seconds, 13 × b, i first]) gives each player 13 cards from World's random; the holder of the
 * lowest card starts and must play it. A play (21 [room, table, b n, n × b]) must be one of the
 * client's combinations (classify) and beat the one on the table as HandScreen.onStart2 does;
 * it goes to all (21 [room, table, i player, b n, n × b, i next]). A pass (49) goes to all
 * (49 [room, table, i player, i next, z new round]); once all the others passed, the last player
 * to play leads a new round. The first to play all cards wins: the table sees the cards left of
 * the player with the most (50 [room, table, i player, b n, n × b]) and each player's rank, xu
 * and experience (51 [room, table, i player, b rank, i xu, i exp]); each loser pays the bet.
 */
final class Cards implements Casino.Round {
    static final int TURN_SECONDS = 20;
    static final String INVALID = "Bài không hợp lệ.";
    static final int WIN_EXP = 20;
    static final int LOSE_EXP = 5;

    private final Casino casino;
    private final Casino.Table t;
    private final List<List<Byte>> hands = new ArrayList<>();
    /** Seated when the cards were dealt (a seat left empty, or left, does not play). */
    private final boolean[] playing;
    /** Passed in this round: out of it until a new one starts. */
    private final boolean[] passed;
    private int turn;
    /** The seat whose play is on the table, -1 when a round starts. */
    private int lastSeat = -1;
    private byte[] last = new byte[0];
    /** The opening play must hold the lowest card dealt when its player holds card 0. */
    private boolean opening = true;

    Cards(Casino casino, Casino.Table t) {
        this.casino = casino;
        this.t = t;
        playing = new boolean[t.seats.length];
        passed = new boolean[t.seats.length];
    }

    @Override
    public void start() {
        List<Byte> deck = new ArrayList<>();
        for (int card = 0; card < 52; card++) {
            deck.add((byte) card);
        }
        Collections.shuffle(deck, casino.world.random);
        int lowest = 52;
        for (int seat = 0; seat < t.seats.length; seat++) {
            List<Byte> hand = new ArrayList<>();
            if (t.seats[seat] != null) {
                playing[seat] = true;
                hand.addAll(deck.subList(0, 13));
                deck.subList(0, 13).clear();
                Collections.sort(hand);
                if (hand.get(0) < lowest) {
                    lowest = hand.get(0);
                    turn = seat;
                }
            }
            hands.add(hand);
        }
        int first = t.seats[turn].account.id;
        StandInServer.log("dealt " + hands + ", seat " + turn + " starts");
        for (int seat = 0; seat < t.seats.length; seat++) {
            if (playing[seat]) {
                Out p = t.out(20).b(TURN_SECONDS);
                for (byte card : hands.get(seat)) {
                    p.b(card);
                }
                t.seats[seat].send(p.i(first));
            }
        }
    }

    @Override
    public void move(Session s, byte type, DataInputStream in) throws IOException {
        int seat = t.seatOf(s);
        if (type == 53) {
            // the deal arrived: the player's hand is up
            return;
        }
        if (seat != turn) {
            return;
        }
        if (type == 21) {
            byte[] cards = new byte[in.readByte()];
            in.readFully(cards);
            Arrays.sort(cards);
            String refusal = refusal(seat, cards);
            if (refusal != null) {
                s.send(t.out(54).u(refusal));
                return;
            }
            for (byte card : cards) {
                hands.get(seat).remove((Byte) card);
            }
            opening = false;
            last = cards;
            lastSeat = seat;
            boolean won = hands.get(seat).isEmpty();
            turn = won ? seat : next(seat);
            Out p = t.out(21).i(s.account.id).b(cards.length);
            for (byte card : cards) {
                p.b(card);
            }
            t.send(p.i(t.seats[turn].account.id), null);
            if (won) {
                end(seat);
            }
        } else if (type == 49) {
            passed[seat] = true;
            int next = next(seat);
            boolean newRound = next == lastSeat || lastSeat == -1;
            if (newRound) {
                Arrays.fill(passed, false);
                last = new byte[0];
                lastSeat = -1;
            }
            turn = next;
            t.send(t.out(49).i(s.account.id).i(t.seats[next].account.id).z(newRound), null);
        }
    }

    /** Why the play is refused, or null: the client's own rules (HandScreen.onStart2). */
    private String refusal(int seat, byte[] cards) {
        List<Byte> hand = hands.get(seat);
        for (byte card : cards) {
            if (!hand.contains(card)) {
                return INVALID;
            }
        }
        byte kind = classify(cards);
        if (kind == -1) {
            return INVALID;
        }
        if (opening && hand.contains((byte) 0) && cards[0] != 0) {
            return INVALID;
        }
        return lastSeat == -1 || beats(cards, kind, last, classify(last)) ? null : INVALID;
    }

    /** The next seat still in the round after this one (the one itself when none is). */
    private int next(int seat) {
        for (int i = 1; i <= t.seats.length; i++) {
            int other = (seat + i) % t.seats.length;
            if (playing[other] && t.seats[other] != null && !passed[other]) {
                return other;
            }
        }
        return seat;
    }

    @Override
    public void left(Session s) {
        int seat = -1;
        for (int i = 0; i < playing.length; i++) {
            if (playing[i] && t.seats[i] == null) {
                seat = i;
            }
        }
        if (seat == -1) {
            return;
        }
        playing[seat] = false;
        int still = 0;
        int winner = -1;
        for (int i = 0; i < playing.length; i++) {
            if (playing[i]) {
                still++;
                winner = i;
            }
        }
        // the leaver loses the bet: with one player left the game ends at once (53 [i leaver, cards])
        Account leaver = s.account;
        int paid = Math.min(t.bet, leaver.money);
        leaver.money -= paid;
        if (still == 0) {
            casino.end(t);
        } else if (still == 1) {
            Out p = t.out(53).i(leaver.id);
            for (byte card : hands.get(seat)) {
                p.b(card);
            }
            t.send(p, null);
            Account a = t.seats[winner].account;
            a.money += paid;
            a.exp += WIN_EXP;
            t.send(t.out(51).i(a.id).b(0).i(paid).i(WIN_EXP), null);
            casino.end(t);
        } else if (seat == turn) {
            turn = next(seat);
            t.send(t.out(49).i(leaver.id).i(t.seats[turn].account.id).z(false), null);
        }
    }

    /** The winner played all cards: ranks by cards left, the losers pay the bet to the winner. */
    private void end(int winner) {
        List<Integer> order = new ArrayList<>();
        for (int seat = 0; seat < playing.length; seat++) {
            if (playing[seat]) {
                order.add(seat);
            }
        }
        order.sort((a, b) -> hands.get(a).size() - hands.get(b).size());
        int most = order.get(order.size() - 1);
        Out shown = t.out(50).i(t.seats[most].account.id).b(hands.get(most).size());
        for (byte card : hands.get(most)) {
            shown.b(card);
        }
        t.send(shown, null);
        int[] change = new int[t.seats.length];
        for (int seat : order) {
            if (seat != winner) {
                Account a = t.seats[seat].account;
                int paid = Math.min(t.bet, a.money);
                a.money -= paid;
                a.exp += LOSE_EXP;
                change[seat] = -paid;
                change[winner] += paid;
            }
        }
        Account w = t.seats[winner].account;
        w.money += change[winner];
        w.exp += WIN_EXP;
        for (int rank = 0; rank < order.size(); rank++) {
            int seat = order.get(rank);
            t.send(t.out(51).i(t.seats[seat].account.id).b(rank).i(change[seat]).i(seat == winner ? WIN_EXP : LOSE_EXP), null);
        }
        StandInServer.log("table " + t.number + ": " + w.name + " wins " + change[winner] + " xu");
        casino.end(t);
    }

    /**
     * The client's combinations (ByteArrays.classify) of sorted cards: 0 one card, 1 a run of
     * three or more ranks not ending on the two, 2 a pair, 3 three of a kind, 4 three pairs in a
     * row, 5 four pairs in a row, 6 four of a kind; -1 none.
     */
    static byte classify(byte[] c) {
        int n = c.length;
        if (n == 1) {
            return 0;
        }
        if (n == 2 && c[0] / 4 == c[1] / 4) {
            return 2;
        }
        if (n == 3 && c[0] / 4 == c[1] / 4 && c[1] / 4 == c[2] / 4) {
            return 3;
        }
        if ((n == 6 || n == 8) && pairRun(c)) {
            return (byte) (n == 6 ? 4 : 5);
        }
        if (n == 4 && c[0] / 4 == c[3] / 4) {
            return 6;
        }
        if (n >= 3) {
            for (int i = 1; i < n; i++) {
                if (c[i - 1] / 4 != c[i] / 4 - 1) {
                    return -1;
                }
            }
            return (byte) (c[n - 1] / 4 == 12 ? -1 : 1);
        }
        return -1;
    }

    private static boolean pairRun(byte[] c) {
        for (int i = 1; i < c.length; i++) {
            if (i % 2 == 1 ? c[i - 1] / 4 != c[i] / 4 : c[i - 1] / 4 != c[i] / 4 - 1) {
                return false;
            }
        }
        return true;
    }

    /** Whether cards (of kind) beat the play on the table, as HandScreen.onStart2 judges it. */
    static boolean beats(byte[] win, byte cat, byte[] last, byte kind) {
        boolean twos = last[0] / 4 == 12;
        switch (kind) {
            case 0:
                return cat == 0 && win[0] > last[0] || twos && (cat == 4 || cat == 5 || cat == 6);
            case 1:
                return cat == 1 && win.length == last.length && win[win.length - 1] > last[last.length - 1];
            case 2:
                return cat == 2 && win[1] > last[1] || twos && (cat == 6 || cat == 5);
            case 3:
                return cat == 3 && win[2] > last[2];
            case 4:
                return cat == 4 && win[5] > last[5] || cat == 6 || cat == 5;
            case 5:
                return cat == 5 && win[7] > last[7];
            case 6:
                return cat == 6 && win[3] > last[3] || cat == 5;
            default:
                return cat != -1;
        }
    }
}
