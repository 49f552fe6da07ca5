package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.Attribute;
import unnamed.CompositeSprite;
import unnamed.FrameData;
import unnamed.FrameSprite2;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ImageFrame;
import unnamed.MonsterData;
import unnamed.PacketSender;
import unnamed.Point3;
import unnamed.RequestWriter;
import unnamed.ScreenItem;
import unnamed.SpriteData;
import unnamed.SpriteObject;
import unnamed.SpritePart;
import unnamed.StaticSprite;
import unnamed.Stage;

/**
 * The item and sprite definitions, images and layouts sent by the server, looked up and drawn by
 * id. A lookup that misses returns an empty stand-in (imageId -1, or an ImageFrame with
 * currentFrame -1, both of which draw nothing) and asks the server once for the real one; the
 * answer replaces the stand-in. Also keeps the few local files of the game.
 */
public final class SpriteTable {
    // sprite objects preloaded with packet -41, indexed by id
    public static SpriteObject[] icons = new SpriteObject[0];
    // sprite objects that came one by one (-97), keyed by "" + id
    public static Hashtable objects = new Hashtable();
    // the part table (-15): a sheet index and a rectangle per part
    public static SpritePart[] parts = new SpritePart[0];
    // part sheets (-98), keyed by "" + sheet index
    public static Hashtable frameImages = new Hashtable();
    // whole images (-16, -80), keyed by "" + image index
    public static Hashtable bitmapFrames = new Hashtable();
    // animated effects (-37, -84)
    public static Vector sprites = new Vector();
    // map object definitions (-40), indexed by MapSprite.spriteId
    public static Vector entries = new Vector();
    // the -42 entries (ItemData2); no reader in the tree yet
    public static Vector infoEntries = new Vector();
    // ids asked for since login, so each is asked for once
    public static Hashtable spriteCache = new Hashtable();
    // sheet and image indexes asked for since login; also the -14 items
    public static Hashtable imageCache = new Hashtable();
    // -1 until the layout (-11) has come
    public static int activeIndex = -1;
    public static int currentId = -1;
    // the -11 layout
    public static Vector layout;
    public static short layoutWidth;
    public static short layoutHeight;
    public static short layoutX;
    public static short layoutY;
    public static short layoutScale;
    private static String storeName;
    private static byte[] storeData;

    public static SpriteObject get(short id) {
        if (id >= 0 && id < icons.length && icons[id] != null) {
            return icons[id];
        }
        SpriteObject object = (SpriteObject) objects.get("" + id);
        if (object == null) {
            object = new StaticSprite();
            object.imageId = -1;
            objects.put("" + id, object);
            if (spriteCache.get("" + id) == null) {
                spriteCache.put("" + id, object);
                PacketSender.getInstance().sendShortAsInt(id);
            }
        }
        return object;
    }

    /**
     * The part sheet with this index (-98).
     */
    public static ImageFrame get(int index) {
        ImageFrame frame = (ImageFrame) frameImages.get("" + index);
        if (frame == null) {
            frame = new ImageFrame();
            frameImages.put("" + index, frame);
            if (imageCache.get("s" + index) == null) {
                imageCache.put("s" + index, frame);
                PacketSender.getInstance().sendShortValue((short) index);
            }
        }
        return frame;
    }

    /**
     * The whole image with this index (-16, -80).
     */
    public static ImageFrame getImageFrame(short index) {
        ImageFrame frame = (ImageFrame) bitmapFrames.get("" + index);
        if (frame == null) {
            frame = new ImageFrame();
            bitmapFrames.put("" + index, frame);
            if (imageCache.get("i" + index) == null) {
                imageCache.put("i" + index, frame);
                RequestWriter.getInstance().sendShortCode80(index);
            }
        }
        return frame;
    }

    /**
     * Size of the icon of item id in screen pixels; currentFrame is -1 while its image is missing.
     */
    public static ImageFrame getSpriteInfo(short id) {
        SpriteObject object = get(id);
        if (object.imageId >= 2000) {
            return getImageFrame(object.spriteIndex);
        }
        ImageFrame info = new ImageFrame();
        if (object.imageId != -1 && object.spriteIndex >= 0 && object.spriteIndex < parts.length) {
            SpritePart part = parts[object.spriteIndex];
            info.width = (short) (part.sizeX * Stage.uiScale);
            info.height = (short) (part.sizeY * Stage.uiScale);
            info.currentFrame = get((int) part.imageIndex).currentFrame;
        }
        return info;
    }

