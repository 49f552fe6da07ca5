// Stand-in for the game server, not the real one: the horse race and its bets (state 12).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The race, as GameState and UpdatePacketHandler play it. The race place (Places) moves the client
 * to state 12 (-1 [12]); it asks for the race (1 []). Six horses line up (1 [0, …], their owners 2)
 * and the bets are open for BET_SECONDS: a bet 5 [b horse, i amount] is paid from the money
 * (-33) and answered 5 [b horse, i bet on it]; too little money or a closed line-up gets 9 [U why]
 * and the bet as it stands. Then the horses run (1 [1, true, steps…]); World's random makes each
 * horse's steps, and the horse whose steps end first wins. At the end everyone watching gets the
 * finishing order (8), a message (9) and their result (10): a bet on the winner pays WIN_TIMES times,
 * on the second SECOND_TIMES times (-33 with the money won). The next line-up follows after
 * RESULT_SECONDS while someone watches. Leaving is -1 [9] (LoginCity).
 */
final class Race {
    /** The race track's place (its cell type on the map) and where a horse race is entered. */
    static final byte PLACE = 95;
    static final int RUNNERS = 6;
    static final String[] NAMES = {"Ngựa Ô", "Ngựa Hồng", "Ngựa Vàng", "Ngựa Xám", "Ngựa Trắng", "Ngựa Nâu"};
    static final int[] COLOURS = {0xFF202020, 0xFFE070A0, 0xFFE8C020, 0xFF909090, 0xFFF4F4F4, 0xFF8A5020};
    /** The horses' sheets (-80) and icons (sprite objects of Sprites) share these numbers. */
    static final short FIRST_IMAGE = 200;
    static final int BET_SECONDS = 20;
    static final int RESULT_SECONDS = 15;
    /** Ticks of 50 ms before the horses set off, and the length of the track in map pixels. */
    static final int START_TICKS = 40;
    static final int TRACK = 20 * World.TILE - 1;
    static final int TICK_MS = 50;
    static final int WIN_TIMES = 5;
    static final int SECOND_TIMES = 2;
    static final int XP_WIN = 20;
    static final int XP_BET = 5;

    static final String NOT_ENOUGH = "Bạn không đủ tiền để đặt cược.";
    static final String CLOSED = "Đã hết giờ đặt cược, xin chờ lượt đua sau.";

    private enum Phase { IDLE, LINE_UP, RUNNING, OVER }

    private static Phase phase = Phase.IDLE;
    private static long phaseEnd;
    private static final byte[] levels = new byte[RUNNERS];
    private static final byte[] groups = new byte[RUNNERS];
    private static short[][] durations;
    private static short[][] steps;
    private static final Map<Account, int[]> bets = new IdentityHashMap<>();

    private Race() {
    }

    static void register(StandInServer server) {
        server.on(1, Race::join);
        server.on(5, Race::bet);
        for (int i = 0; i < RUNNERS; i++) {
            int colour = COLOURS[i];
            Sprites.IMAGES.put((short) (FIRST_IMAGE + i), scale -> horseSheet(colour, scale));
        }
    }

    /** The race place: the avatar leaves its area and the client goes to the race (-1 [12]). */
    static void enter(Session s) {
        LoginCity.leaveArea(s);
        LoginCity.setState(s, 12);
    }

    /** 1 []: the client in state 12 asks for the race: the line-up, or the race being run. */
    static void join(Session s, DataInputStream in) {
        if (s.account == null || s.clientState != 12) {
            return;
        }
        switch (phase) {
            case IDLE:
                lineUp(s.world);
                break;
            case LINE_UP:
                sendLineUp(s, s.world);
                break;
            default:
                sendLineUp(s, s.world);
                s.send(runPacket(0));
                s.send(new Out(9).u("Cuộc đua đang diễn ra, xin chờ lượt sau."));
                break;
        }
    }

    /** Sessions watching the race. */
    private static List<Session> watchers(World world) {
        List<Session> list = new ArrayList<>();
        for (Session s : world.sessions) {
            if (s.account != null && s.clientState == 12) {
                list.add(s);
            }
        }
        return list;
    }

    private static int secondsLeft() {
        return (int) Math.max(0, (phaseEnd - System.currentTimeMillis() + 999) / 1000);
    }

