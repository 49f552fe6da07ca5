// Stand-in for the game server, not the real one: the avatar parts and their images.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

/**
 * The stand-in's sprite objects, in SpriteTable's layouts: layered avatar parts (MonsterData) and
 * the world map's marker. Each object has one part of the part table (-15) whose sheet (-98) is a
 * solid block of colour, drawn at the client's scale.
 */
final class Sprites {
    /** Sprite object types: frameId -1 is a layered avatar part, -2 a plain sprite. */
    private static final short LAYERED = -1;
    private static final short PLAIN = -2;
    /** The frames of a layered part: every row of Character's frame table. */
    private static final int FRAMES = 15;
    /** The world map's marker (sprite id). */
    static final short MARKER = 5;

    /** One object: its id, layer (alpha), category, gender (0 both), label, block and colour. */
    private static final class Part {
        final short id;
        final short frameId;
        final byte alpha;
        final byte category;
        final byte type;
        final String label;
        final int x;
        final int y;
        final int width;
        final int height;
        final int colour;
        /** Price in coins (the object's offsets[0]); 0: not sold. */
        int price;

        Part(int id, int frameId, int alpha, int category, int type, String label, int x, int y, int width, int height, int colour) {
            this.id = (short) id;
            this.frameId = (short) frameId;
            this.alpha = (byte) alpha;
            this.category = (byte) category;
            this.type = (byte) type;
            this.label = label;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.colour = colour;
        }

        Part sold(int coins) {
            price = coins;
            return this;
        }
    }

    /**
     * MenuScreen builds a new avatar from categories 10 (body), 20 (shirt) and 50 (hair) of its
     * gender (type 1 or 2, or 0 for both) and adds items 4 (face) and 0 (shoes). Offsets are from
     * the feet, in unscaled pixels. Part i of the part table and sheet i belong to PARTS[i].
     */
    private static final Part[] PARTS = {
        new Part(0, LAYERED, 30, 30, 0, "Giày", -7, -3, 14, 3, 0xFF3B2A1A),
        new Part(4, LAYERED, 40, 40, 0, "Mặt", -6, -34, 12, 12, 0xFFF2C8A0),
        new Part(11, LAYERED, 10, 10, 1, "Quần xanh", -6, -22, 12, 22, 0xFF2850A0),
        new Part(12, LAYERED, 10, 10, 1, "Quần đen", -6, -22, 12, 22, 0xFF303030),
        new Part(13, LAYERED, 10, 10, 2, "Váy đỏ", -7, -20, 14, 20, 0xFFC02840),
        new Part(14, LAYERED, 10, 10, 2, "Váy tím", -7, -20, 14, 20, 0xFF7030A0),
        new Part(21, LAYERED, 20, 20, 1, "Áo trắng", -7, -22, 14, 10, 0xFFF0F0F0),
        new Part(22, LAYERED, 20, 20, 1, "Áo cam", -7, -22, 14, 10, 0xFFF08020),
        new Part(23, LAYERED, 20, 20, 2, "Áo hồng", -7, -22, 14, 9, 0xFFF0A0C0),
        new Part(24, LAYERED, 20, 20, 2, "Áo vàng", -7, -22, 14, 9, 0xFFF0E040),
        // the fishing rod (layer 70: the line hangs from its tip, ChainPhysics), the fish
        // (Fishing) and the race's runners as icons (Race)
        new Part(Fishing.ROD, LAYERED, 70, 70, 0, "Cần câu", 3, -27, 18, 2, 0xFF8B5A2B).sold(1000),
        new Part(110, PLAIN, 0, 0, 0, "Cá rô", 0, 0, 14, 7, 0xFF708850),
        new Part(111, PLAIN, 0, 0, 0, "Cá chép", 0, 0, 16, 8, 0xFFF08030),
        new Part(112, PLAIN, 0, 0, 0, "Cá lóc", 0, 0, 18, 7, 0xFF404838),
        new Part(113, PLAIN, 0, 0, 0, "Cá mập", 0, 0, 24, 10, 0xFF8090A0),
        new Part(200, PLAIN, 0, 0, 0, "Ngựa Ô", 0, 0, 12, 12, Race.COLOURS[0]),
        new Part(201, PLAIN, 0, 0, 0, "Ngựa Hồng", 0, 0, 12, 12, Race.COLOURS[1]),
        new Part(202, PLAIN, 0, 0, 0, "Ngựa Vàng", 0, 0, 12, 12, Race.COLOURS[2]),
        new Part(203, PLAIN, 0, 0, 0, "Ngựa Xám", 0, 0, 12, 12, Race.COLOURS[3]),
        new Part(204, PLAIN, 0, 0, 0, "Ngựa Trắng", 0, 0, 12, 12, Race.COLOURS[4]),
        new Part(205, PLAIN, 0, 0, 0, "Ngựa Nâu", 0, 0, 12, 12, Race.COLOURS[5]),
        new Part(51, LAYERED, 50, 50, 1, "Tóc đen", -7, -36, 14, 5, 0xFF101010),
        new Part(52, LAYERED, 50, 50, 1, "Tóc nâu", -7, -36, 14, 5, 0xFF6A3A10),
        new Part(53, LAYERED, 50, 50, 2, "Tóc dài đen", -8, -37, 16, 7, 0xFF101010),
        new Part(54, LAYERED, 50, 50, 2, "Tóc dài vàng", -8, -37, 16, 7, 0xFFE0C040),
        new Part(MARKER, PLAIN, 0, 0, 0, "Cờ", 0, 0, 8, 12, 0xFFE02020),
        // sold by the shopkeeper (Shop), category 21 and 60 so that a new avatar is not made of them:
        // clothes, a hat, a lucky wheel ticket, flowers and a cake
        new Part(25, LAYERED, 20, 21, 0, "Áo xanh lá", -7, -22, 14, 10, 0xFF30A040).sold(600),
        new Part(26, LAYERED, 20, 21, 0, "Áo khoác đỏ", -7, -22, 14, 11, 0xFFD02020).sold(2500),
        new Part(27, LAYERED, 20, 21, 0, "Áo vest", -7, -22, 14, 11, 0xFF202060).sold(9000),
        new Part(61, LAYERED, 60, 60, 0, "Mũ lưỡi trai", -8, -40, 16, 5, 0xFF2040C0).sold(1500),
        new Part(100, PLAIN, 0, 0, 0, "Vé quay may mắn", 0, 0, 14, 9, 0xFFF0C000).sold(300),
        new Part(101, LAYERED, 70, 70, 0, "Bó hoa", 5, -22, 8, 12, 0xFFE050A0).sold(200),
        new Part(102, PLAIN, 0, 0, 0, "Bánh kem", 0, 0, 14, 10, 0xFFFFF0D0).sold(400),
        // pets, also sold: worn like a part but of layer -1, they walk beside their owner (Hopper)
        new Part(63, LAYERED, -1, 60, 0, "Cún con", -6, -10, 12, 10, 0xFFB07030).sold(3000),
        new Part(64, LAYERED, -1, 60, 0, "Mèo con", -5, -9, 10, 9, 0xFF8080A0).sold(3500),
        // the closed eyes Character draws over the face (4) now and then, and the world map's
        // bus (MapScreen asks for it; ScreenFade's bus is 58 wide)
        new Part(606, LAYERED, 40, 40, 0, "Mắt nhắm", -6, -30, 12, 3, 0xFFB08060),
        new Part(839, PLAIN, 0, 0, 0, "Xe buýt", 0, 0, 58, 30, 0xFFF0C020),
    };

