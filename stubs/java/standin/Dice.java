// Stand-in for the game server, not the real one: the betting game (game 22) of the casino tables.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The betting game as Game and ItemPacketHandler play it: up to five players put chips (each worth
 * the table's bet) on six faces, three dice are thrown and each face pays its chips once for
 * every die that shows it; chips on a face no die shows are lost. The round opens (21 [room,
 * table, b -1] clears the table, 20 [room, table, b 1], 100 [room, table, b seconds]); a player's
 * chips (21 [room, table, 6 × b]) are kept while they have the xu for them and shown to all
 * (21 [room, table, b seat, 6 × b]). Once everyone has bet, or the time is up, betting closes
 * (20 [room, table, b 2]), the dice come from World's random (37 [room, table, 3 × b face]), each
 * face bet on pays or takes (60 [room, table, b seat, b face, i xu]) and every seat's change ends
 * the round (51 [room, table, 5 × i xu]).
 */
final class Dice implements Casino.Round {
    static final int BET_SECONDS = 20;
    static final String NO_XU = "Bạn không đủ xu để đặt cược.";
    static final int EXP = 5;

    private final Casino casino;
    private final Casino.Table t;
    private final byte[][] chips;
    private final boolean[] playing;
    private final boolean[] bet;
    private final Timer timer = new Timer("standin-dice", true);
    private boolean closed;

    Dice(Casino casino, Casino.Table t) {
        this.casino = casino;
        this.t = t;
        chips = new byte[t.seats.length][6];
        playing = new boolean[t.seats.length];
        bet = new boolean[t.seats.length];
    }

    @Override
    public void start() {
        for (int seat = 0; seat < t.seats.length; seat++) {
            playing[seat] = t.seats[seat] != null;
        }
        t.send(t.out(21).b(-1), null);
        t.send(t.out(20).b(1), null);
        t.send(t.out(100).b(BET_SECONDS), null);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (casino.world) {
                    close();
                }
            }
        }, BET_SECONDS * 1000L);
    }

    @Override
    public void move(Session s, byte type, DataInputStream in) throws IOException {
        int seat = t.seatOf(s);
        if (type != 21 || closed || seat < 0 || !playing[seat]) {
            return;
        }
        byte[] more = new byte[6];
        in.readFully(more);
        int total = 0;
        for (int face = 0; face < 6; face++) {
            total += (chips[seat][face] + Math.max(0, (int) more[face])) * t.bet;
        }
        if (total > s.account.money) {
            s.send(new Out(-9).u(NO_XU));
            return;
        }
        Out row = t.out(21).b(seat);
        for (int face = 0; face < 6; face++) {
            chips[seat][face] += Math.max(0, (int) more[face]);
            row.b(chips[seat][face]);
        }
        bet[seat] = true;
        t.send(row, null);
        boolean all = true;
        for (int other = 0; other < t.seats.length; other++) {
            all &= !playing[other] || t.seats[other] == null || bet[other];
        }
        if (all) {
            close();
        }
    }

    /** Betting closes: the dice are thrown and every chip pays or is lost. */
    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        timer.cancel();
        t.send(t.out(20).b(2), null);
        byte[] dice = new byte[3];
        for (int i = 0; i < 3; i++) {
            dice[i] = (byte) casino.world.random.nextInt(6);
        }
        t.send(t.out(37).bytes(dice), null);
        int[] change = new int[5];
        for (int seat = 0; seat < t.seats.length; seat++) {
            if (t.seats[seat] == null || !playing[seat]) {
                continue;
            }
            for (int face = 0; face < 6; face++) {
                if (chips[seat][face] == 0) {
                    continue;
                }
                int shown = 0;
                for (byte d : dice) {
                    shown += d == face ? 1 : 0;
                }
                int value = chips[seat][face] * t.bet * (shown > 0 ? shown : -1);
                change[seat] += value;
                t.send(t.out(60).b(seat).b(face).i(value), null);
            }
            Account a = t.seats[seat].account;
            a.money = Math.max(0, a.money + change[seat]);
            a.exp += bet[seat] ? EXP : 0;
        }
        Out p = t.out(51);
        for (int seat = 0; seat < 5; seat++) {
            p.i(change[seat]);
        }
        t.send(p, null);
        StandInServer.log("table " + t.number + ": dice " + (dice[0] + 1) + " " + (dice[1] + 1) + " " + (dice[2] + 1));
        casino.end(t);
    }

    @Override
    public void left(Session s) {
        int still = 0;
        for (Session other : t.seats) {
            still += other != null ? 1 : 0;
        }
        if (still == 0) {
            closed = true;
            timer.cancel();
            casino.end(t);
        }
    }
}