    /** A new line-up: the horses' levels and groups, the bets open for BET_SECONDS. */
    private static void lineUp(World world) {
        List<Session> watching = watchers(world);
        if (watching.isEmpty()) {
            phase = Phase.IDLE;
            return;
        }
        for (int i = 0; i < RUNNERS; i++) {
            levels[i] = (byte) (1 + world.random.nextInt(10));
            groups[i] = (byte) world.random.nextInt(3);
        }
        bets.clear();
        phase = Phase.LINE_UP;
        phaseEnd = System.currentTimeMillis() + BET_SECONDS * 1000L;
        StandInServer.log("race: line-up, bets open for " + BET_SECONDS + " s");
        for (Session s : watching) {
            sendLineUp(s, world);
        }
        world.later(BET_SECONDS * 1000L, () -> run(world));
    }

    /**
     * 1 [0, 6 × {b horse, b group, s sheet, s y}, s seconds left to bet], then 2 [s horse, U name,
     * s icon, b level, b group, b lane] for each lane, and the bets the player has made (5).
     */
    private static void sendLineUp(Session s, World world) {
        Out p = new Out(1).b(0);
        for (int i = 0; i < RUNNERS; i++) {
            p.b(i + 1).b(groups[i]).s(FIRST_IMAGE + i).s(0);
        }
        s.send(p.s(phase == Phase.LINE_UP ? secondsLeft() : 0));
        for (int i = 0; i < RUNNERS; i++) {
            s.send(new Out(2).s(i + 1).u(NAMES[i]).s(FIRST_IMAGE + i).b(levels[i]).b(groups[i]).b(i));
        }
        int[] own = bets.get(s.account);
        for (int i = 0; own != null && i < RUNNERS; i++) {
            if (own[i] > 0) {
                s.send(new Out(5).b(i + 1).i(own[i]));
            }
        }
        if (phase == Phase.LINE_UP) {
            s.send(new Out(9).u("Mời đặt cược! Còn " + secondsLeft() + " giây."));
        }
    }

    /**
     * 5 [b horse, i amount]: a bet while the line-up lasts, paid from the money (-33 [-amount, 1]);
     * the answer is 5 [b horse, i all bet on it], also after a refusal (9 [U why]), which ends the
     * client's wait.
     */
    static void bet(Session s, DataInputStream in) throws IOException {
        byte horse = in.readByte();
        int amount = in.readInt();
        Account a = s.account;
        if (a == null || horse < 1 || horse > RUNNERS) {
            return;
        }
        int[] own = bets.computeIfAbsent(a, k -> new int[RUNNERS]);
        if (phase != Phase.LINE_UP) {
            s.send(new Out(9).u(CLOSED));
        } else if (amount <= 0 || amount > a.money) {
            s.send(new Out(9).u(NOT_ENOUGH));
        } else {
            a.money -= amount;
            own[horse - 1] += amount;
            StandInServer.log("race: " + a.name + " bets " + amount + " on " + NAMES[horse - 1] + ", money " + a.money);
            s.send(new Out(-33).i(-amount).b(1));
        }
        s.send(new Out(5).b(horse).i(own[horse - 1]));
    }

    /** The bets close and the horses run: World's random makes each horse's steps. */
    private static void run(World world) {
        durations = new short[RUNNERS][];
        steps = new short[RUNNERS][];
        int longest = 0;
        for (int i = 0; i < RUNNERS; i++) {
            List<short[]> list = new ArrayList<>();
            int left = TRACK;
            while (left > 0) {
                // 0 holds the horse back, 2 is a spurt, 5 a dash, as MovingSprite shows them
                int value = new int[] {0, 1, 2, 2, 3, 3, 4, 5}[world.random.nextInt(8)];
                int ticks = 5 + world.random.nextInt(16);
                if (value > 0 && value * ticks >= left) {
                    value = Math.min(value, left);
                    ticks = left / value;
                }
                list.add(new short[] {(short) ticks, (short) value});
                left -= value * ticks;
            }
            durations[i] = new short[list.size()];
            steps[i] = new short[list.size()];
            int total = 0;
            for (int k = 0; k < list.size(); k++) {
                durations[i][k] = list.get(k)[0];
                steps[i][k] = list.get(k)[1];
                total += durations[i][k];
            }
            longest = Math.max(longest, total);
        }
        phase = Phase.RUNNING;
        phaseEnd = System.currentTimeMillis() + (START_TICKS + longest) * (long) TICK_MS + 1000;
        StandInServer.log("race: the horses run, order " + Arrays.toString(order()));
        for (Session s : watchers(world)) {
            s.send(runPacket(START_TICKS));
            s.send(new Out(9).u("Hết giờ đặt cược. Cuộc đua bắt đầu!"));
        }
        world.later(phaseEnd - System.currentTimeMillis(), () -> finish(world));
    }