    /** Whole images (-80) by index, drawn at the client's scale: the jobs put theirs here. */
    static final Map<Short, IntFunction<byte[]>> IMAGES = new HashMap<>();

    private Sprites() {
    }

    static void register(StandInServer server) {
        server.on(-98, Sprites::sheet);
        server.on(-97, Sprites::object);
        server.on(-80, Sprites::image);
    }

    /** Whether id is a layered part of the given gender that MenuScreen may offer. */
    static boolean isPart(short id, byte category, byte type) {
        for (Part p : PARTS) {
            if (p.id == id && p.frameId == LAYERED && p.category == category && (p.type == 0 || p.type == type)) {
                return true;
            }
        }
        return false;
    }

    /** The price of an item the shop sells, or 0. */
    static int priceOf(short id) {
        for (Part p : PARTS) {
            if (p.id == id) {
                return p.price;
            }
        }
        return 0;
    }

    /** The label of an object, or null for an unknown id. */
    static String labelOf(short id) {
        for (Part p : PARTS) {
            if (p.id == id) {
                return p.label;
            }
        }
        return null;
    }

    /** The category of a layered part, or -1 for an unknown id. */
    static byte categoryOf(short id) {
        for (Part p : PARTS) {
            if (p.id == id && p.frameId == LAYERED) {
                return p.category;
            }
        }
        return -1;
    }

    /** After the layout (-11): the part table (-15), then the sprite objects (-41). */
    static void sendCatalogue(Session s) {
        Out table = new Out(-15).s(PARTS.length);
        for (int i = 0; i < PARTS.length; i++) {
            table.s(i).b(0).b(0).b(PARTS[i].width).b(PARTS[i].height);
        }
        s.send(table);
        Out objects = new Out(-41).s(PARTS.length);
        for (int i = 0; i < PARTS.length; i++) {
            writeObject(objects, i);
        }
        s.send(objects);
    }

    /** -97 [s id] → -97 with that one object, when the stand-in has it. */
    static void object(Session s, DataInputStream in) throws IOException {
        short id = in.readShort();
        for (int i = 0; i < PARTS.length; i++) {
            if (PARTS[i].id == id) {
                s.send(writeObject(new Out(-97), i));
                return;
            }
        }
        StandInServer.log("no sprite object " + id);
    }

    /** Object i of PARTS in parseSpriteObjects' layout; its part and sheet are number i. */
    private static Out writeObject(Out out, int i) {
        Part p = PARTS[i];
        out.s(p.id).s(i).s(p.frameId).b(0).b(p.alpha).i(p.price).i(0).u(p.label);
        if (p.frameId == LAYERED) {
            out.b(p.type).b(0).b(p.category).b(1).b(1).u(p.label).b(FRAMES);
            for (int f = 0; f < FRAMES; f++) {
                out.s(i).b(p.x).b(p.y);
            }
        }
        return out;
    }

    /** -98 [s sheet] → -98 [s sheet, s length, PNG] at the client's scale. */
    static void sheet(Session s, DataInputStream in) throws IOException {
        short index = in.readShort();
        if (index < 0 || index >= PARTS.length) {
            return;
        }
        Part p = PARTS[index];
        byte[] png = png(p.width * s.scale, p.height * s.scale, p.colour);
        s.send(new Out(-98).s(index).s(png.length).bytes(png));
    }

    /** -80 [s index] → -80 [s index, s length, PNG] at the client's scale, when the stand-in has it. */
    static void image(Session s, DataInputStream in) throws IOException {
        short index = in.readShort();
        IntFunction<byte[]> image = IMAGES.get(index);
        if (image == null) {
            StandInServer.log("no image " + index);
            return;
        }
        byte[] png = image.apply(s.scale);
        s.send(new Out(-80).s(index).s(png.length).bytes(png));
    }

    /** PNG bytes: solid bands of the given colours, top to bottom, of equal height. */
    static byte[] png(int width, int height, int... argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb[y * argb.length / height]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
