// Stand-in for the game server, not the real one: the gem duel (game 21) of the casino tables.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The gem duel as GameBoard and MatchPacketHandler play it, two players on one 8 × 8 board of
 * six gem types (cell = row * 8 + column). The start (20 [room, table, b seconds, i first,
 * 64 × b, 2 × {i id, s max hp, s hp, s mp, s max mp}]) deals a board without a match from
 * World's random. The player whose turn it is swaps two neighbours (21 [room, table, b from,
 * b to]); a swap that makes a match goes to both (21 [room, table, i player, b from, b to]).
 * The player's client then reports the matches (64): the stand-in clears the runs of three or
 * more on its own board, drops the gems and fills the top with new ones, and both get the
 * clear (64 [room, table, b n, n × {b cleared cell, b filled cell, b new type}, b combo,
 * b 0 lines, 2 × {i id, b hits, s max hp, s hp, s mp, z full}]). Red and black gems (0, 4) hurt
 * the other player, green (2) heals, blue (3) fills the energy bar, which when full hits hard.
 * When no match is left the turn ends (49 → 49 [room, table, i next]); a player without a move
 * gets a new board (24 → 24 [room, table, i player, 64 × b]). At 0 hp the duel ends (51 [room,
 * table, 2 × {i id, i xu}]): the loser pays the bet.
 */
final class Gems implements Casino.Round {
    static final int TURN_SECONDS = 30;
    static final int TYPES = 6;
    static final short MAX_HP = 100;
    static final short MAX_MP = 30;
    static final int HIT = 3;
    static final int HEAL = 2;
    static final int ENERGY = 3;
    static final int FULL_HIT = 15;
    static final int WIN_EXP = 20;
    static final int LOSE_EXP = 5;

    /** The gem sheets (-80) by the client's tile size: 1027 hd, 875 and 876 smaller; cursors 1028, 878, 879; the auras. */
    static void images() {
        Sprites.IMAGES.put((short) 1027, scale -> gems(72));
        Sprites.IMAGES.put((short) 875, scale -> gems(24 * scale));
        Sprites.IMAGES.put((short) 876, scale -> gems(16));
        Sprites.IMAGES.put((short) 1028, scale -> cursor(72));
        Sprites.IMAGES.put((short) 878, scale -> cursor(24 * scale));
        Sprites.IMAGES.put((short) 879, scale -> cursor(16));
        // the aura around a player who may move (881, enraged 882): two 48 × 48 frames, one above the other
        Sprites.IMAGES.put((short) 881, scale -> Sprites.png(48 * scale, 96 * scale, 0x6040A0F0, 0x4040A0F0));
        Sprites.IMAGES.put((short) 882, scale -> Sprites.png(48 * scale, 96 * scale, 0x60F04040, 0x40F04040));
    }

    private static final int[] COLOURS = {0xFFE03030, 0xFFF0D040, 0xFF40C040, 0xFF4080F0, 0xFF303030, 0xFFC060E0};

    private final Casino casino;
    private final Casino.Table t;
    private final Random random;
    private final byte[] board = new byte[64];
    /** The two players' seats, their hp and energy. */
    private final int[] seats = new int[2];
    private final short[] hp = {MAX_HP, MAX_HP};
    private final short[] mp = new short[2];
    /** Index in seats of the player whose turn it is. */
    private int turn;
    /** Clears in a row this turn (the combo shown from 2 on). */
    private int combo;

    Gems(Casino casino, Casino.Table t) {
        this.casino = casino;
        this.t = t;
        this.random = casino.world.random;
    }

    @Override
    public void start() {
        int n = 0;
        for (int seat = 0; seat < t.seats.length && n < 2; seat++) {
            if (t.seats[seat] != null) {
                seats[n++] = seat;
            }
        }
        turn = random.nextInt(2);
        deal();
        Out p = t.out(20).b(TURN_SECONDS).i(id(turn)).bytes(board);
        for (int i = 0; i < 2; i++) {
            p.i(id(i)).s(MAX_HP).s(hp[i]).s(mp[i]).s(MAX_MP);
        }
        t.send(p, null);
    }

    private int id(int player) {
        return t.seats[seats[player]].account.id;
    }

    /** A new board of random gems with no run of three. */
    private void deal() {
        for (int cell = 0; cell < 64; cell++) {
            do {
                board[cell] = (byte) random.nextInt(TYPES);
            } while (cell % 8 >= 2 && board[cell - 1] == board[cell] && board[cell - 2] == board[cell]
                    || cell >= 16 && board[cell - 8] == board[cell] && board[cell - 16] == board[cell]);
        }
    }

    @Override
    public void move(Session s, byte type, DataInputStream in) throws IOException {
        int seat = t.seatOf(s);
        if (seat != seats[turn]) {
            return;
        }
        if (type == 21) {
            int from = in.readByte();
            int to = in.readByte();
            if (!swap(from, to)) {
                return;
            }
            combo = 0;
            t.send(t.out(21).i(s.account.id).b(from).b(to), null);
        } else if (type == 64) {
            clear();
        } else if (type == 49) {
            turn = 1 - turn;
            t.send(t.out(49).i(id(turn)), null);
        } else if (type == 24) {
            deal();
            t.send(t.out(24).i(s.account.id).bytes(board), null);
        }
    }

    /** Swaps two neighbours when that makes a match (the client's rule); else leaves the board. */
    private boolean swap(int from, int to) {
        boolean neighbours = from >= 0 && from < 64 && to >= 0 && to < 64
                && (Math.abs(from - to) == 8 || Math.abs(from - to) == 1 && from / 8 == to / 8);
        if (!neighbours) {
            return false;
        }
        byte kept = board[from];
        board[from] = board[to];
        board[to] = kept;
        if (matches().length > 0) {
            return true;
        }
        board[to] = board[from];
        board[from] = kept;
        return false;
    }