    /**
     * 1 [1, true, 6 × {b n, n × {s ticks, s step}}, s ticks before the start, s seconds to the next
     * line-up] for the horses lined up.
     */
    private static Out runPacket(int startTicks) {
        Out p = new Out(1).b(1).z(true);
        for (int i = 0; i < RUNNERS; i++) {
            p.b(durations[i].length);
            for (int k = 0; k < durations[i].length; k++) {
                p.s(durations[i][k]).s(steps[i][k]);
            }
        }
        return p.s(startTicks).s(phase == Phase.RUNNING ? secondsLeft() + RESULT_SECONDS : secondsLeft());
    }

    /** The lanes in finishing order: the fewest ticks first, a tie in lane order. */
    private static Integer[] order() {
        Integer[] lanes = new Integer[RUNNERS];
        int[] ticks = new int[RUNNERS];
        for (int i = 0; i < RUNNERS; i++) {
            lanes[i] = i;
            for (short d : durations[i]) {
                ticks[i] += d;
            }
        }
        Arrays.sort(lanes, (x, y) -> ticks[x] != ticks[y] ? ticks[x] - ticks[y] : x - y);
        return lanes;
    }

    /**
     * The race is over: each watcher gets the finishing order (8 [b n, n × {s icon, U line}]), the
     * winner (9) and its result: 10 [b kind (1 won, 0 not), U text, b level, i money paid out,
     * i money won (paid out less bet), i xp, i money now], and -33 [paid out, 1] when it won.
     */
    private static void finish(World world) {
        Integer[] order = order();
        int winner = order[0];
        Out list = new Out(8).b(RUNNERS);
        for (int rank = 0; rank < RUNNERS; rank++) {
            list.s(FIRST_IMAGE + order[rank]).u((rank + 1) + ". " + NAMES[order[rank]]);
        }
        for (Session s : watchers(world)) {
            Account a = s.account;
            int[] own = bets.get(a);
            int bet = 0;
            int best = -1;
            for (int i = 0; own != null && i < RUNNERS; i++) {
                bet += own[i];
                best = own[i] > 0 && (best == -1 || own[i] > own[best]) ? i : best;
            }
            int paid = own == null ? 0 : own[order[0]] * WIN_TIMES + own[order[1]] * SECOND_TIMES;
            int xp = bet == 0 ? 0 : paid > 0 ? XP_WIN : XP_BET;
            a.money += paid;
            String text;
            if (best == -1) {
                text = NAMES[winner] + " về nhất.";
            } else {
                int rank = Arrays.asList(order).indexOf(best) + 1;
                text = NAMES[best] + " về hạng " + rank + (paid > 0 ? ". Bạn thắng cược!" : ". Bạn thua cược.");
            }
            StandInServer.log("race: " + a.name + " bet " + bet + ", paid " + paid + ", money " + a.money);
            s.send(list);
            s.send(new Out(9).u(NAMES[winner] + " về nhất!"));
            s.send(new Out(10).b(paid > 0 ? 1 : 0).u(text).b(a.level).i(paid).i(paid - bet).i(xp).i(a.money));
            if (paid > 0) {
                s.send(new Out(-33).i(paid).b(1));
            }
        }
        bets.clear();
        phase = Phase.OVER;
        phaseEnd = System.currentTimeMillis() + RESULT_SECONDS * 1000L;
        world.later(RESULT_SECONDS * 1000L, () -> lineUp(world));
    }

    /** A horse's sheet: five frames one above the other (standing, then four of the gallop), 32 × 24 each. */
    static byte[] horseSheet(int colour, int scale) {
        int w = 32 * scale;
        int h = 24 * scale;
        BufferedImage image = new BufferedImage(w, h * 5, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.scale(scale, scale);
        Color body = new Color(colour, true);
        Color dark = body.darker();
        for (int f = 0; f < 5; f++) {
            int top = f * 24;
            g.setColor(body);
            g.fillRect(6, top + 8, 20, 8);
            g.fillRect(22, top + 3, 6, 7);
            g.setColor(dark);
            g.drawRect(6, top + 8, 20, 8);
            g.fillRect(2, top + 8, 4, 3);
            int swing = f == 0 ? 0 : (f % 2 == 0 ? 3 : -3);
            g.fillRect(8 + swing, top + 16, 2, 8);
            g.fillRect(22 - swing, top + 16, 2, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