    public static FrameData getFrameData(short id) {
        if (id < 0 || id >= entries.size()) {
            return null;
        }
        return (FrameData) entries.elementAt(id);
    }

    /**
     * The effect animation with this id (CompositeSprite.frameCount), or null.
     */
    public static CompositeSprite getComposite(short id) {
        for (int i = 0; i < sprites.size(); i++) {
            CompositeSprite sprite = (CompositeSprite) sprites.elementAt(i);
            if (sprite.frameCount == id) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * The first of items whose sprite is on layer alpha, or null.
     */
    public static Attribute findIn(byte alpha, Vector items) {
        for (int i = 0; i < items.size(); i++) {
            Attribute item = (Attribute) items.elementAt(i);
            if (get(item.index).alpha == alpha) {
                return item;
            }
        }
        return null;
    }

    /**
     * The body layers every avatar keeps: they are drawn on the farm maps and cannot be taken off.
     */
    public static boolean has(int alpha) {
        return alpha == 10 || alpha == 20 || alpha == 30 || alpha == 40 || alpha == 50;
    }

    public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
        get((short) id).drawAt(g, x, y, anchor);
    }

    /**
     * Draws whole image `index` (a FrameData.tileIndex).
     */
    public static void drawTile(Graphics g, int index, int x, int y, int anchor) {
        ImageFrame frame = getImageFrame((short) index);
        if (frame.currentFrame != -1) {
            Graphics.drawImageRegion(frame.image, 0, 0, frame.width, frame.height, 0, x, y, anchor);
        }
    }

    /**
     * The name shown for an item; an item made from another one's frames (frameId 0 or more)
     * without a label of its own takes that one's.
     */
    public static String getName(SpriteObject o) {
        if ((o.label == null || o.label.equals("")) && o.frameId >= 0) {
            return get(o.frameId).label;
        }
        return o.label;
    }

    /**
     * The price shown for an item: offsets[0], or offsets[1] when that is the only price.
     */
    public static String getValue(SpriteObject o) {
        return CanvasAvatar.a(o.offsets[0] > 0 || o.offsets[1] <= 0 ? o.offsets[0] : o.offsets[1]);
    }

    /**
     * Draws a rectangle of whole image `image`, given in unscaled units, at (x, y).
     */
    public static void drawSpritePart(Graphics g, short image, short srcX, short srcY, short width, short height, int x, int y, int transform, int anchor) {
        ImageFrame frame = getImageFrame(image);
        if (frame.currentFrame != -1) {
            Graphics.drawImageRegion(frame.image, srcX * Stage.uiScale, srcY * Stage.uiScale, width * Stage.uiScale, height * Stage.uiScale, transform, x, y, anchor);
        }
    }

    /**
     * One sprite object: s id, s spriteIndex, s frameId, b flags, b alpha, i offsets[0],
     * i offsets[1], U label; then for frameId -1 (MonsterData): b type, b subtype, b category,
     * b level, b speedLevel, U displayName, b n, n x {s partId, b offsetX, b offsetY}; for frameId
     * 0 or more (FrameSprite2, the parts of MonsterData frameId cut from another image):
     * s image index. single: data holds one object; otherwise s count, then the objects.
     */
    public static Vector parseSpriteObjects(byte[] data, boolean single) {
        Vector result = new Vector();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = single ? 1 : in.readShort();
            for (int i = 0; i < count; i++) {
                short id = in.readShort();
                short spriteIndex = in.readShort();
                short frameId = in.readShort();
                SpriteObject object;
                if (frameId == -1) {
                    object = new MonsterData();
                } else if (frameId >= 0) {
                    object = new FrameSprite2();
                } else {
                    object = new StaticSprite();
                }
                object.imageId = id;
                object.spriteIndex = spriteIndex;
                object.frameId = frameId;
                object.flags = in.readByte();
                object.alpha = in.readByte();
                object.offsets[0] = in.readInt();
                object.offsets[1] = in.readInt();
                object.label = in.readUTF();
                if (object instanceof MonsterData) {
                    MonsterData monster = (MonsterData) object;
                    monster.type = in.readByte();
                    monster.subtype = in.readByte();
                    monster.category = in.readByte();
                    monster.level = in.readByte();
                    monster.speedLevel = in.readByte();
                    monster.displayName = in.readUTF();
                    int frames = in.readByte();
                    monster.partIds = new short[frames];
                    monster.offsetX = new byte[frames];
                    monster.offsetY = new byte[frames];
                    for (int f = 0; f < frames; f++) {
                        monster.partIds[f] = in.readShort();
                        monster.offsetX[f] = in.readByte();
                        monster.offsetY[f] = in.readByte();
                    }
                } else if (object instanceof FrameSprite2) {
                    ((FrameSprite2) object).frameCount = in.readShort();
                }
                result.addElement(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * -41: the sprite objects known at start (parseSpriteObjects layout with a count).
     */
    public static void loadSprites(byte[] data) {
        Vector list = parseSpriteObjects(data, false);
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            size = Math.max(size, ((SpriteObject) list.elementAt(i)).imageId + 1);
        }
        icons = new SpriteObject[size];
        for (int i = 0; i < list.size(); i++) {
            SpriteObject object = (SpriteObject) list.elementAt(i);
            if (object.imageId >= 0) {
                icons[object.imageId] = object;
            }
        }
    }

    /**
     * -15: the part table: s n, n x {s sheet index, b x, b y, b width, b height} (unscaled).
     */
    public static void loadPalette(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            SpritePart[] table = new SpritePart[in.readShort()];
            for (int i = 0; i < table.length; i++) {
                table[i] = new SpritePart();
                table[i].partId = (short) i;
                table[i].imageIndex = in.readShort();
                table[i].offsetX = (short) (in.readByte() & 0xFF);
                table[i].offsetY = (short) (in.readByte() & 0xFF);
                table[i].sizeX = (short) (in.readByte() & 0xFF);
                table[i].sizeY = (short) (in.readByte() & 0xFF);
            }
            parts = table;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -16: whole images: s n, n x {s index, s length, PNG}.
     */
    public static void loadFrames(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                short index = in.readShort();
                byte[] png = new byte[in.readShort()];
                in.readFully(png);
                bitmapFrames.put("" + index, new ImageFrame(GameUtil.decodeBitmap(png)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -37: effect animations: b n, n x {b id, then as packet -84 after its effect id: s length,
     * PNG, b p, p x {b partId, b x, b y, b width, b height}, b f, f x {b h, h x {b x, b y,
     * b partId}}, b k, k x b frame}.
     */
    public static void loadEffects(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readByte();
            for (int i = 0; i < count; i++) {
                CompositeSprite sprite = new CompositeSprite();
                sprite.frameCount = in.readByte();
                byte[] png = new byte[in.readShort()];
                in.readFully(png);
                sprite.bitmap = GameUtil.decodeBitmap(png);
                sprite.parts = new SpritePart[in.readByte()];
                for (int k = 0; k < sprite.parts.length; k++) {
                    sprite.parts[k] = new SpritePart();
                    sprite.parts[k].partId = in.readByte();
                    sprite.parts[k].offsetX = in.readByte();
                    sprite.parts[k].offsetY = in.readByte();
                    sprite.parts[k].sizeX = in.readByte();
                    sprite.parts[k].sizeY = in.readByte();
                }
                sprite.frames = new SpriteData[in.readByte()];
                for (int f = 0; f < sprite.frames.length; f++) {
                    int n = in.readByte();
                    sprite.frames[f] = new SpriteData();
                    sprite.frames[f].offsets = new short[n];
                    sprite.frames[f].sizes = new short[n];
                    sprite.frames[f].bytes = new byte[n];
                    for (int k = 0; k < n; k++) {
                        sprite.frames[f].offsets[k] = in.readByte();
                        sprite.frames[f].sizes[k] = in.readByte();
                        sprite.frames[f].bytes[k] = in.readByte();
                    }
                }
                sprite.partIndex = new byte[in.readByte()];
                in.readFully(sprite.partIndex);
                sprites.addElement(sprite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -40: the map object definitions: s n, n x {U name ("category:label"), b flags, i price,
     * s image index, s offsetX, s offsetY, s width, b sourceX, b sourceY, b k, k x {b x, b y}
     * (the cells it covers)}.
     */
    public static void loadTiles(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector list = new Vector();
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                FrameData d = new FrameData();
                d.name = in.readUTF();
                d.flags = in.readByte();
                d.duration = in.readInt();
                d.tileIndex = in.readShort();
                d.offsetX = in.readShort();
                d.offsetY = in.readShort();
                d.width = in.readShort();
                d.sourceX = in.readByte();
                d.sourceY = in.readByte();
                d.frames = new Vector();
                int cells = in.readByte();
                for (int k = 0; k < cells; k++) {
                    d.frames.addElement(new Point3(in.readByte(), in.readByte()));
                }
                list.addElement(d);
            }
            entries = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEntries(Vector items) {
        infoEntries = items;
    }

    /**
     * -11: the home layout. No reader in the tree yet beyond activeIndex.
     */
    public static void setLayout(Vector items, short width, short height, short originX, short originY, short scale) {
        layout = items;
        layoutWidth = width;
        layoutHeight = height;
        layoutX = originX;
        layoutY = originY;
        layoutScale = scale;
        activeIndex = 0;
    }

    /**
     * -14: an image sent with the layout: x its index, y its version, data the PNG.
     */
    public static void addItem(ScreenItem item) {
        item.image = GameUtil.decodeBitmap(item.data);
        item.version = item.y;
        imageCache.put("" + item.x, item);
    }

    /**
     * -17 (the server's resource set, in GameMidlet.resourceName/resourceVersion): the tables are
     * emptied so that everything is asked for again, and the files cached for another resource
     * set are dropped.
     */
    public static void reload() {
        icons = new SpriteObject[0];
        objects = new Hashtable();
        frameImages = new Hashtable();
        bitmapFrames = new Hashtable();
        sprites = new Vector();
        spriteCache = new Hashtable();
        imageCache = new Hashtable();
        String resources = GameMidlet.resourceName + GameMidlet.resourceVersion;
        if (!resources.equals(GameUtil.readFileString("avatarRes", CanvasAvatar.context))) {
            clearCache();
            GameUtil.writeFileString("avatarRes", resources, CanvasAvatar.context);
        }
    }

    /**
     * Drops the files cached from the server and marks the cache as made by this version.
     */
    public static void clearCache() {
        remove("avatarTileMap");
        GameUtil.writeFileString("avatar", "2.5.0", CanvasAvatar.context);
    }

    /**
     * Without a provider file the distribution code 0 is used.
     */
    public static void applyDefaultProvider() {
        GameMidlet.provider = 0;
    }

    public static DataInputStream openStream(String name) {
        byte[] data = GameUtil.readFileBytes(name, CanvasAvatar.context);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    public static void remove(String name) {
        CanvasAvatar.context.deleteFile(name);
    }

    /**
     * Reads the server list saved by save() back into GameMidlet.serverConfig, serverHosts and
     * serverPorts.
     */
    public static void open(String name) {
        storeName = name;
        storeData = GameUtil.readFileBytes(name, CanvasAvatar.context);
        if (storeData == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(storeData));
            int lists = in.readByte();
            for (int l = 0; l < lists; l++) {
                int groups = in.readByte();
                if (groups < 0) {
                    continue;
                }
                String[][] config = new String[groups][];
                String[][] hosts = new String[groups][];
                int[][] ports = new int[groups][];
                for (int g = 0; g < groups; g++) {
                    int count = in.readByte();
                    config[g] = new String[count + 1];
                    hosts[g] = new String[count];
                    ports[g] = new int[count];
                    config[g][0] = in.readUTF();
                    for (int i = 0; i < count; i++) {
                        config[g][i + 1] = in.readUTF();
                        hosts[g][i] = in.readUTF();
                        ports[g][i] = in.readInt();
                    }
                }
                GameMidlet.serverConfig[l] = config;
                GameMidlet.serverHosts[l] = hosts;
                GameMidlet.serverPorts[l] = ports;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        storeData = null;
    }

    /**
     * Writes the server lists: b lists, per list b groups (-1 none), per group b count, U title,
     * count x {U name, U host, i port}.
     */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(GameMidlet.serverConfig.length);
            for (int l = 0; l < GameMidlet.serverConfig.length; l++) {
                String[][] config = GameMidlet.serverConfig[l];
                if (config == null || GameMidlet.serverHosts[l] == null || GameMidlet.serverHosts[l].length != config.length) {
                    out.writeByte(-1);
                    continue;
                }
                out.writeByte(config.length);
                for (int g = 0; g < config.length; g++) {
                    out.writeByte(GameMidlet.serverHosts[l][g].length);
                    out.writeUTF(config[g][0]);
                    for (int i = 0; i < GameMidlet.serverHosts[l][g].length; i++) {
                        out.writeUTF(config[g][i + 1]);
                        out.writeUTF(GameMidlet.serverHosts[l][g][i]);
                        out.writeInt(GameMidlet.serverPorts[l][g][i]);
                    }
                }
            }
            GameUtil.writeFileBytes(storeName == null ? "avatarSV" : storeName, bytes.toByteArray(), CanvasAvatar.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