    /** Every cell in a run of three or more equal gems in a row or a column (GameBoard.markMatches). */
    private boolean[] marked() {
        boolean[] marked = new boolean[64];
        for (int cell = 0; cell < 64; cell++) {
            int row = 1;
            while (cell % 8 + row < 8 && board[cell + row] == board[cell]) {
                row++;
            }
            for (int i = 0; row >= 3 && i < row; i++) {
                marked[cell + i] = true;
            }
            int column = 1;
            while (cell + 8 * column < 64 && board[cell + 8 * column] == board[cell]) {
                column++;
            }
            for (int i = 0; column >= 3 && i < column; i++) {
                marked[cell + 8 * i] = true;
            }
        }
        return marked;
    }

    private int[] matches() {
        boolean[] marked = marked();
        List<Integer> cells = new ArrayList<>();
        for (int cell = 0; cell < 64; cell++) {
            if (marked[cell]) {
                cells.add(cell);
            }
        }
        return cells.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * The player's client saw matches (64): the stand-in's own runs are cleared, the columns
     * drop and the empty top cells get new gems; the gems cleared act on the two players.
     */
    private void clear() {
        int[] cleared = matches();
        if (cleared.length == 0) {
            return;
        }
        combo++;
        int[] count = new int[TYPES];
        for (int cell : cleared) {
            count[board[cell]]++;
        }
        int me = turn;
        int other = 1 - turn;
        int hits = (count[0] + count[4]) * HIT;
        hp[me] = (short) Math.min(MAX_HP, hp[me] + count[2] * HEAL);
        mp[me] = (short) (mp[me] + count[3] * ENERGY);
        boolean full = mp[me] >= MAX_MP;
        if (full) {
            hits += FULL_HIT;
            mp[me] = 0;
        }
        hp[other] = (short) Math.max(0, hp[other] - hits);
        // the columns drop (GameBoard.dropGems): the empty cells end up on top, then filled
        List<int[]> fills = new ArrayList<>();
        for (int column = 0; column < 8; column++) {
            List<Byte> kept = new ArrayList<>();
            int emptied = 0;
            for (int row = 7; row >= 0; row--) {
                boolean gone = false;
                for (int cell : cleared) {
                    gone |= cell == row * 8 + column;
                }
                if (gone) {
                    emptied++;
                } else {
                    kept.add(board[row * 8 + column]);
                }
            }
            for (int row = 7, i = 0; row >= emptied; row--, i++) {
                board[row * 8 + column] = kept.get(i);
            }
            for (int row = 0; row < emptied; row++) {
                board[row * 8 + column] = (byte) random.nextInt(TYPES);
                fills.add(new int[] {row * 8 + column, board[row * 8 + column]});
            }
        }
        Out p = t.out(64).b(cleared.length);
        for (int i = 0; i < cleared.length; i++) {
            p.b(cleared[i]).b(fills.get(i)[0]).b(fills.get(i)[1]);
        }
        p.b(combo).b(0);
        for (int i = 0; i < 2; i++) {
            p.i(id(i)).b(i == other && hits > 0 ? 1 : 0).s(MAX_HP).s(hp[i]).s(mp[i]).z(i == me && full);
        }
        t.send(p, null);
        if (hp[other] == 0) {
            end(me);
        }
    }

    @Override
    public void left(Session s) {
        for (int i = 0; i < 2; i++) {
            if (t.seats[seats[i]] == null) {
                if (t.seats[seats[1 - i]] == null) {
                    casino.end(t);
                    return;
                }
                Account leaver = s.account;
                int paid = Math.min(t.bet, leaver.money);
                leaver.money -= paid;
                Account w = t.seats[seats[1 - i]].account;
                w.money += paid;
                w.exp += WIN_EXP;
                t.send(t.out(51).i(w.id).i(paid).i(leaver.id).i(-paid), null);
                casino.end(t);
                return;
            }
        }
    }

    /** The winner takes the loser's bet (51 [room, table, 2 × {i id, i xu}]). */
    private void end(int winner) {
        Account w = t.seats[seats[winner]].account;
        Account l = t.seats[seats[1 - winner]].account;
        int paid = Math.min(t.bet, l.money);
        l.money -= paid;
        l.exp += LOSE_EXP;
        w.money += paid;
        w.exp += WIN_EXP;
        t.send(t.out(51).i(w.id).i(paid).i(l.id).i(-paid), null);
        StandInServer.log("table " + t.number + ": " + w.name + " wins the duel, " + paid + " xu");
        casino.end(t);
    }

    /** The gem sheet: one row per type, a coloured diamond on a clear ground. */
    static byte[] gems(int size) {
        BufferedImage image = new BufferedImage(size, size * TYPES, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        for (int type = 0; type < TYPES; type++) {
            int top = type * size;
            int m = size / 8;
            g.setColor(new Color(COLOURS[type], true));
            g.fillPolygon(new int[] {size / 2, size - m, size / 2, m}, new int[] {top + m, top + size / 2, top + size - m, top + size / 2}, 4);
        }
        g.dispose();
        return png(image);
    }

    /** The cursor: two frames of a square outline, thick and thin. */
    static byte[] cursor(int size) {
        BufferedImage image = new BufferedImage(size, 2 * size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        for (int frame = 0; frame < 2; frame++) {
            int w = frame == 0 ? Math.max(2, size / 12) : Math.max(1, size / 24);
            for (int i = 0; i < w; i++) {
                g.drawRect(i, frame * size + i, size - 1 - 2 * i, size - 1 - 2 * i);
            }
        }
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
