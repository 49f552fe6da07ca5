package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ActionSender;
import unnamed.CharacterMover;
import unnamed.FrameData;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.MapCamera;
import unnamed.Hopper;
import unnamed.PacketSender;
import unnamed.Point3;
import unnamed.Stage;

/**
 * The map being shown: its cells, the sprites on it sorted by y, the tap point and the selected
 * actor. Positions are map pixels (unscaled); a cell is tileSize pixels square and cells are stored
 * row by row, so the cell of (x, y) is (y / tileSize) * mapWidth + x / tileSize.
 */
public final class Board {
    public static int tileSize = 24;
    // map size in cells
    public static int mapWidth;
    public static int mapHeight;
    public static int currentLevel = -1;
    // the map whose cells (packet -94) were loaded last
    public static int stageLevel = -1;
    // tile image index of each cell
    public static short[] tileIndices = new short[0];
    // 80 walkable, 88 blocked; 79, 81, 54, 92 and 67 are seats, 90 a taken seat
    public static byte[] cellTypes = new byte[0];
    // background index per level, -1 for none
    public static byte[] bgIndexTable = new byte[256];
    public static Bitmap tileImage;
    public static FrameImage hudSprite;
    // shadow drawn under characters and items
    public static Bitmap logoImage;
    // every drawable on the map, painted in this order after sortByY
    public static Vector actors = new Vector();
    // the movers (characters, pets, items) that can be tapped or found by id
    public static Vector entities = new Vector();
    public static Vector menuItems = new Vector();
    public static Vector buttons = new Vector();
    public static Vector overlays = new Vector();
    // Point3 {z kind, x, y, flags} from packet 50, null when the map has none
    public static Vector effects;
    // FrameData of the map's dynamic objects (packet 50 FRAMES), indexed by MapSprite.spriteId
    public static Vector objectDefs = new Vector();
    public static CharacterMover activeMenu;
    // the last tapped map point
    public static Point3 camera = new Point3(-1, -1);
    public static boolean busy;
    public static int loadStep;
    public static int frameCounter;
    public static int lastSelected = -1;
    public static int selectedIndex = -1;
    public static int selectX = -1;
    public static int currentId = -1;
    public static int lockIndex = -1;
    public static byte mode;
    public static int colorIndex;
    // start point asked for with the next map request (packet 50)
    public static int fx = -1;
    public static int fy = -1;
    // the place (its cell type) the local player walks to and enters on arrival, NO_PLACE for none
    public static final int NO_PLACE = Integer.MIN_VALUE;
    public static int placeType = NO_PLACE;
    // cells of the maps seen, keyed by "" + map id (packet -94)
    private static Hashtable stages = new Hashtable();

    static {
        CanvasAvatar.board = new Board();
    }

    public static void setMode(byte k) {
        mode = k;
    }

    /**
     * Cell index of map point (x, y), or -1 outside the map.
     */
    public static int tileIndexAt(int x, int y) {
        if (x < 0 || y < 0 || x >= mapWidth * tileSize || y >= mapHeight * tileSize) {
            return -1;
        }
        return (y / tileSize) * mapWidth + x / tileSize;
    }

    /**
     * Cell type at map point (x, y), or -1 outside the map.
     */
    public static int tileAt(int x, int y) {
        int index = tileIndexAt(x, y);
        return index == -1 || index >= cellTypes.length ? -1 : cellTypes[index];
    }

    /**
     * True where a mover may walk: floor (80) or a cell left by a seated player (112).
     */
    public static boolean isSolidAt(int x, int y) {
        int type = tileAt(x, y);
        return type == 80 || type == 112;
    }

    /**
     * True where a mover cannot go at all: outside the map or on a blocked cell. Seats are neither
     * walkable nor blocked: a step onto one sits down (Character.tryEnterTile).
     */
    public final boolean isBlocked(int x, int y) {
        int type = tileAt(x, y);
        return type == -1 || type == 88;
    }

    /**
     * True for a place: any cell on the map that is not floor, blocked or a seat (79, 81, 92, 67,
     * 90). Places are the cells the skins name (shops, roads to other areas, the bus stop, doors,
     * which are negative) and the tutorial's marked places; a fishing spot (54) is a seat by the
     * water and a place at once.
     */
    public static boolean isPlace(int type) {
        switch (type) {
            case -1:
            case 80:
            case 112:
            case 88:
            case 79:
            case 81:
            case 92:
            case 67:
            case 90:
                return false;
            default:
                return true;
        }
    }

    /**
     * Insertion sort by posY, so lower sprites are painted later. Returns the same vector.
     */
    public static Vector sortByY(Vector v) {
        for (int i = 1; i < v.size(); i++) {
            Object item = v.elementAt(i);
            int y = ((Sprite) item).posY;
            int j = i - 1;
            while (j >= 0 && ((Sprite) v.elementAt(j)).posY > y) {
                v.setElementAt(v.elementAt(j), j + 1);
                j--;
            }
            v.setElementAt(item, j + 1);
        }
        return v;
    }

