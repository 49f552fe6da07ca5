package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.AnimalDef;
import unnamed.FrameSprite;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ImageFrame;
import unnamed.ItemIcon2;
import unnamed.RequestSender;
import unnamed.SpritePart;
import unnamed.StageData;

/**
 * The farm's item, animal and recipe data and its images, sent by the server after the farm
 * request (51): the index (51), the sheets (54), the definitions (55) and the part table (56).
 * saveAll keeps the definitions in the file "avatarFarm", so a later index with the same version
 * restores them at once.
 */
public final class GameData {
    // farm sheets (54), cut by regions
    public static Bitmap[] images = new Bitmap[0];
    public static SpritePart[] regions = new SpritePart[0];
    // single farm images (82), keyed by "" + id
    public static Hashtable cardImages = new Hashtable();
    // the farm's goods (ItemIcon2: x id, itemId image, name, type, count, level coin price, value
    // gold price, visible sold in the seed store); ids 50 to 99 give the animals' prices
    public static Vector items = new Vector();
    public static Vector animals = new Vector();
    public static Vector recipes = new Vector();
    public static Vector sprites = new Vector();
    // owner of the farm to open, -1 until the farm index has come
    public static int pendingId = -1;
    // 0 until the first farm state after the index has been handled
    public static int phase;
    public static short[] path = new short[0];
    public static int version = -1;
    private static byte[] sceneData;
    private static byte[] dataBlock;

    public static AnimalDef getAnimalDef(int type) {
        for (int i = 0; i < animals.size(); i++) {
            AnimalDef def = (AnimalDef) animals.elementAt(i);
            if (def.type == type) {
                return def;
            }
        }
        return null;
    }

