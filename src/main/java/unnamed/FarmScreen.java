/*
 * Runs a player's home map screen: it builds the tile grid and placed items from server data, lets
 * the owner browse a catalogue, relocate new items, move or release placed ones and repaint tiles,
 * and manages party lists and visits to friends' maps. onServerReply first makes sure the
 * tile-sheet bitmap is present, reading the cached avatarTileMap file or requesting it so that
 * saveTileMap can store it, and loadMap then needs that bitmap and passableTileLimit to code each
 * Board cell. The per-frame update dispatches touches by mode (select, relocate, tile edit or
 * normal walking), drawBackground draws matching highlights and handles, and tick applies camera
 * inertia and eases items toward their resting positions. Board.tileIndices, Board.cellTypes and
 * Board.actors are shared static state: paintItemTiles and removeItemTiles keep cell codes in step
 * with placedItems, and canPlaceAt reads those codes. Menu buttons route back through onTouchUp by
 * command id.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import com.TeaM.Avatar.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import screen.BaseScreen;
import screen.Board;
import screen.ChatState;
import screen.ContextMenu;
import screen.FriendListScreen;
import screen.ItemWheelScreen;
import screen.ListScreen2;
import screen.ScrollMenu;
import screen.Sprite;
import screen.SpriteTable;
import screen.StringCallback;
import screen.TextInputField;

public final class FarmScreen extends BaseScreen implements StringCallback
{
	/**
	 * Lazily created by getInstance; showBlockMenu and the relocate mode's right handle reach the
	 * screen through this field rather than through this.
	 */
	public static FarmScreen instance;

	/**
	 * While set and inSelectMode is off, update and drawBackground handle dragging the catalogue
	 * entry at buildingIndex around offsetX and offsetY instead of walking the player.
	 */
	public static boolean relocateMode;

	/**
	 * Tile painting mode; update checks it after inSelectMode and relocateMode, so it only takes
	 * effect when both are off, and brushTile holds the tile index a tap writes.
	 */
	public static boolean editMode;

	/**
	 * Tile indices below this value get cell code 80 in loadMap and form one passability class in
	 * edit mode; it comes from the second short of the cached tile-map file or from saveTileMap.
	 */
	static short passableTileLimit = 0;

	/**
	 * Map-unit position of the item being relocated; the drag in update rewrites it and canPlaceAt
	 * receives it on release.
	 */
	int offsetX;

	int offsetY;

	/**
	 * Set to the spawn point by loadMap, together with mapY.
	 */
	public int mapX;

	public int mapY;

	int hoverIndex = -1;

	@Override
	public final void onStart()
	{
		ChatState.getInstance().resetView();
	}

	/**
	 * Drops the lists set by setParties, so onDialogResult and refreshMenu need a new setParties
	 * call before they can run again; it also sends position code 21 with 0 and clears the board's
	 * last selection.
	 */
	public final void clearPending()
	{
		partyList = null;
		reserveList = null;
		ActionSender.getInstance().sendPosition(21, 0);
		Board.lastSelected = -1;
	}

	public static boolean loading = false;

	/**
	 * Set by openShopUi and cleared by resetState and command 17; while set, tick cycles animFrame
	 * through 0 to 5 and stops taking ChatState's right button.
	 */
	public static boolean inShop = false;

	/**
	 * -1 until a map index arrives; value 4 selects the unfiltered catalogue in searchItems and
	 * showItemCategories and level 111 in loadMap, and exitToMain compares friends' mapId with it.
	 */
	private byte mapType = -1;

	/**
	 * Compared with the player's id in onResume to decide whether the owner-only menu entries
	 * appear.
	 */
	private int ownerId;

	/**
	 * Position the player returns to after placement, trading or tile editing; computed in loadMap
	 * in map units.
	 */
	private Point3 spawnPoint;

	/**
	 * The info handle activates this button, which sends command 16 back to onTouchUp to flip the
	 * selected item's layer.
	 */
	private MenuItem moveButton;

	/**
	 * tick eases placed items toward their origins only while this is -1.
	 */
	private int pressIndex = -1;

	/**
	 * Indexed by tile index; an entry whose posX and posY are both -1 is left out of the block
	 * menu and can be neither highlighted nor painted over in edit mode. Filled by setBlockTypes
	 * after command 11 requests it.
	 */
	private LabelInfo[] blockTypes;

	/**
	 * drawHighlight draws with the first colour.
	 */
	private int[] highlightColors = { -15088633, -2033151 };

	/**
	 * paintItemTiles compares these with FrameData.sourceX to pick codes 111 and 112; command 19
	 * also refuses to release an item whose spriteId equals exitTile.
	 */
	private short exitTile = 69;

	private short entranceTile = 68;

	/**
	 * -1 means no brush; the edit-mode tap in update writes this value into Board.tileIndices.
	 */
	int brushTile = -1;

	/**
	 * Last search keyword, kept so the relocate mode's right handle can reopen the same result
	 * list.
	 */
	private String currentKey = "";

	/**
	 * Index into SpriteTable.entries of the item being relocated; -1 means none, which skips the
	 * relocate highlight and handles.
	 */
	int buildingIndex = -1;

	private boolean dragging = false;

	/**
	 * Second stage of select mode: false while choosing an item, true once a selected item was
	 * released, after which touches go to its body and its three handles.
	 */
	private boolean placing = false;

	/**
	 * Index into placedItems of the item being moved; -1 when none.
	 */
	private int selectedItem = -1;

	/**
	 * -1 means no drag origin; update moves the selected item only while dragOriginX is set.
	 */
	private int dragOriginX = -1;

	private int dragOriginY = -1;

	/**
	 * Cell-centre position (posX + 12, posY + 12) the item had when selected; cancelling restores
	 * the origin to that cell, and a committed move reports it as the source cell.
	 */
	private int dragStartX;

	private int dragStartY;

	/**
	 * Set to 1 when a touch begins on the left handle and read on release; rotateAction and
	 * infoAction do the same for the right and top handles.
	 */
	private int moveAction;

	private int rotateAction;
	
	private int infoAction;

	private int animFrame = 0;

	/**
	 * Set by command 12 and cleared by command 18; update checks it before relocateMode and
	 * editMode.
	 */
	private static boolean inSelectMode = false;
	
	MenuItem actionMenu;

	/**
	 * buyItemImage supplies frames 0, 1 and 2, each 25 units square scaled by uiScale, drawn as
	 * the handles around a selected or relocated item; actionMenu routes command 17 and moveButton
	 * command 16 back to onTouchUp.
	 */
	public FarmScreen()
	{
		new MenuItem(Text.openLabel, 0);
		actionMenu = new MenuItem(Text.close, 17, this);
		new MenuItem(Text.okLabel, 2);
		new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/temp/arrowmove.png"), BaseScreen.uiScale * 15, BaseScreen.uiScale * 15);
		buyItemImage = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/temp/buyItem.png"), uiScale * 25, uiScale * 25);
		moveButton = new MenuItem(Text.move, 16, this);
	}

	/**
	 * Player position saved by openShopUi and beginPlacement before the player actor is removed;
	 * command 16 sends its cell as both source and target.
	 */
	int homeX;

	int homeY;

	/**
	 * Items of the current map; loadMap and addItem also put each one into Board.actors, and
	 * selectedItem indexes this list.
	 */
	private Vector placedItems;

	/**
	 * Party and reserve lists from setParties; onDialogResult moves entries between them.
	 */
	private Vector partyList;

	private Vector reserveList;

	private int partyLimit;

	private byte sideFlag;

	public int coinCount;

	/**
	 * Draws a 19-unit square outline scaled by uiScale at the given map-unit corner; callers pass
	 * x * 24 + 2, so for column 3 the square starts at 74 units, inset 2 units from the cell's
	 * top-left corner at 72.
	 */
	private void drawHighlight(Graphics g, int x, int y, int xOff, int yOff)
	{
		g.setColor(highlightColors[0]);
		g.drawRect(x * uiScale, y * uiScale, uiScale * 19, uiScale * 19);
	}

	/**
	 * Highlights the visible cells where the given item type could go; the scan range is clamped
	 * to the map, and cells whose tile index is -1 are skipped.
	 */
	private void drawBuildingHighlights(Graphics g, FrameData d)
	{
		float endX = (MapCamera.getInstance().currentX + CanvasAvatar.screenWidth) / Board.tileSize + 1.0F;
		if (endX > Board.mapWidth)
		{
			endX = Board.mapWidth;
		}
		float endY = (MapCamera.getInstance().currentY + CanvasAvatar.screenHeight) / Board.tileSize + 1.0F;
		if (endY > Board.mapHeight)
		{
			endY = Board.mapHeight;
		}
		int startX = (int) (MapCamera.getInstance().currentX / (Board.tileSize * uiScale));
		if (startX < 0)
		{
			startX = 0;
		}
		int startY = (int) (MapCamera.getInstance().currentY / (Board.tileSize * uiScale));
		if (startY < 0)
		{
			startY = 0;
		}
		// Items with flags 2 or 4 only get cells coded 80 whose own tile is below
		// passableTileLimit and whose tile one row up is at or above it, the same shape canPlaceAt
		// checks with codes 80 and 88.
		if (d.flags == 2 || d.flags == 4)
		{
			for (int y = startY; y < endY; y++)
			{
				for (int x = startX; x < endX; x++)
				{
					if (Board.tileIndices[x + y * Board.mapWidth] == -1)
					{
						continue;
					}
					if (Board.cellTypes[x + y * Board.mapWidth] == 80
							&& Board.tileIndices[x + y * Board.mapWidth] < passableTileLimit
							&& Board.tileIndices[x + y * Board.mapWidth - Board.mapWidth] >= passableTileLimit)
					{
						drawHighlight(g, x * 24 + 2, y * 24 + 2, 0, 20);
					}
				}
			}
			return;
		}
		// Every other item gets every visible cell coded 80, the anchor test canPlaceAt applies
		// first.
		for (int y = startY; y < endY; y++)
		{
			for (int x = startX; x < endX; x++)
			{
				if (Board.tileIndices[x + y * Board.mapWidth] == -1)
				{
					continue;
				}
				if (Board.cellTypes[x + y * Board.mapWidth] == 80)
				{
					drawHighlight(g, x * 24 + 2, y * 24 + 2, 0, 20);
				}
			}
		}
	}

	/**
	 * Saves the player's position into homeX and homeY and takes the player actor off the board;
	 * resetState later re-adds it through restorePlayerPosition when the actor is missing.
	 */
	static void beginPlacement(FarmScreen farmScreen)
	{
		PacketReceiver.enterReceiveMode();
		farmScreen.homeX = GameMidlet.gameData.posX;
		farmScreen.homeY = GameMidlet.gameData.posY;
		Board.removeActor(GameMidlet.gameData);
	}

	/**
	 * Static entry point to the private search.
	 */
	static void openSearch(FarmScreen farmScreen, String keyword)
	{
		farmScreen.searchItems(keyword);
	}

	/**
	 * Returns true when placement is rejected, after showing a message, and false when the cell
	 * checks pass. x and y are map units; adding 12 rounds to the nearest cell, so x = 35 gives
	 * cell 1 and x = 37 gives cell 2.
	 */
	private boolean canPlaceAt(FrameData frameData, int x, int y)
	{
		int cellBaseX = x + 12;
		int cellBaseY = y + 12;
		if (frameData.flags == 2 || frameData.flags == 4)
		{
			MapSprite sprite;
			String errorMsg = "";
			// Rejects a second item whose spriteId equals this entry's sourceX on the same cell;
			// the item being moved (selectedItem) is skipped so it cannot block itself.
			for (int i = 0; i < placedItems.size(); i++)
			{
				sprite = (MapSprite) placedItems.elementAt(i);
				if (sprite.spriteId == frameData.sourceX && i != selectedItem)
				{
					if ((cellBaseX / 24) == (sprite.posX / 24) && (cellBaseY / 24) == (sprite.posY / 24))
					{
						errorMsg = Text.haveItemHere;
						break;
					}
				}
			}
			if (!errorMsg.equals(""))
			{
				CanvasAvatar.showMessage(errorMsg);
				return true;
			}
			// The anchor cell must be coded 80 and the cell directly above it 88.
			if ((frameData.flags == 2 || frameData.flags == 4)
					&& !(Board.cellTypes[(cellBaseX / 24) + (cellBaseY / 24) * Board.mapWidth] == (byte) 80 && Board.cellTypes[(cellBaseX / 24)
							+ (cellBaseY / 24 - 1) * Board.mapWidth] == (byte) 88))
			{
				CanvasAvatar.showMessage(Text.nearWallWarning);
				return true;
			}
			return false;
		}
		// Other items need code 80 at the anchor cell and at every frame offset. Those offsets are
		// counted from the anchor cell.
		if (Board.cellTypes[(cellBaseX / 24) + (cellBaseY / 24) * Board.mapWidth] == (byte) 80)
		{
			Point3 point;
			for (int i = 0; i < frameData.frames.size(); i++)
			{
				point = (Point3) frameData.frames.elementAt(i);
				if (Board.cellTypes[(cellBaseX / 24) + point.x
						+ (((cellBaseY / 24) + point.y) * Board.mapWidth)] != (byte) 80)
				{
					CanvasAvatar.showMessage(Text.cannotPutHere);
					return true;
				}
			}
		}
		else
		{
			CanvasAvatar.showMessage(Text.cannotPutHere);
			return true;
		}
		return false;
	}

	/**
	 * Lists catalogue entries whose name contains the keyword and whose flags are non-zero;
	 * outside map type 4 only flags 1 and 2 qualify. resetState runs first, so the player actor is
	 * back on the board and the screen buttons are cleared before the menu opens.
	 */
	private void searchItems(String keyword)
	{
		resetState();
		this.currentKey = keyword;
		Vector menuItems = new Vector();
		int menuWidth = BaseScreen.uiScale * 90;
		int bounded = BaseScreen.uiScale * 90;
		FrameData d;
		for (int i = 0; i < SpriteTable.entries.size(); i++)
		{
			d = (FrameData) SpriteTable.entries.elementAt(i);
			int index = d.name.indexOf(keyword);
			if (d.flags != 0 && (index != -1) && ((mapType != 4 && (d.flags == 1 || d.flags == 2)) || mapType == 4))
			{
				// The label is the text after the first colon, or the whole name when there is
				// none, since indexOf then returns -1.
				String labelText = d.name.substring(d.name.indexOf(":") + 1);
				String suffix = "";
				// The suffix joins duration and width: with duration 3 and width 50 it is a(3) +
				// unitSuffix + " - " + a(50) + "l", and each part is left out when its value is
				// zero or negative.
				if (d.duration > 0)
				{
					suffix = CanvasAvatar.a(d.duration) + Text.unitSuffix;
				}
				if (d.width > 0)
				{
					if (d.duration > 0)
					{
						suffix += " - ";
					}
					suffix += CanvasAvatar.a(d.width) + "l";
				}
				IconTextMenuItem item = new IconTextMenuItem(this, "", new LoadAction(this, this, i, labelText), d,
						labelText, suffix, bounded);
				menuItems.addElement(item);
			}
		}
		if (menuItems.size() > 0)
		{
			if (menuWidth > bounded)
			{
				bounded = menuWidth;
			}
			// Menu selections go through InvokeTaskRunner; nothing opens when no entry matches.
			ContextMenu.getInstance().show(menuItems, CanvasAvatar.centerX, 120 * BaseScreen.uiScale, bounded);
			ContextMenu.getInstance().callback = new InvokeTaskRunner(this, this);
		}
	}

	/**
	 * True for items without flags 2 or 4 whose own tile is below passableTileLimit while the tile
	 * one row up is at or above it; loadMap and addItem then add 1 to posY. For posY 48 the rows
	 * tested are 1 and 2.
	 */
	private static boolean canStepOff(MapSprite sprite)
	{
		int objectFlags = SpriteTable.getFrameData(sprite.spriteId).flags;
		if (objectFlags != 2 && objectFlags != 4)
		{
			if (Board.tileIndices[(sprite.posY / 24 - 1) * Board.mapWidth + sprite.posX / 24] >= passableTileLimit
					&& Board.tileIndices[sprite.posY / 24 * Board.mapWidth + sprite.posX / 24] < passableTileLimit)
			{
				return true;
			}
		}
		return false;
	}

	public static FarmScreen getInstance()
	{
		if (instance == null)
		{
			instance = new FarmScreen();
		}
		return instance;
	}

	/**
	 * Resets an item's cells to code 80 only when it is the sole placed item on its cell; if
	 * another item shares the cell, the codes stay. The count includes the item itself while it is
	 * still in placedItems, and it uses posX and posY, whereas paintItemTiles uses originX and
	 * originY.
	 */
	private void removeItemTiles(MapSprite mapSprite)
	{
		MapSprite matchSprite;
		int count = 0;
		for (int i = 0; i < placedItems.size(); i++)
		{
			matchSprite = (MapSprite) placedItems.elementAt(i);
			if (matchSprite.posX / 24 == mapSprite.posX / 24 && matchSprite.posY / 24 == mapSprite.posY / 24)
			{
				count++;
			}
		}
		DebugLog.log("removeTrans");
		if (count == 1)
		{
			Point3 point;
			FrameData frameData = SpriteTable.getFrameData(mapSprite.spriteId);
			// Each frame offset is taken relative to the item's cell.
			for (int i = 0; i < frameData.frames.size(); i++)
			{
				point = (Point3) frameData.frames.elementAt(i);
				DebugLog.log("aaaaaaaaaaaaaaaaaaaaaa");
				Board.cellTypes[((mapSprite.posY / 24) + point.y) * Board.mapWidth + (mapSprite.posX / 24)
						+ point.x] = 80;
			}
		}
	}

	/**
	 * Writes one code into every frame cell of the item at its origin cell, where tick eases it
	 * to: entrance tile 112, exit tile 111, sourceY 1 gives 79, sourceY 2 gives 67, anything else
	 * 88. The checks run in that order, so an entrance item with sourceY 1 still gets 112. Any
	 * code but 80 makes canPlaceAt refuse the cell for ordinary items.
	 */
	private void paintItemTiles(MapSprite mapSprite)
	{
		FrameData frameData = SpriteTable.getFrameData(mapSprite.spriteId);
		byte tileCode = (byte) 88;
		if (frameData.sourceX == entranceTile)
		{
			tileCode = (byte) 112;
		}
		else if (frameData.sourceX == exitTile)
		{
			tileCode = (byte) 111;
		}
		else if (frameData.sourceY == 1)
		{
			tileCode = (byte) 79;
		}
		else if (frameData.sourceY == 2)
		{
			tileCode = (byte) 67;
		}
		Point3 point;
		for (int k = 0; k < frameData.frames.size(); k++)
		{
			point = (Point3) frameData.frames.elementAt(k);
			Board.cellTypes[point.x + mapSprite.originX / 24 + (point.y + mapSprite.originY / 24)
					* Board.mapWidth] = tileCode;
		}
	}

	/**
	 * Re-adds the player actor at the spawn point, resets its state to 0 and drags the camera
	 * there; spawnPoint is in map units, hence the uiScale factor.
	 */
	private void restorePlayerPosition()
	{
		Board.addActor(GameMidlet.gameData);
		GameMidlet.gameData.posX = spawnPoint.x;
		GameMidlet.gameData.posY = spawnPoint.y;
		GameMidlet.gameData.state = 0;
		MapCamera.getInstance().dragTo((float) (spawnPoint.x * BaseScreen.uiScale), (float) (spawnPoint.y * BaseScreen.uiScale));
	}

	/**
	 * Swaps the right and left buttons for commands 18 (cancel selection) and 19 (release item),
	 * marks inShop and takes the player off the board after saving its position.
	 */
	private void openShopUi()
	{
		rightButton = new MenuItem(Text.close, 18, this);
		leftButton = new MenuItem(Text.back, 19, this); 
		inShop = true;
		homeX = GameMidlet.gameData.posX;
		homeY = GameMidlet.gameData.posY;
		Board.removeActor(GameMidlet.gameData);
	}

	/**
	 * Offers a send action for each board entity with flags 0 other than the player.
	 */
	private void showNearbyPlayers()
	{
		Vector menu = new Vector();
		for (int i = 0; i < Board.entities.size(); i++)
		{
			Character npc = (Character) Board.entities.elementAt(i);
			if (npc.flags == 0 && npc.id != GameMidlet.gameData.id)
			{
				MenuItem menuItem = new MenuItem(npc.label, new SendAction(this, npc));
				menu.addElement(menuItem);
			}
		}
		ScrollMenu.getInstance().open(menu);
	}

	/**
	 * Leaves tile editing and clears the brush first, so picking an entry starts from no brush;
	 * only block types with a posX or posY other than -1 are listed, each passing its index to
	 * ResetScreenTask.
	 */
	private void showBlockMenu()
	{
		editMode = false;
		instance.brushTile = -1;
		Vector menuItems = new Vector();
		for (int i = 0; i < blockTypes.length; i++)
		{
			if (blockTypes[i].posX != -1 || blockTypes[i].posY != -1)
			{
				MenuItem menuItem = new FrameMenuItem(this, blockTypes[i].text + "(" + CanvasAvatar.a(blockTypes[i].posX, blockTypes[i].posY, true) + ")",
				new ResetScreenTask(this, this, i), i);
				menuItems.addElement(menuItem);
			}
		}
		if (menuItems.size() > 0)
		{
			ContextMenu.getInstance().show(menuItems, CanvasAvatar.centerX,
					70 * BaseScreen.uiScale, 70 * BaseScreen.uiScale);
		}
	}

	/**
	 * Clears press and hover state, the shop and loading flags and all three screen buttons, and
	 * puts the player back at the spawn point if its actor is not on the board.
	 */
	final void resetState()
	{
		pressIndex = -1;
		hoverIndex = -1;
		inShop = false;
		loading = false;
		leftButton = null;
		centerButton = null;
		rightButton = null;
		if (Board.findActorById(GameMidlet.gameData.id) == null)
		{
			restorePlayerPosition();
		}
	}

	/**
	 * Builds one menu entry per distinct category, the name text before the first colon, using the
	 * same flag and map-type filter as searchItems; names without a colon are skipped. For
	 * Tree:Oak, Tree:Pine and Fence:Wood the menu holds Tree then Fence.
	 */
	final void showItemCategories()
	{
		Vector menuItems = new Vector();
		MenuItem item;
		for (int i = 0; i < SpriteTable.entries.size(); i++)
		{
			FrameData d = (FrameData) SpriteTable.entries.elementAt(i);
			int index;
			if (d.flags != 0 && ((mapType != 4 && (d.flags == 1 || d.flags == 2)) || mapType == 4))
			{
				index = d.name.indexOf(":");
				if (index != -1)
				{
					String category = d.name.substring(0, index);
					boolean found = false;
					// The duplicate check compares the category with the label of every entry
					// added so far.
					for (int k = 0; k < menuItems.size(); k++)
					{
						MenuItem m = (MenuItem) menuItems.elementAt(k);
						found = m.label.equals(category) ? true : found;

					}
					if (!found || menuItems.size() == 0)
					{
						item = new MenuItem(category, new StringActionTask(this, instance, category));
						menuItems.addElement(item);
					}
				}
			}
		}
		ScrollMenu.getInstance().open(menuItems);
	}

	private ScreenItem tileMap;

	/**
	 * Reads the cached tile sheet: a version short, the passableTileLimit short, then the bitmap
	 * bytes, the layout saveTileMap writes. Returns null without touching tileMap when the file
	 * cannot be opened; on a read error the new tileMap is kept with whatever fields were set.
	 */
	private ScreenItem loadTileMap()
	{
		DataInputStream dis = SpriteTable.openStream("avatarTileMap");
		if (dis == null)
		{
			return null;
		}
		tileMap = new ScreenItem();
		try
		{
			tileMap.version = dis.readShort();
			passableTileLimit = dis.readShort();
			byte[] tin1 = new byte[dis.available()];
			dis.read(tin1);
			tileMap.image = GameUtil.decodeBitmap(tin1);
			dis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tileMap;
	}

	/**
	 * Three cases: with no friend list yet it requests one and records pendingAction 2; with a
	 * list and the friend screen inactive it shows the friends whose mapId equals mapType; with
	 * the friend screen active it deactivates it and sends code 67 with 1.
	 */
	private void exitToMain()
	{
		RequestWriter requestWriter;
		if (FriendListScreen.friends == null)
		{
			CanvasAvatar.closeDialog();
			ServerSender.getInstance().requestFriendList();
			FriendListScreen.pendingAction = 2;
		}
		else if (!FriendListScreen.active)
		{
			Vector friends = new Vector();
			for (int i = 0; i < FriendListScreen.friends.size(); i++)
			{
				Character u = (Character) FriendListScreen.friends.elementAt(i);
				if (u.mapId == mapType)
				{
					friends.addElement(u);
				}
			}
			// With no friend on this map type the message is shown and no list opens.
			if (friends.size() == 0)
			{
				if (CanvasAvatar.currentScreen == FriendListScreen.getInstance())
				{
					FriendListScreen.getInstance().onSelected();
				}
				CanvasAvatar.showMessage(Text.noFriendArea);
				return;
			}
			FriendListScreen.getInstance().enter();
			FriendListScreen.getInstance().refreshPending = true;
			FriendListScreen.items = friends;
			FriendListScreen.getInstance().refreshList();
			// Selecting a friend sends command 2, which visits the friend at selectedIndex3 in the
			// FriendListScreen.items set here.
			FriendListScreen.getInstance().actionMenu = new MenuItem(Text.select, 2, this);
		}
		else
		{
			FriendListScreen.active = false;
			CanvasAvatar.closeDialog();
			requestWriter = RequestWriter.getInstance();
			requestWriter.sendIntCode67(1);

		}
	}

	/**
	 * Rebuilds the board for a map: mapData holds one tile index per cell in rows of width cells,
	 * so 120 shorts at width 12 give 10 rows. tileMap.image and passableTileLimit must already be
	 * set. It codes each cell, derives the spawn point, adds the other occupants and the placed
	 * items to the board, enters the screen and centres the camera horizontally when the map is
	 * narrower than the screen.
	 */
	public final void loadMap(byte mapIndex, int ownerId, short[] mapData, byte width, Vector placedItems,
			Vector occupants)
	{
		this.mapType = mapIndex;
		this.ownerId = ownerId;
		this.placedItems = placedItems;
		Board.mapWidth = width;
		Board.mapHeight = (short) (mapData.length / width);
		Board.tileIndices = mapData;
		// Map type 4 uses level 111; any other type uses type + 68, so type 2 gives 70.
		if (mapType == 4)
		{
			Board.currentLevel = 111;
		}
		else
		{

			Board.currentLevel = mapType + 68;
		}
		Board.lastSelected = -1;
		int itemsPlaced = 0;
		int dX = -1;
		int i;
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < Board.mapHeight; y++)
			{
				// Cells with a tile below passableTileLimit get code 80, all others 88.
				if (Board.tileIndices[x + y * width] < passableTileLimit)
				{
					Board.cellTypes[x + y * width] = 80;
				}
				else
				{
					Board.cellTypes[x + y * width] = 88;
				}
			}
			// A bottom-row cell whose tile index equals the sheet height in rows of 24 * uiScale,
			// minus 1, takes the tile from the row above and cell code 21; itemsPlaced counts such
			// columns and dX keeps the pixel x of the first.
			if (Board.tileIndices[x + (Board.mapHeight - 1) * width] == tileMap.image.getHeight()
					/ (BaseScreen.uiScale * 24) - 1)
			{
				Board.tileIndices[x + (Board.mapHeight - 1) * width] = Board.tileIndices[x
						+ (Board.mapHeight - 2) * width];
				Board.cellTypes[x + (Board.mapHeight - 1) * width] = 21;
				itemsPlaced++;
				dX = dX == -1 ? x * 24 : dX;
			}
		}
		// Spawn x is the middle of that run: columns 4, 5 and 6 give 3 * 24 / 2 + 96 = 132; y sits
		// 30 units above the map's bottom edge. With no such column dX stays -1 and x becomes -1.
		spawnPoint = new Point3(itemsPlaced * 24 / 2 + dX, Board.mapHeight * 24 - 30);
		// Leaving state 14 puts the player back at the spawn point.
		mapX = spawnPoint.x;
		mapY = spawnPoint.y;
		GameMidlet.gameData.posX = spawnPoint.x;
		GameMidlet.gameData.posY = spawnPoint.y;
		Hopper player = Board.findBlockById(GameMidlet.gameData.id);
		if (player != null)
		{
			player.setAnchor(GameMidlet.gameData.posX, GameMidlet.gameData.posY);
			player.reset();
		}
		MapCamera.getInstance().centerOn(mapType + 70, CanvasAvatar.screenHeight);
		Board.hudSprite = new FrameImage(tileMap.image, uiScale * 24, uiScale * 24);
		Character entity = null;
		// Occupants get their anchor set to their position; the player itself is not added again.
		for (i = 0; i < occupants.size(); i++)
		{
			entity = (Character) occupants.elementAt(i);
			entity.anchorX = entity.posX;
			entity.anchorY = entity.posY;
			if (entity.id != GameMidlet.gameData.id)
			{
				Board.addActor(entity);
			}
		}
		MapSprite mapSprite;
		int px = 0;
		int py = 0;
		for (i = 0; i < placedItems.size(); i++)
		{
			mapSprite = (MapSprite) placedItems.elementAt(i);
			// An item at 0,0 goes to the first cell coded 80 in row-major order, is painted and
			// reported with moveItem from cell 0,0; if no cell is free it takes the previous
			// auto-placed item's position, or 0,0 when there was none.
			if (mapSprite.posX == 0 && mapSprite.posY == 0)
			{
				boolean assigned = false;
				for (int j = 0; j < Board.tileIndices.length; j++)
				{
					if (Board.cellTypes[j] != 80)
					{
						continue;
					}
					else
					{
						mapSprite.posX = mapSprite.originX = j % Board.mapWidth * 24;
						mapSprite.posY = mapSprite.originY = j / Board.mapWidth * 24;
						px = mapSprite.posX;
						py = mapSprite.posY;
						assigned = true;
						paintItemTiles(mapSprite);
						RequestWriter requestWriter = RequestWriter.getInstance();
						requestWriter.moveItem(mapSprite.spriteId, 0, 0, mapSprite.posX / 24, mapSprite.posY / 24,
								mapSprite.layer);
						break;
					}
				}
				if (!assigned)
				{
					mapSprite.posX = mapSprite.originX = px;
					mapSprite.posY = mapSprite.originY = py;
					RequestWriter requestWriter = RequestWriter.getInstance();
					requestWriter.moveItem(mapSprite.spriteId, 0, 0, mapSprite.posX / 24, mapSprite.posY / 24,
							mapSprite.layer);
				}
			}
			if (canStepOff(mapSprite))
			{
				mapSprite.posY += 1;
			}
		}
		ChatState.getInstance().prepare();
		MapSprite sprite;
		// Every item enters Board.actors and has its cells painted, then the actors are sorted by
		// y.
		Vector placed = this.placedItems;
		for (i = 0; i < placed.size(); i++)
		{
			sprite = (MapSprite) placed.elementAt(i);
			Board.actors.addElement(sprite);
			paintItemTiles(sprite);
		}
		Board.sortByY(Board.actors);
		enter();
		CanvasAvatar.endWait();
		CanvasAvatar.closeDialog();
		CanvasAvatar.refreshScreen();
		// When the map fits on screen the camera shifts left by half the spare width: a screen of
		// 800 pixels and a map of 10 * 24 at uiScale 2 and zoom 1 (480) give currentX -160.
		if (CanvasAvatar.screenWidth >= Board.mapWidth * Board.tileSize * uiScale * zoom)
		{
			MapCamera.getInstance().targetX = MapCamera.getInstance().currentX = -(CanvasAvatar.screenWidth - Board.mapWidth
					* Board.tileSize * uiScale * zoom) / 2.0F;
		}
	}

	/**
	 * One grid slot per name; the parallel arrays must hold at least names.length entries, except
	 * numbers, which may be null and then gives -1 per slot. Nothing opens for an empty names
	 * array.
	 */
	public final void showOrderList(byte screenFlag, String emptyText, String[] names, short[] prices, short[] ids,
			String[] info, String[] urls, int[] numbers, short[] s)
	{
		Vector menuItems = new Vector();
		ChatState.getInstance();
		ChatState.bindPlayer(GameMidlet.gameData);
		for (int i = 0; i < names.length; i++)
		{
			MenuItem item = new ItemSlotMenuItem(this, Text.select,
				new OrderTask(this, screenFlag, ids[i], urls[i]), i, names[i], prices[i], ids[i], info[i],
				numbers == null ? -1 : numbers[i], urls[i], s[i]);
			menuItems.addElement(item);
		}
		if (menuItems.size() > 0)
		{
			ItemGridMenu.getInstance().reset();
			ItemGridMenu.open = true;
			ItemGridMenu.getInstance().init(new String[] { emptyText }, new Vector[] { menuItems }, null, null);
		}
	}

	/**
	 * When the player's mapId matches or is -1, offers commands 0 (visit own map) and 1
	 * (exitToMain); otherwise goes straight to exitToMain.
	 */
	public final void onModeSelected(int mapIndex)
	{
		mapType = (byte) mapIndex;
		if (GameMidlet.gameData.mapId == mapIndex || GameMidlet.gameData.mapId == -1)
		{
			Vector menuItems;
			menuItems = new Vector();
			MenuItem item = new MenuItem(Text.switchLabel, 0, this);
			menuItems.addElement(item);
			MenuItem item2 = new MenuItem(Text.leaveLabel, 1, this);
			menuItems.addElement(item2);
			ScrollMenu.getInstance().open(menuItems);
		}
		else
		{
			exitToMain();
		}
	}

	private FrameImage buyItemImage;

	/**
	 * A non-zero responseType carries friend entries whose homeSlot becomes the matching friend's
	 * mapId before exitToMain runs. Zero means this map type is entered: the tile sheet must be
	 * present before a visit is requested, so a missing or outdated cached sheet triggers a -73
	 * request and the follow-up happens in saveTileMap instead.
	 */
	public final void onServerReply(int responseType, int mapType, short mapVersion, Vector friendItems)
	{
		boolean ok = false;
		if (responseType != 0)
		{
			for (int i = 0; i < friendItems.size(); i++)
			{
				PlayerEntry f = (PlayerEntry) friendItems.elementAt(i);
				Character u = FriendListScreen.findFriend(f.userId);
				if (f != null && u != null)
				{
					u.mapId = f.homeSlot;
				}
			}
			CanvasAvatar.endWait();
			CanvasAvatar.refreshScreen();
			exitToMain();
			return;
		}
		GameMidlet.gameData.mapId = (byte) mapType;
		ChatState.getInstance().close();
		if (tileMap == null)
		{
			loadTileMap();
			if (tileMap != null && mapVersion == tileMap.version)
			{
				ok = true;
			}
			else
			{
				// A placeholder tileMap holds the server's version so saveTileMap can write it
				// with the downloaded bitmap.
				if (tileMap == null)
				{
					tileMap = new ScreenItem();
					tileMap.version = mapVersion;
				}
				RequestWriter requestWriter = RequestWriter.getInstance();
				requestWriter.startPacket((byte) -73);
				requestWriter.send();
			}
		}
		else
		{
			ok = true;
		}
		if (ok)
		{
			// A pending visit is sent now; otherwise the screen mode switches to 1.
			if (ChatState.pendingIndex != -1)
			{
				RequestWriter requestWriter = RequestWriter.getInstance();
				requestWriter.requestVisit(ChatState.pendingIndex);
				ChatState.pendingIndex = -1;
			}
			else
			{
				CanvasAvatar.screenMode = 1;
				CanvasAvatar.refreshScreen();
			}
		}
		else
		{
			CanvasAvatar.screenMode = 1;
		}
	}

	/**
	 * Adds a newly placed item the way loadMap does: nudge through canStepOff, register in
	 * placedItems and Board.actors, paint its cells and re-sort.
	 */
	public final void addItem(MapSprite mapSprite)
	{
		if (canStepOff(mapSprite))
		{
			mapSprite.posY += 1;
		}
		placedItems.addElement(mapSprite);
		Board.actors.addElement(mapSprite);
		paintItemTiles(mapSprite);
		Board.sortByY(Board.actors);
	}

	@Override
	public final void render(Graphics g)
	{
		drawBackground(g);
		super.render(g);
	}

	@Override
	public final void onText(String msg)
	{
		ChatState.getInstance().addMessage(msg);
	}

	/**
	 * Rebuilds the two-tab grid from the reserve and party lists, the first tab titled partyTitle
	 * holding the reserve items; its OK button sends command 4. The grid is left alone while the
	 * item wheel screen is current.
	 */
	public final void setParties(Vector reserve, Vector party, int partyLimit, byte side)
	{
		this.reserveList = reserve;
		this.partyList = party;
		this.partyLimit = partyLimit;
		this.sideFlag = side;
		Vector reserveItems = ChatState.getInstance().buildList(reserve, GameMidlet.gameData.id, 3,
				Text.emptyLabel, true);
		Vector party2Items = ChatState.getInstance().buildList(party, GameMidlet.gameData.id, 2,
				Text.emptyLabel, true);
		if (CanvasAvatar.currentScreen != ItemWheelScreen.instance)
		{
			ItemGridMenu.open = true;
			ItemGridMenu.getInstance().init(new String[] { Text.partyTitle, Text.warehouse },
				new Vector[] { reserveItems, party2Items }, null, null);
			MenuItem mainItem = ChatState.getInstance().buildGridItems(reserve, 1, 1);
			MenuItem okItem = new MenuItem(Text.okLabel, 4, this);
			ItemGridMenu.getInstance().setMainItem(mainItem, 0);
			ItemGridMenu.getInstance().setMainItem(okItem, 1);
			if (CanvasAvatar.currentScreen != ItemGridMenu.getInstance())
			{
				ItemGridMenu.getInstance().reset();
				ItemGridMenu.open = true;
			}
		}
	}

	/**
	 * Code 0 asks for confirmation with commands 50 and 51. Any other code shows the text,
	 * restores the savedTiles snapshot only for code 2, drops the snapshot, saves the table and
	 * returns the player to the spawn point.
	 */
	public final void onTrade(short itemCode, String offer)
	{
		CanvasAvatar.refreshScreen();
		if (itemCode == 0)
		{
			CanvasAvatar.inputDialog.show(offer, new MenuItem(Text.confirmLabel, 50), new MenuItem(
				Text.declineLabel, 51));
		}
		else
		{
			CanvasAvatar.showMessage(offer);
			if (itemCode == 2)
			{
				Board.tileIndices = savedTiles;
			}
			savedTiles = null;
			SpriteTable.save();
			GameMidlet.gameData.posX = spawnPoint.x;
			GameMidlet.gameData.posY = spawnPoint.y;
			MapCamera.getInstance().centerOn(mapType + 70, CanvasAvatar.screenHeight);
		}
	}

	/**
	 * On success moves the attribute under the grid cursor to the other list: tab 0 moves it from
	 * reserve to party, any other tab from party to reserve; refreshMenu then rebuilds the grid
	 * keeping tab and cursor.
	 */
	public final void onDialogResult(boolean t, String message)
	{
		Attribute attribute;
		if (!t)
		{
			CanvasAvatar.showMessage(message);
		}
		else
		{
			int tabIndex = ItemGridMenu.tabIndex;
			int cursor = ItemGridMenu.cursor;
			if (tabIndex == 0)
			{
				attribute = (Attribute) reserveList.elementAt(cursor);
				partyList.addElement(attribute);
				reserveList.removeElement(attribute);
			}
			else
			{
				attribute = (Attribute) partyList.elementAt(cursor);
				reserveList.addElement(attribute);
				partyList.removeElement(attribute);
			}
			refreshMenu();
			CanvasAvatar.refreshScreen();
		}
	}

	/**
	 * Stores a downloaded tile sheet in memory and in the avatarTileMap file under the version
	 * onServerReply placed in tileMap, then sends any pending visit. tileMap must already exist,
	 * which onServerReply arranges before requesting the sheet.
	 */
	public final void saveTileMap(byte[] data, int limit)
	{
		passableTileLimit = (short) limit;
		tileMap.image = GameUtil.decodeBitmap(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(baos);
		try
		{
			outputStream.writeShort(tileMap.version);
			outputStream.writeShort(limit);
			outputStream.write(data);
			GameUtil.writeFileBytes("avatarTileMap", baos.toByteArray(), CanvasAvatar.context);
			outputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (ChatState.pendingIndex != -1)
		{
			RequestWriter requestWriter = RequestWriter.getInstance();
			requestWriter.requestVisit(ChatState.pendingIndex);
			ChatState.pendingIndex = -1;
		}
		else
		{
			CanvasAvatar.refreshScreen();
		}
	}

	/**
	 * Reply to command 11's request; opens the block menu straight away.
	 */
	public final void setBlockTypes(LabelInfo[] blocks)
	{
		blockTypes = blocks;
		showBlockMenu();
		CanvasAvatar.refreshScreen();
	}

	/**
	 * Snapshot of Board.tileIndices; command 17 uploads the tiles only when they differ from it,
	 * and onTrade with code 2 puts it back.
	 */
	short[] savedTiles;

	/**
	 * Dispatches commands from this screen's menu items and buttons by id.
	 */
	@Override
	public final void onTouchUp(int commandId, int itemKey)
	{
		int i;
		final MenuItem searchItem;
		final MenuItem addButton;
		RequestWriter requestWriter;
		
		switch (commandId) {
		// Visits the player's own map.
		case 0:
			requestWriter = RequestWriter.getInstance();
			requestWriter.requestVisit(GameMidlet.gameData.id);
			CanvasAvatar.closeDialog();
			break;
		// Opens the friend selection for this map type.
		case 1:
			exitToMain();
			break;
		case 2:
			Character u = (Character) FriendListScreen.items.elementAt(FriendListScreen
					.getInstance().selectedIndex3);
			requestWriter = RequestWriter.getInstance();
			requestWriter.requestVisit(u.id);
			CanvasAvatar.closeDialog();
			break;
		// Options behind the party grid's OK button: join (14) or edit (15).
		case 4:
			searchItem = new MenuItem(Text.joinLabel, 14, this);
			addButton = new MenuItem(Text.editLabel, 15, this);
			Vector searchMenu = new Vector();
			searchMenu.addElement(searchItem);
			searchMenu.addElement(addButton);
			ScrollMenu.getInstance().open(searchMenu);
			break;
		case 6:
			PacketSender sender;
			sender = PacketSender.getInstance();
			sender.startPacket((byte) -87);
			sender.send();
			break;
		// Editor menu: add (10) and remove (11) always, the extra entry (12) only when the map has
		// placed items.
		case 7:
			searchItem = new MenuItem(Text.addLabel, 10, this);
			addButton = new MenuItem(Text.remove, 11, this);
			Vector editorMenu = new Vector();
			editorMenu.addElement(searchItem);
			editorMenu.addElement(addButton);
			if (placedItems.size() > 0) {
				MenuItem repairButton = new MenuItem(Text.extraLabel,
						12, this);
				editorMenu.addElement(repairButton);
			}
			ScrollMenu.getInstance().open(editorMenu);
			break;
		case 8:
			showNearbyPlayers();
			break;
		case 9:
			CanvasAvatar.inputDialog.showConfirm(Text.inputTitle
					+ ":", new MenuAction(this), 2);
			break;
		case 10:
			showItemCategories();
			break;
		// Block types are requested once with packet -43 and then kept; setBlockTypes opens the
		// menu when they arrive.
		case 11:
			if (blockTypes == null) {
				if (blockTypes == null) {
					PacketReceiver.enterReceiveMode();
					requestWriter = RequestWriter.getInstance();
					requestWriter.startPacket((byte) -43);
					requestWriter.send();
					CanvasAvatar.closeDialog();
				}
				break;
			}
			showBlockMenu();
			break;
		// Enters select mode, with the shop buttons acting as cancel and release.
		case 12:
			inSelectMode = true;
			openShopUi();
			break;
		case 13:
			ChatState.getInstance().resetView();
			break;
		case 14:
			ItemGridMenu.getInstance().clearItems();
			CanvasAvatar.showConfirm(Text.confirmPrompt,
					new JoinConfirmTask(this));
			break;
		// Three input fields in input mode 2, only the first enabled, shown in SubMenu with a
		// button bound to SubmitAction.
		case 15:
			TextInputField fields[] = new TextInputField[3];
			for (i = 0; i < 3; i++) {
				fields[i] = new TextInputField();
				fields[i].setInputMode(2);
			}
			fields[0].setEnabled(true);
			SubmitAction submitTask = new SubmitAction(this, fields);
			MenuItem saveButton = new MenuItem(Text.close,
					submitTask);
			ItemGridMenu.getInstance().clearItems();
			SubMenu.getInstance().setup(fields, Text.subTitleA,
					Text.passwordFields, saveButton, CanvasAvatar.screenHeight);
			CanvasAvatar.activeScreen = SubMenu.getInstance();
			SubMenu.getInstance().leftButton = new MenuItem(Text.back, 8);
			break;
		// Flips the selected item's layer between 0 and 2 (any other value becomes 0) and reports
		// it with the saved home cell as both source and target.
		case 16:
			if (selectedItem != -1)
			{
				MapSprite mapSprite = (MapSprite) placedItems.elementAt(selectedItem);
				if (mapSprite.layer == 0)
					mapSprite.layer = 2;
				else
					mapSprite.layer = 0;
				RequestWriter requestWriter2 = RequestWriter.getInstance();
				requestWriter2.moveItem(mapSprite.spriteId, homeX / 24, homeY / 24,
						homeX / 24, homeY / 24, mapSprite.layer);
			}
			break;
		// Leaves tile editing: uploads Board.tileIndices only when a cell differs from savedTiles,
		// which must be set, then restores the player and clears the brush and buttons.
		case 17:
		{
			boolean edited = false;
			for (i = 0; i < savedTiles.length; i++)
			{
				if (savedTiles[i] != Board.tileIndices[i])
				{
					edited = true;
					break;
				}
			}
			if (edited == true)
			{
				RequestWriter requestWriter3 = RequestWriter.getInstance();
				requestWriter3.sendTiles(Board.tileIndices, 0);
				CanvasAvatar.closeDialog();
			}
			restorePlayerPosition();
			editMode = false;
			brushTile = -1;
			inShop = false;
			centerButton = null;
			leftButton = null;
			rightButton = null;
			break;
		}
		// Cancels the selection: the item's origin goes back to the cell it was picked from
		// (dragStartX 61 gives 48), and its cells are painted there again, since selecting cleared
		// them.
		case 18:
			resetState();
			rotateAction = 0;
			if (selectedItem != -1) {
				MapSprite mapSprite = (MapSprite) placedItems.elementAt(selectedItem);
				mapSprite.originX = dragStartX / 24 * 24;
				mapSprite.originY = dragStartY / 24 * 24;
				paintItemTiles(mapSprite);
			}
			selectedItem = -1;
			placing = false;
			inSelectMode = false;
			break;
		// Asks before releasing the selected item unless it is the exit tile; the selection ends
		// only when the dialog opens.
		case 19:
			if (selectedItem == -1) {
				break;
			}
			MapSprite mapSprite = (MapSprite) placedItems.elementAt(selectedItem);
			if (mapSprite.spriteId != exitTile) {
				ReleaseItemTask homeTask = new ReleaseItemTask(this, mapSprite);
				CanvasAvatar.showConfirm(Text.releaseText, homeTask);
				rotateAction = 0;
				selectedItem = -1;
				placing = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * target holds cell coordinates, compared with each candidate's pixel position divided by 24
	 * and with its spriteId; the first match leaves the board, has its cells cleared while still
	 * counted in placedItems, and is then dropped from the list.
	 */
	public final void removeItem(MapSprite target)
	{
		MapSprite mapSprite = null;
		for (int i = 0; i < placedItems.size(); i++)
		{
			MapSprite candidate = (MapSprite) placedItems.elementAt(i);
			if (candidate.posX / 24 == target.posX && candidate.posY / 24 == target.posY
					&& candidate.spriteId == target.spriteId)
			{
				mapSprite = candidate;
				break;
			}
		}
		Board.actors.removeElement(mapSprite);
		removeItemTiles(mapSprite);
		placedItems.removeElement(mapSprite);
		SpriteTable.save();
		CanvasAvatar.refreshScreen();
	}

	/**
	 * Draws the chat background, then in map space the edit or placement highlights, then the
	 * painter's back layer, then the handles and blinking anchor marker of a selected or relocated
	 * item.
	 */
	@Override
	public final void drawBackground(Graphics g)
	{
		ChatState.getInstance().drawBackground(g);
		g.translate(-(int) MapCamera.getInstance().currentX, -(int) MapCamera.getInstance().currentY);
		if (editMode)
		{
			if (brushTile != -1)
			{
				float endX = (MapCamera.getInstance().currentX + CanvasAvatar.screenWidth)
						/ (Board.tileSize * uiScale) + 1.0F;
				if (endX > Board.mapWidth)
				{
					endX = Board.mapWidth;
				}
				float endY = (MapCamera.getInstance().currentY + CanvasAvatar.screenHeight)
						/ (Board.tileSize * uiScale) + 1.0F;
				if (endY > Board.mapHeight)
				{
					endY = Board.mapHeight;
				}
				int startX = (int) (MapCamera.getInstance().currentX / (Board.tileSize * uiScale));
				if (startX < 0)
				{
					startX = 0;
				}
				int startY = (int) (MapCamera.getInstance().currentY / (Board.tileSize * uiScale));
				if (startY < 0)
				{
					startY = 0;
				}
				for (int y = startY; y < endY; y++)
				{
					for (int x = startX; x < endX; x++)
					{
						if (Board.tileIndices[x + y * Board.mapWidth] == -1)
						{
							continue;
						}
						// Highlights cells of the brush's passability class (both below, or both
						// at or above, passableTileLimit) whose blockTypes entry has a posX or
						// posY other than -1: the cells a tap in update may repaint.
						if ((brushTile < passableTileLimit && Board.tileIndices[x + y
								* Board.mapWidth] < passableTileLimit)
								|| (brushTile >= passableTileLimit && Board.tileIndices[x + y
										* Board.mapWidth] >= passableTileLimit))
						{
							if (blockTypes[Board.tileIndices[x + y * Board.mapWidth]].posY == -1
									&& blockTypes[Board.tileIndices[x + y * Board.mapWidth]].posX == -1)
							{
								continue;
							}
							drawHighlight(g, x * 24 + 2, y * 24 + 2, 0, 20);
						}
					}
				}
			}
		}
		if (selectedItem != -1 && placing)
		{
			MapSprite sprite = (MapSprite) placedItems.elementAt(selectedItem);
			FrameData d = SpriteTable.getFrameData(sprite.spriteId);
			drawBuildingHighlights(g, d);
		}
		else if (relocateMode)
		{
			if (buildingIndex != -1)
			{
				drawBuildingHighlights(g, (FrameData) SpriteTable.entries.elementAt(buildingIndex));
			}
		}
		CanvasAvatar.painter.paintBack(g);
		g.translate(-(int) MapCamera.getInstance().currentX, -(int) MapCamera.getInstance().currentY);
		if (selectedItem != -1 && placing)
		{
			MapSprite sprite = (MapSprite) placedItems.elementAt(selectedItem);
			FrameData d;
			if (sprite.dynamic)
			{
				d = Board.findObjectDef(sprite.spriteId);
			}
			else
			{
				d = SpriteTable.getFrameData(sprite.spriteId);
			}
			ImageFrame imageFrame = SpriteTable.getImageFrame(d.tileIndex);
			// Nothing more is drawn while the item's image frame reports -1.
			if (imageFrame.currentFrame == -1)
			{
				return;
			}
			// Handle frames 0, 1 and 2 go left of, right of and above the item; update's hit tests
			// use matching offsets, so moving a handle here needs the same change there.
			buyItemImage.drawFrame(0, sprite.getX()* BaseScreen.uiScale - buyItemImage.frameWidth 
					+ imageFrame.image.getWidth()/2
					-10*uiScale, 
					sprite.getY() * BaseScreen.uiScale
							- buyItemImage.frameHeight, 0, 3, g);
			buyItemImage.drawFrame(1, sprite.getX()*uiScale + sprite.itemWidth + buyItemImage.frameWidth
					+ imageFrame.image.getWidth()/2
					+10*uiScale, sprite.getY() * BaseScreen.uiScale
							- buyItemImage.frameHeight, 0, 3, g);
			buyItemImage.drawFrame(2, sprite.getX()*uiScale 
					+imageFrame.image.getWidth()/2, 
					sprite.getY() * BaseScreen.uiScale
							- buyItemImage.frameHeight*2, 0, 3, g);

			// frameCounter % 20 switches the marker colours every 10 frames; the marker sits at
			// posX + 12, the cell-centre point canPlaceAt rounds from.
			if(CanvasAvatar.frameCounter%20>=10)g.setColor(-16318720);
			else g.setColor(-14114779);
			g.drawRect(
					(sprite.posX+12)* BaseScreen.uiScale-2, 
					(sprite.posY +12)* BaseScreen.uiScale-2,
					5, 5);
			if(CanvasAvatar.frameCounter%20>=10)g.setColor(-7537271);
			else g.setColor(-9973148);
			g.drawRect(
					(sprite.posX+12)* BaseScreen.uiScale-2+1, 
					(sprite.posY +12)* BaseScreen.uiScale-2+1,
					3, 3);
		}
		else if (relocateMode)
		{
			if (buildingIndex != -1)
			{
				FrameData d = (FrameData) SpriteTable.entries.elementAt(buildingIndex);
				Bitmap image = SpriteTable.getImageFrame(d.tileIndex).image;
				// Relocate mode draws the catalogue item itself at offsetX and offsetY plus its
				// frame offset, then the left and right handles.
				Graphics.drawImageAnchored(image, (offsetX + d.offsetX)
						* BaseScreen.uiScale,
						 (offsetY + d.offsetY) * BaseScreen.uiScale, 0);
				buyItemImage.drawFrame(0, (offsetX + d.offsetX)
					* BaseScreen.uiScale - buyItemImage.frameWidth, (offsetY + d.offsetY)
					* BaseScreen.uiScale - buyItemImage.frameHeight, 0, 3, g);
				buyItemImage.drawFrame(1, (offsetX + d.offsetX)
					* BaseScreen.uiScale + image.getWidth()+buyItemImage.frameWidth, (offsetY + d.offsetY)
					* BaseScreen.uiScale - buyItemImage.frameHeight, 0, 3, g);
				if(CanvasAvatar.frameCounter%20>=10)g.setColor(-16318720);
				else g.setColor(-14114779);
				g.drawRect(
					(offsetX +12)* BaseScreen.uiScale-2, 
					(offsetY +12)* BaseScreen.uiScale-2,
					5, 5);
				if(CanvasAvatar.frameCounter%20>=10)g.setColor(-7537271);
				else g.setColor(-9973148);
				g.drawRect(
					(offsetX +12)* BaseScreen.uiScale +1-2, 
					(offsetY +12)* BaseScreen.uiScale+1-2,
					3, 3);
			}
		}
	}

	/**
	 * Runs one frame of touch handling for the active mode; the flags are checked inSelectMode
	 * first, then relocateMode, then editMode, and the player walks only when all are off.
	 */
	@Override
	public final void update()
	{
		super.update();
		if (!inSelectMode && !relocateMode && !editMode)
		{
			// The painter is started only while no list transition runs and the item grid is not
			// on screen.
			if (!ListScreen2.transitioning && ItemGridMenu.getInstance() != CanvasAvatar.currentScreen)
			{
				CanvasAvatar.painter.onStart();
			}
			GameMidlet.gameData.handleInput();
			ChatState.getInstance().touchMap();
		} else if (inSelectMode)
		{
			if (CanvasAvatar.touchDown)
			{
				// With an item already selected, a touch on its body starts a drag, and touches on
				// the left, right or top handle set moveAction, rotateAction or infoAction; each
				// hit clears touchDown so the touch is used once.
				if (placing) {
					MapSprite mapSprite = (MapSprite) placedItems.elementAt(selectedItem);
					FrameData frameData;
					if (mapSprite.dynamic) {
						frameData = Board.findObjectDef(mapSprite.spriteId);
					} else {
						frameData = SpriteTable.getFrameData(mapSprite.spriteId);
					}
					ImageFrame imageFrame = SpriteTable.getImageFrame(frameData.tileIndex);
					if (imageFrame.currentFrame == -1)
					{
						return;
					}
					if (CanvasAvatar.hitTest(
							(int)((mapSprite.posX+ frameData.offsetX) * BaseScreen.uiScale - MapCamera.getInstance().currentX),
							(int)(((mapSprite.posY)+ frameData.offsetY) * BaseScreen.uiScale - MapCamera.getInstance().currentY),
							imageFrame.image.getWidth(), imageFrame.image.getHeight()))
					{
						dragOriginX = mapSprite.posX ;
						dragOriginY = mapSprite.posY ;
						dragging = true;
						CanvasAvatar.touchDown = false;
					} else if (CanvasAvatar.hitTest(
							(int) ((mapSprite.getX() * uiScale - buyItemImage.frameWidth
									+ imageFrame.image.getWidth() / 2 - 10 * uiScale - buyItemImage.frameWidth / 2
									- 3 * uiScale - (int) MapCamera.getInstance().currentX) * zoom),
							(int) ((mapSprite.getY() * uiScale - buyItemImage.frameHeight
									- buyItemImage.frameHeight / 2 - 3 * uiScale - (int) MapCamera
									.getInstance().currentY) * zoom), (int) (32 * uiScale * zoom),
							(int) (32 * uiScale * zoom)))
					{
						moveAction = 1;
						dragging = true;
						CanvasAvatar.touchDown = false;
					} else if (CanvasAvatar.hitTest((int) ((mapSprite.getX() * uiScale + mapSprite.itemWidth
							+ buyItemImage.frameWidth + imageFrame.image.getWidth() / 2 + 10 * uiScale
							- buyItemImage.frameWidth / 2 - 3 * uiScale - (int) MapCamera.getInstance().currentX) * zoom),
						(int) ((mapSprite.getY() * uiScale - buyItemImage.frameHeight
							- buyItemImage.frameHeight / 2 - 3 * uiScale - (int) MapCamera.getInstance().currentY) * zoom),
						(int) (32 * uiScale * zoom), (int) (32 * uiScale * zoom))) {
						rotateAction = 1;
						dragging = true;
						CanvasAvatar.touchDown = false;
					} else if (CanvasAvatar.hitTest((int)((mapSprite.getX()*uiScale + imageFrame.image.getWidth()/2
								- buyItemImage.frameWidth / 2 - 3 * uiScale
								- (int)MapCamera.getInstance().currentX)*zoom), 
						(int)((mapSprite.getY() * uiScale - buyItemImage.frameHeight * 2
								- buyItemImage.frameHeight / 2 - 3 * uiScale
								- (int) MapCamera.getInstance().currentY) * zoom), (int) (32 * uiScale * zoom),
						(int) (32 * uiScale * zoom)))
					{
						infoAction = 1;
						dragging = true;
						CanvasAvatar.touchDown = false;
					}

				} else {
					// Without a selection the first placed item under the touch, in list order, is
					// selected; its cells are cleared so canPlaceAt does not see the item as
					// blocking itself.
					MapSprite mapSprite;
					for (int i = 0; i < placedItems.size(); i++) {
						mapSprite = (MapSprite) placedItems.elementAt(i);
						FrameData frameData;
						if (mapSprite.dynamic) {
							frameData = Board.findObjectDef(mapSprite.spriteId);
						} else {
							frameData = SpriteTable.getFrameData(mapSprite.spriteId);
						}
						ImageFrame imageFrame = SpriteTable.getImageFrame(frameData.tileIndex);
						if (imageFrame.currentFrame == -1)
						{
							continue;
						}
						if (CanvasAvatar.hitTest(
								(int) ((mapSprite.posX + frameData.offsetX) * BaseScreen.uiScale - MapCamera
										.getInstance().currentX),
								(int) ((mapSprite.posY + frameData.offsetY) * BaseScreen.uiScale - MapCamera
										.getInstance().currentY), imageFrame.image.getWidth(), imageFrame.image
										.getHeight()))
						{
							CanvasAvatar.touchDown = false;
							dragging = true;
							selectedItem = i;
							dragStartX = dragOriginX = mapSprite.posX + 12;
							dragStartY = dragOriginY = mapSprite.posY + 12;
							removeItemTiles(mapSprite);
							break;
						}
					}
				}
			}
			if (dragging)
			{
				// The item follows the finger only after 10 pixels of drag: position = origin -
				// delta / (uiScale * zoom), so a delta of -48 at uiScale 2 and zoom 1 moves it 24
				// units, one cell.
				if (CanvasAvatar.pointerDragged && selectedItem != -1 && placing)
				{
					if (dragOriginX != -1
							&& (GameUtil.abs(CanvasAvatar.dragDeltaX()) > 10 || GameUtil.abs(CanvasAvatar
									.dragDistanceY()) > 10))
					{
						MapSprite sprite = (MapSprite) placedItems.elementAt(selectedItem);
						sprite.posX = sprite.originX = (int) (dragOriginX - CanvasAvatar.dragDeltaX()
								/ (uiScale * zoom));
						sprite.posY = sprite.originY = (int) (dragOriginY - CanvasAvatar.dragDistanceY()
								/ (uiScale * zoom));
					}
				}
				// Release resets the drag origin; a tap of at most 10 pixels while placing runs
				// the handle action, anything else turns placing on.
				if (CanvasAvatar.pointerReleased)
				{
					CanvasAvatar.pointerReleased = false;
					dragging = false;
					dragOriginY = -1;
					dragOriginX = -1;
					if (selectedItem != -1)
					{
						if (placing && GameUtil.abs(CanvasAvatar.dragDeltaX()) <= 10 && GameUtil.abs(CanvasAvatar.dragDistanceY()) <= 10)
						{
							MapSprite mapSprite = (MapSprite) placedItems.elementAt(selectedItem);
							centerButton = null;
							if (moveAction == 1)
							{
								moveAction = 0;
								FrameData frameData = SpriteTable.getFrameData(mapSprite.spriteId);
								// Commits only when canPlaceAt accepts: the move is sent from the
								// start cell to the rounded target cell, the item snaps there
								// (posX 37 becomes 48), the start cell is set back to 80 and the
								// shop buttons return.
								if (!canPlaceAt(frameData, mapSprite.posX, mapSprite.posY))
								{
									RequestWriter requestWriter = RequestWriter.getInstance();
									requestWriter.moveItem(mapSprite.spriteId, dragStartX / 24, dragStartY
											/ 24, (mapSprite.posX + 12) / 24, (mapSprite.posY + 12) / 24,
											mapSprite.layer);
									pressIndex = -1;
									hoverIndex = -1;
									mapSprite.posX = mapSprite.originX = (mapSprite.posX + 12) / 24 * 24;
									mapSprite.posY = mapSprite.originY = (mapSprite.posY + 12) / 24 * 24;
									int tile = (dragStartY / 24) * Board.mapWidth + dragStartX / 24;
									Board.cellTypes[tile] = (byte) 80;
									paintItemTiles(mapSprite);
									Board.sortByY(Board.actors);
									openShopUi();
									placing = false;
									selectedItem = -1;
								}
							}
							else if (rotateAction == 1)
							{
								rotateAction = 0;
								mapSprite.originX = dragStartX / 24 * 24;
								mapSprite.originY = dragStartY / 24 * 24;
								selectedItem = -1;
								placing = false;
								paintItemTiles(mapSprite);
							}
							else if (infoAction == 1)
							{
								infoAction = 0;
								moveButton.activate();
							}
						}
						else
						{
							placing = true;
						}
					}
				}
			}
			CanvasAvatar.painter.onStart();
		}
		else if (relocateMode)
		{
			if (CanvasAvatar.touchDown)
			{
				// Pointer to map units: pointerX 300 at zoom 1 with camera x 100 and uiScale 2
				// gives 200.
				int mapX = (int) (CanvasAvatar.pointerX / zoom + MapCamera.getInstance().currentX) / BaseScreen.uiScale;
				int mapY = (int) (CanvasAvatar.pointerY / zoom + MapCamera.getInstance().currentY) / BaseScreen.uiScale;
				FrameData frameData1 = (FrameData) SpriteTable.entries.elementAt(this.buildingIndex);
				Bitmap image = SpriteTable.getImageFrame(frameData1.tileIndex).image;

				// A touch inside the item's image starts a body drag from offsetX and offsetY; the
				// left handle sets moveAction and the right handle rotateAction.
				if (mapX > offsetX + frameData1.offsetX
						&& mapX < offsetX + frameData1.offsetX + image.getWidth() / BaseScreen.uiScale
						&& mapY > offsetY + frameData1.offsetY
						&& mapY < offsetY + frameData1.offsetY + image.getHeight()
								/ BaseScreen.uiScale)
				{
					dragging = true;
					dragOriginX = offsetX;
					dragOriginY = offsetY;
					CanvasAvatar.touchDown = false;
				} else if(CanvasAvatar.hitTest(
						(int)(((offsetX + frameData1.offsetX) * BaseScreen.uiScale - buyItemImage.frameWidth 
								- buyItemImage.frameWidth / 2-3*uiScale-(int)MapCamera.getInstance().currentX)*zoom), 
						(int)(((offsetY + frameData1.offsetY) * BaseScreen.uiScale 
								- buyItemImage.frameHeight - buyItemImage.frameHeight / 2 -3 * uiScale
								- (int) MapCamera.getInstance().currentY) * zoom), 
						(int) (32 * uiScale * zoom), (int) (32 * uiScale * zoom))) 
						{
					CanvasAvatar.touchDown = false;
					dragging = true;
					moveAction = 1;
				} else if (
						CanvasAvatar.hitTest(
								(int)(((offsetX + frameData1.offsetX) * BaseScreen.uiScale + image.getWidth() 
										+buyItemImage.frameWidth - buyItemImage.frameWidth/2-3*uiScale
								- (int) MapCamera.getInstance().currentX) * zoom), 
								(int)(((offsetY + frameData1.offsetY) * BaseScreen.uiScale - buyItemImage.frameHeight
										- buyItemImage.frameHeight / 2 -3 * uiScale 
										- (int) MapCamera.getInstance().currentY) * zoom),
								(int) (32 * uiScale * zoom), (int) (32 * uiScale * zoom)))
				{
					CanvasAvatar.touchDown = false;
					dragging = true;
					rotateAction = 1;
				}
			}
			if (dragging)
			{
				if (CanvasAvatar.pointerDragged)
				{
					if (GameUtil.abs(CanvasAvatar.dragDeltaX()) > 10 || GameUtil.abs(CanvasAvatar.dragDistanceY()) > 10)
					{
						FrameData frameData1 = (FrameData) SpriteTable.entries.elementAt(buildingIndex);
						Bitmap image = SpriteTable.getImageFrame(frameData1.tileIndex).image;
						// Dragging off the left handle clears moveAction so the release will not
						// commit, and dragging off the right handle clears rotateAction; otherwise
						// the item follows the finger.
						if (moveAction == 1 && !CanvasAvatar.hitTest((offsetX + frameData1.offsetX)
									* BaseScreen.uiScale - buyItemImage.frameWidth 
									- buyItemImage.frameWidth / 2 - 3*uiScale
									- (int) MapCamera.getInstance().currentX, (offsetY + frameData1.offsetY)
									* BaseScreen.uiScale - buyItemImage.frameHeight
									- buyItemImage.frameHeight / 2 - 3 * uiScale - (int) MapCamera.getInstance().currentY,
									32 * uiScale,
							32 * uiScale))
						{
							moveAction = 0;
						} else if (rotateAction == 1)
						{
							if (!CanvasAvatar.hitTest(
									image.getWidth() + (offsetX + frameData1.offsetX) * BaseScreen.uiScale
											+buyItemImage.frameWidth - buyItemImage.frameWidth/2-3*uiScale
											- (int) MapCamera.getInstance().currentX,
											(frameData1.offsetY + offsetY) * BaseScreen.uiScale
											- buyItemImage.frameHeight - buyItemImage.frameHeight / 2
										- 3 * uiScale - (int) MapCamera.getInstance().currentY,
										32 * uiScale, 32 * uiScale))
							{
								rotateAction = 0;
							}
							else
							{
								offsetX = (int) (dragOriginX - CanvasAvatar.dragDeltaX() / (uiScale * zoom));
								offsetY = (int) (dragOriginY - CanvasAvatar.dragDistanceY() / (uiScale * zoom));
							}
						}
						else
						{
							offsetX = (int) (dragOriginX - CanvasAvatar.dragDeltaX() / (uiScale * zoom));
							offsetY = (int) (dragOriginY - CanvasAvatar.dragDistanceY() / (uiScale * zoom));
						}
					}
				}
				if (CanvasAvatar.pointerReleased)
				{
					CanvasAvatar.pointerReleased = false;
					dragging = false;
					// Releasing from the left handle opens the purchase dialog when canPlaceAt
					// accepts offsetX and offsetY, with two commit choices (1 and 2) and a reset
					// action.
					if (moveAction == 1)
					{
						FrameData d = (FrameData) SpriteTable.entries.elementAt(buildingIndex);
						String text = d.name.substring(d.name.indexOf(":") + 1);
						FrameData frameData1 = (FrameData) SpriteTable.entries.elementAt(buildingIndex);
						if (!canPlaceAt(frameData1, offsetX, offsetY))
						{
							CanvasAvatar.showPurchase(frameData1.duration, frameData1.width,
								new CommitAction(this, this, frameData1, 1, text),
								new CommitAction(this, this, frameData1, 2, text), new ResetAction(this, this));
						}
					}
					else if (rotateAction == 1)
					{
						FarmScreen.instance.resetState();
						CanvasAvatar.refreshScreen();
						buildingIndex = -1;
						relocateMode = false;
						searchItems(currentKey);
					}
					moveAction = 0;
					rotateAction = 0;
				}
			}
			CanvasAvatar.painter.onStart();
		}
		else if (editMode)
		{
			// Edit mode treats touches as taps: a drag beyond 10 pixels sets touchDown again and
			// stops tracking, so that release is not handled here.
			if (CanvasAvatar.touchDown)
			{
				CanvasAvatar.touchDown = false;
				dragging = true;
			}
			if (dragging)
			{
				if (CanvasAvatar.pointerDragged)
				{
					if (GameUtil.abs(CanvasAvatar.dragDeltaX()) > 10 || GameUtil.abs(CanvasAvatar.dragDistanceY()) > 10)
					{
						dragging = false;
						CanvasAvatar.touchDown = true;
					}
				}
				if (CanvasAvatar.pointerReleased)
				{
					CanvasAvatar.pointerReleased = false;
					dragging = false;
					if (GameUtil.abs(CanvasAvatar.dragDeltaX()) < 10 && GameUtil.abs(CanvasAvatar.dragDistanceY()) < 10)
					{
						// Tap to cell: pointer (130, 70) at zoom 1, camera 0,0 and uiScale 2 gives
						// cell (2, 1). The cell is repainted only when inside the map, of the
						// brush's passability class and with a blockTypes entry not both -1.
						int x2 = (int) (CanvasAvatar.pointerX / zoom + MapCamera.getInstance().currentX) / uiScale / 24;
						int y2 = (int) (CanvasAvatar.pointerY / zoom + MapCamera.getInstance().currentY) / uiScale / 24;
						int k = Board.mapWidth * y2 + x2;
						if (CanvasAvatar.pointerX / zoom + MapCamera.getInstance().currentX >= 0
								&& CanvasAvatar.pointerY / zoom + MapCamera.getInstance().currentY >= 0
								&& x2 < Board.mapWidth && y2 < Board.mapHeight
								&& (brushTile < passableTileLimit && Board.tileIndices[k] < passableTileLimit
								|| brushTile >= passableTileLimit && Board.tileIndices[k] >= passableTileLimit))
						{
							if (blockTypes[Board.tileIndices[k]].posY != -1 || blockTypes[Board.tileIndices[k]].posX != -1)
							{
								Board.tileIndices[x2 + y2 * Board.mapWidth] = (short) brushTile;
							}
						}
					}
				}
			}
			CanvasAvatar.painter.onStart();
		}
	}

	@Override
	public final void enter()
	{
		super.enter();
		SoundManager.playMusic(83);
	}

	@Override
	public final void onStop()
	{
		// Re-centres the camera with map type + 70, the same call loadMap and onTrade make.
		MapCamera.getInstance().centerOn(mapType + 70, CanvasAvatar.screenHeight);
	}

	@Override
	public final void tick()
	{
		// Applies camera inertia while no popup is open: each axis moves by velocity / 15 per tick
		// and velocity loses a twentieth, so velocity 300 moves 20 and drops to 285. Within a
		// margin of 100 scaled by uiScale from an edge the velocity loses another twentieth;
		// crossing the edge clamps the position and reverses the velocity at one sixth.
		if (CanvasAvatar.popup == null && CanvasAvatar.activePopup == null)
		{
			if (MapCamera.getInstance().velocityY != 0.0F)
			{
				// Vertical bounds run from -(screenHeight / 3) to maxY plus one tile.
				if (MapCamera.getInstance().currentY + MapCamera.getInstance().velocityY / 15.0F < -((CanvasAvatar.screenHeight / 3) - BaseScreen.uiScale * 100))
				{
					if (MapCamera.getInstance().currentY + MapCamera.getInstance().velocityY / 15.0F < -(CanvasAvatar.screenHeight / 3))
					{
						MapCamera.getInstance().currentY = MapCamera.getInstance().targetY = -(CanvasAvatar.screenHeight / 3);
						MapCamera.getInstance().velocityY /= 6.0F;
						MapCamera.getInstance().velocityY = -MapCamera.getInstance().velocityY;
					}
					else
					{
						MapCamera.getInstance().velocityY -= MapCamera.getInstance().velocityY / 20.0F;
					}
				}
				if (MapCamera.getInstance().currentY + MapCamera.getInstance().velocityY / 15.0F > MapCamera
						.getInstance().maxY + Board.tileSize * BaseScreen.uiScale - Stage.uiScale * 100)
				{
					if (MapCamera.getInstance().currentY + MapCamera.getInstance().velocityY / 15.0F >= MapCamera
							.getInstance().maxY + Board.tileSize * BaseScreen.uiScale)
					{
						MapCamera.getInstance().currentY = MapCamera.getInstance().targetY = MapCamera.getInstance().maxY
								+ Board.tileSize * BaseScreen.uiScale;
						MapCamera.getInstance().velocityY /= 6.0F;
						MapCamera.getInstance().velocityY = -MapCamera.getInstance().velocityY;
					}
					else
					{
						MapCamera.getInstance().velocityY -= MapCamera.getInstance().velocityY / 20.0F;
					}
				}
				MapCamera.getInstance().currentY += MapCamera.getInstance().velocityY / 15.0F;
				MapCamera.getInstance().targetY = MapCamera.getInstance().currentY;
				MapCamera.getInstance().velocityY -= MapCamera.getInstance().velocityY / 20.0F;
			}
			if (MapCamera.getInstance().velocityX != 0.0F)
			{
				// Horizontal bounds run from minus one tile to maxX plus one tile.
				if (MapCamera.getInstance().currentX + MapCamera.getInstance().velocityX / 15.0F < -Board.tileSize
						* BaseScreen.uiScale
						+ Stage.uiScale * 100)
				{
					if (MapCamera.getInstance().currentX + MapCamera.getInstance().velocityX / 15.0F < -Board.tileSize
							* BaseScreen.uiScale)
					{
						MapCamera.getInstance().currentX = MapCamera.getInstance().targetX = -Board.tileSize
								* BaseScreen.uiScale;
						MapCamera.getInstance().velocityX /= 6.0F;
						MapCamera.getInstance().velocityX = -MapCamera.getInstance().velocityX;
					}
					else
					{
						MapCamera.getInstance().velocityX -= MapCamera.getInstance().velocityX / 20.0F;
					}
				}
				if (MapCamera.getInstance().currentX + MapCamera.getInstance().velocityX / 15.0F > MapCamera
						.getInstance().maxX + Board.tileSize * BaseScreen.uiScale - Stage.uiScale * 100)
				{
					if (MapCamera.getInstance().currentX + MapCamera.getInstance().velocityX / 15.0F >= MapCamera
							.getInstance().maxX + Board.tileSize * BaseScreen.uiScale)
					{
						MapCamera.getInstance().currentX = MapCamera.getInstance().targetX = MapCamera.getInstance().maxX
								+ Board.tileSize * BaseScreen.uiScale;
						MapCamera.getInstance().velocityX /= 6.0F;
						MapCamera.getInstance().velocityX = -MapCamera.getInstance().velocityX;
					}
					else
					{
						MapCamera.getInstance().velocityX -= MapCamera.getInstance().velocityX / 20.0F;
					}
				}
				MapCamera.getInstance().currentX += MapCamera.getInstance().velocityX / 15.0F;
				MapCamera.getInstance().targetX = MapCamera.getInstance().currentX;
				MapCamera.getInstance().velocityX -= MapCamera.getInstance().velocityX / 20.0F;
			}
		}
		ChatState.getInstance().tick();
		// Eases each item toward its origin by halving the gap until it is 1 or less, then snaps:
		// from 0 toward 48 it goes 24, 36, 42, 45, 46, 47, 48.
		if (pressIndex == -1)
		{
			for (int i = 0; i < placedItems.size(); i++)
			{
				MapSprite sprite = (MapSprite) placedItems.elementAt(i);
				if (GameUtil.abs(sprite.posX - sprite.originX) > 1 || GameUtil.abs(sprite.posY - sprite.originY) > 1)
				{
					sprite.posX += (sprite.originX - sprite.posX) / 2;
					sprite.posY += (sprite.originY - sprite.posY) / 2;
				}
				else
				{
					sprite.posX = sprite.originX;
					sprite.posY = sprite.originY;
				}
			}
		}
		// Outside the shop, the chat's right button fills an empty right button slot.
		if (!inShop && rightButton == null && ChatState.getInstance().rightButton != null)
		{
			rightButton = ChatState.getInstance().rightButton;
		}
		if (inShop)
		{
			animFrame++;
			if (animFrame > 5)
			{
				animFrame = 0;
			}
		}
	}

	@Override
	public final void onResume()
	{
		// Owner-only entries are warehouse (6), edit menu (7), sell (8) when more than one board
		// entity has flags 0, and edit (9); every visitor gets menu (13).
		Vector searchMenu = new Vector();
		MenuItem editorButton;
		MenuItem addButton;
		if (ownerId == GameMidlet.gameData.id)
		{
			editorButton = new MenuItem(Text.warehouse, 6, this);
			searchMenu.addElement(editorButton);
			addButton = new MenuItem(Text.editMenuLabel, 7, this);
			searchMenu.addElement(addButton);
			int count = 0;
			for (int i = 0; i < Board.entities.size(); i++)
			{
				if (((Sprite) Board.entities.elementAt(i)).flags == 0)
				{
					count++;
				}
			}
			if (count > 1)
			{
				MenuItem receiver = new MenuItem(Text.sell, 8, this);
				searchMenu.addElement(receiver);
			}
			addButton = new MenuItem(Text.editLabel, 9, this);
			searchMenu.addElement(addButton);
		}

		editorButton = new MenuItem(Text.menu, 13, this);
		searchMenu.addElement(editorButton);
		ScrollMenu.getInstance().open(searchMenu);
	}

	public final void askPassword()
	{
		CanvasAvatar.inputDialog.showConfirm("password", new DialogAction(this), 2);
	}

	public final void refreshMenu()
	{
		// Rebuilds the party grid through setParties and restores tab and cursor; a cursor past
		// the rebuilt list falls back to 0, so cursor 5 with 5 items becomes 0.
		int tab = ItemGridMenu.tabIndex;
		int cursor = ItemGridMenu.cursor;
		ItemGridMenu.getInstance().clearItems();
		setParties(reserveList, partyList, partyLimit, sideFlag);
		ItemGridMenu.tabIndex = tab;
		ItemGridMenu.getInstance().reloadTab();
		ItemGridMenu.cursor = cursor >= ItemGridMenu.getInstance().itemLists[tab].size() ? 0
				: cursor;
		ItemGridMenu.getInstance().updateSelection();
		CanvasAvatar.listView.setSelectedCell(ItemGridMenu.cursor);
	}

}