    public static void addActor(unnamed.Character character) {
        if (!entities.contains(character)) {
            entities.addElement(character);
        }
        if (!actors.contains(character)) {
            actors.addElement(character);
        }
        // the pet it wears (the item Character.removeEmptyItems put in weaponSlot) follows it
        if (character.weaponSlot != -1 && findBlockById(character.id) == null) {
            Hopper pet = new Hopper(character);
            entities.addElement(pet);
            actors.addElement(pet);
        }
        sortByY(actors);
    }

    public static void removeActor(unnamed.Character character) {
        removeEntity(character);
        Hopper pet = findBlockById(character.id);
        if (pet != null) {
            removeEntity(pet);
        }
    }

    public static void removeEntity(CharacterMover mover) {
        entities.removeElement(mover);
        actors.removeElement(mover);
        if (activeMenu == mover) {
            activeMenu = null;
        }
    }

    /**
     * The character (flags 0) with this id, or null.
     */
    public static unnamed.Character findActorById(int id) {
        for (int i = 0; i < entities.size(); i++) {
            CharacterMover mover = (CharacterMover) entities.elementAt(i);
            if (mover.flags == 0 && mover.id == id) {
                return (unnamed.Character) mover;
            }
        }
        return null;
    }

    /**
     * The pet following the character with this id, or null.
     */
    public static Hopper findBlockById(int id) {
        for (int i = 0; i < entities.size(); i++) {
            Object entity = entities.elementAt(i);
            if (entity instanceof Hopper && ((Hopper) entity).target2.id == id) {
                return (Hopper) entity;
            }
        }
        return null;
    }

    public static FrameData findObjectDef(short spriteId) {
        if (spriteId < 0 || spriteId >= objectDefs.size()) {
            return null;
        }
        return (FrameData) objectDefs.elementAt(spriteId);
    }

    /**
     * Drops the tap point and the local player's queued steps once it has sat down.
     */
    public static void resetTarget() {
        camera.x = -1;
        camera.y = -1;
        GameMidlet.gameData.actions.removeAllElements();
    }

    /**
     * A tap at map point (x, y). A walkable cell or a place sends the local player walking there
     * (mode -5: Character steers it to its anchor and reports the arrival with 54) and tells the
     * server (54); a place is entered on arrival (ChatState.tick). Any other cell is left for the
     * caller to try a neighbour.
     */
    public final boolean handleTap(int x, int y) {
        int type = tileAt(x, y);
        if (!isSolidAt(x, y) && !isPlace(type) || GameMidlet.gameData.blocked) {
            return false;
        }
        placeType = isPlace(type) ? type : NO_PLACE;
        GameMidlet.gameData.actions.removeAllElements();
        GameMidlet.gameData.setTargetPosition(x, y);
        GameMidlet.gameData.mode = -5;
        ActionSender.getInstance().sendTargetAction(x, y, GameMidlet.gameData.state);
        return true;
    }

    /**
     * Packet 122: the server moves the player to map `level`, position `position`, at map point
     * (startX, startY). The point is kept in fx/fy and the map is asked for with packet 50.
     */
    public final void openLevel(byte level, byte position, short startX, short startY) {
        fx = startX;
        fy = startY;
        ActionSender.getInstance().sendPosition(level, position);
    }

    /**
     * Packet -94: the cells of map mapId, which becomes the current level. Layout after the map id:
     * s width, s height (cells); width*height x b tile index; width*height x b cell type (80
     * walkable, 88 blocked, seats 79/81/54/92/67); b background index (-1 none); s length and
     * that many bytes of PNG (the tile strip, tileSize-square frames; length 0 for none).
     */
    public final void loadStage(byte mapId, byte[] data) {
        stages.put("" + mapId, data);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int width = in.readShort();
            int height = in.readShort();
            short[] tiles = new short[width * height];
            byte[] cells = new byte[width * height];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = in.readByte();
            }
            in.readFully(cells);
            bgIndexTable[mapId & 0xFF] = in.readByte();
            byte[] png = new byte[in.readShort()];
            in.readFully(png);
            currentLevel = mapId;
            stageLevel = mapId;
            mapWidth = width;
            mapHeight = height;
            tileIndices = tiles;
            cellTypes = cells;
            tileImage = png.length == 0 ? null : GameUtil.decodeBitmap(png);
            hudSprite = tileImage == null ? null : new FrameImage(tileImage, tileSize * Stage.uiScale, tileSize * Stage.uiScale);
            // the cells of the map on screen come after its 50: the camera's bounds follow them
            if (MapCamera.getInstance().followTarget != null) {
                MapCamera.getInstance().centerOn(mapId + 1, CanvasAvatar.screenHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows map levelId: its cells from an earlier -94, else they are asked for (-94 [b map]).
     */
    public final void load(int levelId) {
        currentLevel = levelId;
        byte[] data = (byte[]) stages.get("" + (byte) levelId);
        if (data != null) {
            loadStage((byte) levelId, data);
        } else {
            PacketSender.getInstance().sendByteSimple((byte) levelId);
        }
    }
}