    /**
     * The craft recipe with this id (StageData.kind), or null.
     */
    public static StageData findRecipe(int craftId) {
        for (int i = 0; i < recipes.size(); i++) {
            StageData recipe = (StageData) recipes.elementAt(i);
            if (recipe.kind == craftId) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * The crop or building sprite with this id, or null.
     */
    public static FrameSprite getSprite(int id) {
        for (int i = 0; i < sprites.size(); i++) {
            FrameSprite sprite = (FrameSprite) sprites.elementAt(i);
            if (sprite.spriteId == id) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * The farm image with this id; a missing one is asked for (82) and drawn as nothing meanwhile.
     */
    public static ImageFrame getFrame(short id) {
        ImageFrame frame = (ImageFrame) cardImages.get("" + (int) id);
        if (frame == null) {
            frame = new ImageFrame();
            cardImages.put("" + (int) id, frame);
            RequestSender.getInstance().sendRequestData(id);
        }
        return frame;
    }

    public static void drawSprite(Graphics g, int id, int x, int y, int anchor) {
        ImageFrame frame = getFrame((short) id);
        if (frame.currentFrame != -1) {
            Graphics.drawImageRegion(frame.image, 0, 0, frame.width, frame.height, 0, x, y, anchor);
        }
    }

    /**
     * 51: ids of the count sheets that follow (54), the data version and the owner of the farm
     * to open. Definitions saved with the same version are restored from "avatarFarm".
     */
    public static void loadPath(byte count, short[] ids, int dataVersion, int ownerId) {
        path = ids;
        images = new Bitmap[count];
        pendingId = ownerId;
        phase = 0;
        if (dataVersion != version) {
            sceneData = null;
            dataBlock = null;
        }
        byte[] saved = GameUtil.readFileBytes("avatarFarm", CanvasAvatar.context);
        if (saved != null && dataVersion != -1) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
                if (in.readInt() == dataVersion) {
                    byte[] scene = new byte[in.readInt()];
                    in.readFully(scene);
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    loadSceneData(scene);
                    loadDataBlock(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        version = dataVersion;
    }

    /**
     * 54: sheet `index` of the index's list: the PNG, whole (part 0) or in two blocks (part 0,
     * then part 1 appended to it).
     */
    public static void loadBlock(short index, short part, byte[] data) {
        if (index < 0 || index >= images.length) {
            return;
        }
        if (part == 0) {
            cardImages.put("block" + index, data);
            images[index] = GameUtil.decodeBitmap(data);
        } else {
            images[index] = GameUtil.decodeBitmapConcat((byte[]) cardImages.remove("block" + index), data);
        }
    }

    /**
     * 55: the definitions. b n, n x good {s id, s image id, U name, b type, b count, s coin price,
     * s gold price, z sold in the seed store}; b n, n x animal {b type, b kind, b rank, b style, U label, s iconId,
     * s activeIconId, s entityId, s durationMinutes, b k, k x s spriteId, b frameRows, b states,
     * states x 12 x b frame}; b n, n x recipe {s craft id, U label, s minutes, s product id,
     * b k, k x {s ingredient, s amount}}; b n, n x sprite {s id, U label, z usesImage, b k,
     * k x s frame (an image id when usesImage, else a region), s width (a crop's growth hours),
     * s transparentIndex (hours a ripe crop keeps, -1 none)}.
     */
    public static void loadSceneData(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector itemList = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                ItemIcon2 item = new ItemIcon2();
                item.x = in.readShort();
                item.itemId = in.readShort();
                item.name = in.readUTF();
                item.type = in.readByte();
                item.count = in.readByte();
                item.level = in.readShort();
                item.value = in.readShort();
                item.visible = in.readBoolean();
                itemList.addElement(item);
            }
            Vector animalList = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                AnimalDef def = new AnimalDef();
                def.type = in.readByte();
                def.kind = in.readByte();
                def.rank = in.readByte();
                def.style = in.readByte();
                def.label = in.readUTF();
                def.iconId = in.readShort();
                def.activeIconId = in.readShort();
                def.entityId = in.readShort();
                def.durationMinutes = in.readShort();
                def.spriteIds = new short[in.readByte()];
                for (int k = 0; k < def.spriteIds.length; k++) {
                    def.spriteIds[k] = in.readShort();
                }
                def.frameRows = in.readByte();
                def.frames = new byte[in.readByte()][12];
                for (int k = 0; k < def.frames.length; k++) {
                    in.readFully(def.frames[k]);
                }
                animalList.addElement(def);
            }
            Vector recipeList = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                StageData recipe = new StageData();
                recipe.kind = in.readShort();
                recipe.label = in.readUTF();
                recipe.rank = in.readShort();
                recipe.width = in.readShort();
                recipe.spawnList = new short[in.readByte()];
                recipe.requirementList = new short[recipe.spawnList.length];
                for (int k = 0; k < recipe.spawnList.length; k++) {
                    recipe.spawnList[k] = in.readShort();
                    recipe.requirementList[k] = in.readShort();
                }
                recipeList.addElement(recipe);
            }
            Vector spriteList = new Vector();
            for (int n = in.readByte(), i = 0; i < n; i++) {
                FrameSprite sprite = new FrameSprite();
                sprite.spriteId = in.readShort();
                sprite.label = in.readUTF();
                sprite.usesImage = in.readBoolean();
                sprite.frameIndices = new short[in.readByte()];
                for (int k = 0; k < sprite.frameIndices.length; k++) {
                    sprite.frameIndices[k] = in.readShort();
                }
                sprite.width = in.readShort();
                sprite.transparentIndex = in.readShort();
                spriteList.addElement(sprite);
            }
            items = itemList;
            animals = animalList;
            recipes = recipeList;
            sprites = spriteList;
            sceneData = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 56: the part table of the sheets: s n, n x {s sheet, b x, b y, b width, b height}
     * (unscaled).
     */
    public static void loadDataBlock(byte[] data) {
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
            regions = table;
            dataBlock = data;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the definitions and part table with their version in "avatarFarm" (see loadPath).
     */
    public static void saveAll() {
        if (sceneData == null || dataBlock == null || version == -1) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(version);
            out.writeInt(sceneData.length);
            out.write(sceneData);
            out.writeInt(dataBlock.length);
            out.write(dataBlock);
            GameUtil.writeFileBytes("avatarFarm", bytes.toByteArray(), CanvasAvatar.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The farm opened after the index has been handled: later farm states are not first ones.
     */
    public static void clearState() {
        phase = 1;
    }

    /**
     * Leaving the game: everything is loaded again on the next farm visit.
     */
    public static void reset() {
        saveAll();
        images = new Bitmap[0];
        regions = new SpritePart[0];
        cardImages = new Hashtable();
        items = new Vector();
        animals = new Vector();
        recipes = new Vector();
        sprites = new Vector();
        path = new short[0];
        pendingId = -1;
        phase = 0;
    }
}
