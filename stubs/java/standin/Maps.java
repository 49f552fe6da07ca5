// Stand-in for the game server, not the real one: the maps of its city, their cells and places.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's maps, in cells of World.TILE map pixels as Board reads them (-94): a tile index
 * per cell (a band of the tile strip, see TILE_COLOURS) and a cell type: 80 floor, 88 blocked,
 * and places, whose type is what the client names and enters (52 shop, 55 ATM, 108 casino, 21
 * house road, 24 farm, 25 farm road, 71 ticket counter, 72 bus stop, 54 fishing spot; a door -n
 * leads to map n). Areas are on the world map (-92); rooms are entered through a place.
 */
final class Maps {
    static final byte FLOOR = 80;
    static final byte BLOCKED = 88;

    /** Tiles of the strip: grass, road, wall, door, water, room floor, bus stop, fishing spot. */
    static final int GRASS = 0;
    static final int ROAD = 1;
    static final int WALL = 2;
    static final int DOOR = 3;
    static final int WATER = 4;
    static final int INSIDE = 5;
    static final int STOP = 6;
    static final int SPOT = 7;
    static final int[] TILE_COLOURS = {
        0xFF6CB850, 0xFFA8A8A0, 0xFF8A5A3A, 0xFFF0C830, 0xFF3878D0, 0xFFE8D8B0, 0xFFD03030, 0xFF90D0F0,
    };

    /** Places that are not maps: the farm (state 10), the house (state 11), the ATM, the tickets. */
    static final byte FARM = 24;
    static final byte FRIEND_FARM = 53;
    static final byte HOUSE_ROAD = 21;
    static final byte ATM = 55;
    static final byte TICKETS = 71;
    static final byte BUS_STOP = 72;
    /** The park: a place on the city whose map has PARK_AREAS areas to pick from (PH3 60). */
    static final byte PARK = 12;
    static final int PARK_AREAS = 3;

    /** A shopkeeper standing in a room: ids above 2,000,000,000 are the server's characters. */
    static final class Npc {
        final int id;
        final String name;
        final short[] items;
        final int col;
        final int row;

        Npc(int id, String name, int col, int row, short... items) {
            this.id = id;
            this.name = name;
            this.col = col;
            this.row = row;
            this.items = items;
        }
    }

    /** One map: its size in cells, tiles, cell types, where players appear and who stands there. */
    static final class MapDef {
        final byte id;
        final String name;
        final int width;
        final int height;
        final byte[] tiles;
        final byte[] cells;
        final int spawnCol;
        final int spawnRow;
        final boolean area;
        final List<Npc> npcs = new ArrayList<>();

        MapDef(int id, String name, int width, int height, int spawnCol, int spawnRow, boolean area) {
            this.id = (byte) id;
            this.name = name;
            this.width = width;
            this.height = height;
            this.spawnCol = spawnCol;
            this.spawnRow = spawnRow;
            this.area = area;
            tiles = new byte[width * height];
            cells = new byte[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    boolean edge = row == 0 || col == 0 || row == height - 1 || col == width - 1;
                    set(col, row, edge ? WALL : area ? GRASS : INSIDE, edge ? BLOCKED : FLOOR);
                }
            }
        }

        MapDef set(int col, int row, int tile, int cell) {
            tiles[row * width + col] = (byte) tile;
            cells[row * width + col] = (byte) cell;
            return this;
        }

        MapDef fill(int col, int row, int w, int h, int tile, int cell) {
            for (int r = row; r < row + h; r++) {
                for (int c = col; c < col + w; c++) {
                    set(c, r, tile, cell);
                }
            }
            return this;
        }

        /** A building of w cells near the top wall, rows 2 to 4, with the place as its door. */
        MapDef building(int col, int w, int place) {
            fill(col, 2, w, 3, WALL, BLOCKED);
            return set(col + w / 2, 4, DOOR, place);
        }

        /** A door in the bottom wall, leading to map target. */
        MapDef exit(int col, int target) {
            return set(col, height - 1, DOOR, -target);
        }

