// Stand-in for the game server, not the real one: the weather over the maps and the effect images.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * Weather (-84 mode 4) and the effect images the client asks for (-84 [b id]). Each map area has
 * its weather, picked with the world's random when a player comes and none is going on: snow or
 * falling leaves, for a while. The client draws weather with the effect image of its id, and asks
 * for that image when it has not got it yet.
 */
final class Effects {
    /** Effect ids (ServerMessageHandler2 ignores 2 and 5). */
    static final byte SNOW = 10;
    static final byte LEAVES = 11;
    /**
     * The density sent: the client makes 10 particles of each unit (5 at scale 1), keeps them all
     * for the seconds sent, then drops 5 a second.
     */
    static final int DENSITY = 30;
    static final int HOLD_S = 60;
    static final long LASTS_MS = 1000L * (HOLD_S + 2 * DENSITY);

    /** One effect image: its pieces (unscaled pixels, side by side in the PNG) and the frame of each tick. */
    private static final class Image {
        final byte id;
        final int[][] pieces;
        final int[] colours;
        final byte[] ticks;

        Image(byte id, int[][] pieces, int[] colours, byte[] ticks) {
            this.id = id;
            this.pieces = pieces;
            this.colours = colours;
            this.ticks = ticks;
        }
    }

    /** Snow: a flake that shrinks and grows; leaves: a leaf that turns. Piece = {width, height}. */
    private static final Image[] IMAGES = {
        new Image(SNOW, new int[][] {{4, 4}, {3, 3}}, new int[] {0xFFFFFFFF, 0xFFE8F0FF}, new byte[] {0, 0, 0, 0, 1, 1, 1, 1}),
        new Image(LEAVES, new int[][] {{7, 4}, {4, 7}}, new int[] {0xFFD07020, 0xFFB05010}, new byte[] {0, 0, 0, 0, 0, 1, 1, 1, 1, 1}),
    };

    /** The weather going on in an area: its effect id and when it began. */
    private static final class Weather {
        final byte id;
        final long start;

        Weather(byte id, long start) {
            this.id = id;
            this.start = start;
        }
    }

    private static final Map<World.Area, Weather> WEATHER = new WeakHashMap<>();

    private Effects() {
    }

    static void register(StandInServer server) {
        server.on(-84, Effects::image);
    }

    /**
     * A player is in the area and has its cells (-94): the area's weather, a new one when none is
     * going on, as -84 [b 0, b id, b mode 4, b frame, s density, b seconds it still holds].
     */
    static void arrived(Session s, World.Area area) {
        long now = System.currentTimeMillis();
        Weather weather = WEATHER.get(area);
        if (weather == null || now - weather.start >= LASTS_MS) {
            weather = new Weather(s.world.random.nextBoolean() ? SNOW : LEAVES, now);
            WEATHER.put(area, weather);
            StandInServer.log("weather on map " + area.mapId + " area " + area.index + ": " + (weather.id == SNOW ? "snow" : "leaves"));
        }
        int hold = (int) Math.max(0, HOLD_S - (now - weather.start) / 1000);
        s.send(new Out(-84).b(0).b(weather.id).b(4).b(0).s(DENSITY).b(hold));
    }

    /**
     * -84 [b id] → -84 [b 1, b id, s length, PNG, b pieces, {b piece, b x, b y, b width, b height},
     * b frames, {b 1, b x, b y, b piece}, b ticks, tick frames], as ServerMessageHandler2 reads an
     * effect image; the PNG is at the client's scale.
     */
    static void image(Session s, DataInputStream in) throws IOException {
        byte id = in.readByte();
        for (Image image : IMAGES) {
            if (image.id == id) {
                s.send(write(image, s.scale));
                return;
            }
        }
        StandInServer.log("no effect image " + id);
    }

    private static Out write(Image image, int scale) throws IOException {
        int width = 0;
        int height = 0;
        for (int[] piece : image.pieces) {
            width += piece[0];
            height = Math.max(height, piece[1]);
        }
        BufferedImage sheet = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        int left = 0;
        for (int p = 0; p < image.pieces.length; p++) {
            for (int y = 0; y < image.pieces[p][1] * scale; y++) {
                for (int x = 0; x < image.pieces[p][0] * scale; x++) {
                    sheet.setRGB(left * scale + x, y, image.colours[p]);
                }
            }
            left += image.pieces[p][0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(sheet, "png", bytes);
        byte[] png = bytes.toByteArray();
        Out out = new Out(-84).b(1).b(image.id).s(png.length).bytes(png).b(image.pieces.length);
        left = 0;
        for (int p = 0; p < image.pieces.length; p++) {
            out.b(p).b(left).b(0).b(image.pieces[p][0]).b(image.pieces[p][1]);
            left += image.pieces[p][0];
        }
        // frame p shows piece p alone, centred on the particle
        out.b(image.pieces.length);
        for (int p = 0; p < image.pieces.length; p++) {
            out.b(1).b(-image.pieces[p][0] / 2).b(-image.pieces[p][1] / 2).b(p);
        }
        return out.b(image.ticks.length).bytes(image.ticks);
    }
}