        /** The cell of the given place on this map, or null. */
        int[] find(int place) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] == place && tiles[i] != GRASS && tiles[i] != INSIDE) {
                    return new int[] {i % width, i / width};
                }
            }
            return null;
        }
    }

    static final Map<Byte, MapDef> MAPS = new LinkedHashMap<>();

    static {
        MapDef city = new MapDef(World.CITY_MAP, "Thành phố", World.CITY_WIDTH, World.CITY_HEIGHT, World.SPAWN_COL, World.SPAWN_ROW, true)
                .building(3, 5, 52).building(9, 4, ATM).building(14, 5, 108).building(20, 4, HOUSE_ROAD)
                .building(25, 4, 25).building(30, 4, TICKETS).set(2, 9, DOOR, PARK)
                .fill(1, 13, World.CITY_WIDTH - 2, 2, ROAD, FLOOR).set(35, 12, STOP, BUS_STOP)
                .fill(24, 20, 14, 8, WATER, BLOCKED);
        for (int col = 26; col < 37; col += 4) {
            city.set(col, 20, SPOT, 54);
        }
        // the one who weds an engaged pair (the client offers the wedding on a character of id -100)
        city.npcs.add(new Npc(Social.OFFICIANT, "Cha xứ", 22, 8, (short) 0, (short) 4, (short) 12, (short) 21, (short) 51));
        add(city);
        // the world map's areas, in its order: the tutorial (TutorialScreen.showNextI) points at
        // entertainment (3), the lake (4), the airport (1), a garden (5) and the farm (7)
        add(area(30, "Sân bay"));
        add(area(23, "Khu mua sắm"));
        add(new MapDef(9, "Khu giải trí", 30, 16, 6, 8, true)
                .building(3, 5, 57).building(10, 5, 58).building(18, 6, 108)
                .fill(1, 11, 28, 2, ROAD, FLOOR).set(26, 10, STOP, BUS_STOP));
        MapDef lake = new MapDef(13, "Khu sinh thái", 30, 16, 6, 8, true)
                .fill(12, 2, 14, 7, WATER, BLOCKED)
                .fill(1, 11, 28, 2, ROAD, FLOOR).set(4, 10, STOP, BUS_STOP);
        for (int col = 13; col < 26; col += 3) {
            lake.set(col, 9, SPOT, 54);
        }
        add(lake);
        add(area(31, "Vườn hoa").fill(8, 3, 10, 4, WATER, BLOCKED));
        add(area(32, "Khu dân cư"));
        add(new MapDef(25, "Đường vào nông trại", 30, 16, 6, 8, true)
                .building(3, 6, FARM).building(12, 5, 52).building(19, 4, FRIEND_FARM)
                .fill(1, 11, 28, 2, ROAD, FLOOR).set(26, 10, STOP, BUS_STOP));
        add(new MapDef(PARK, "Công viên", 24, 14, 12, 7, false).fill(8, 5, 8, 3, WATER, BLOCKED).exit(12, World.CITY_MAP));
        add(room(52, "Cửa hàng", World.CITY_MAP));
        add(room(57, "Cửa hàng thời trang", 9));
        add(room(58, "Thẩm mỹ viện", 9));
        // the house road: the door of the houses (68 + House.TYPE), the way back to the city
        add(new MapDef(HOUSE_ROAD, "Đường vào nhà", 14, 10, 7, 6, false).building(5, 4, 68 + House.TYPE).exit(7, World.CITY_MAP));
    }

    private Maps() {
    }

    /** An area of the world map with a road and its bus stop. */
    private static MapDef area(int id, String name) {
        return new MapDef(id, name, 30, 16, 6, 8, true).fill(1, 11, 28, 2, ROAD, FLOOR).set(26, 10, STOP, BUS_STOP);
    }

    private static void add(MapDef map) {
        MAPS.put(map.id, map);
    }

    /** A shop room: a counter with its shopkeeper at the top, the door back at the bottom. */
    private static MapDef room(int id, String name, int backTo) {
        MapDef room = new MapDef(id, name, 16, 10, 8, 7, false).fill(4, 2, 8, 1, WALL, BLOCKED).exit(8, backTo);
        room.npcs.add(new Npc(2000000000 + id, name, 8, 3, (short) 0, (short) 4, (short) 12, (short) 22, (short) 52));
        return room;
    }

    static MapDef get(int id) {
        return MAPS.get((byte) id);
    }

    /** The maps on the world map, in its order. */
    static List<MapDef> areas() {
        List<MapDef> areas = new ArrayList<>();
        for (MapDef map : MAPS.values()) {
            if (map.area) {
                areas.add(map);
            }
        }
        return areas;
    }

    /**
     * Where a player arriving on map from map `from` appears, in pixels: on the floor just off
     * the place or door that leads back to `from` when there is one, else near the spawn cell.
     */
    static int[] arrival(MapDef map, int from, World world) {
        int[] door = from < 0 ? null : map.find(from);
        if (door == null && from >= 0) {
            door = map.find(-from);
        }
        if (door != null) {
            int row = door[1] == map.height - 1 ? door[1] - 1 : door[1] + 1;
            return new int[] {door[0] * World.TILE + World.TILE / 2, row * World.TILE + World.TILE / 2};
        }
        int col = map.spawnCol + world.random.nextInt(2 * World.SPAWN_SPREAD + 1) - World.SPAWN_SPREAD;
        int row = map.spawnRow + world.random.nextInt(3) - 1;
        return new int[] {col * World.TILE + World.TILE / 2, row * World.TILE + World.TILE / 2};
    }
}
