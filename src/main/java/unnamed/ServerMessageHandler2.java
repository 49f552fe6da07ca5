/*
 * Decodes packets from the server and turns each one into calls on screen and state singletons.
 * onPacket first switches on the packet type for messages that are handled in every mode. Cases
 * that return end the work there; cases that break, and types that are not listed, go on to the
 * active handler in state, or to a second switch of login-time packets when state is null. The
 * static readers take repeated records off the packet's input stream in exact wire order, so each
 * read must match what the server writes, field by field. The connection callbacks forward to the
 * GameFlow in network and reset shared static UI state, and getInstance hands out one shared
 * handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import com.TeaM.Avatar.GameMidlet;

import screen.AvatarMenuScreen;
import screen.Board;
import screen.BaseScreen;
import screen.ChapterListScreen;
import screen.ChatLogScreen;
import screen.ChatState;
import screen.FriendListScreen;
import screen.GameData;
import screen.IconMenu;
import screen.ItemWheelScreen;
import screen.ListScreen2;
import screen.LogoScreen;
import screen.MapScreen;
import screen.Message2;
import screen.MenuScreen;
import screen.MessageDialog;
import screen.OptionMenuScreen;
import screen.Sprite;
import screen.SpriteTable;
import screen.WheelScreen;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives connection events and packets through PacketHandler. Every packet body is read from
 * p.getInput() in order, and nothing is read twice.
 */
public final class ServerMessageHandler2 extends PacketWriter implements PacketHandler
{
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ServerMessageHandler2 instance;

	/**
	 * Must be set before the connection opens: onConnected, onDisconnected's callers and several
	 * packet cases call it with no null check.
	 */
	public GameFlow network;
	/**
	 * The active mode handler. When it is non-null it gets every packet that the first switch does
	 * not return from, and the login-time switch is skipped. Case 50 acts only when it is one of
	 * three handler types.
	 */
	public PacketHandler2 state;
	
	/**
	 * Reads a map's population. A byte count comes first, then one record per player: id, name,
	 * item shorts, position and icon slot. Three column arrays follow, one entry per player each:
	 * rank, 100 minus max level, and aura slot. Next come MovingSprite2 records appended to the
	 * same Vector after the players, then an optional effect list. On IOException the trace is
	 * printed and the partly filled Vector is returned.
	 */
	public static Vector readPlayers(Packet p)
	{
		Vector players;
		byte players_size;
		byte items_size;

		players = new Vector();
		
		try
		{
			// The count is a signed byte. A value above 127 arrives negative, and then every loop
			// below reads nothing.
			players_size = p.getInput().readByte();
	
			for(int i = 0; i < players_size; i++)
			{
				Character character;
				
				character = new Character();
				character.id = p.getInput().readInt();
				character.setName(p.getInput().readUTF());
				
				items_size = p.getInput().readByte();
			
				for(int j = 0; j < items_size; j++)
				{	
					short index = p.getInput().readShort();

					Attribute a;
					
					a = new Attribute(index);
					
					character.addItem(a);
				}

				character.posX = p.getInput().readShort();
				character.posY = p.getInput().readShort();

				character.iconSlot = p.getInput().readByte();
				
				players.addElement(character);
			}

			// The ranks come only after all player records. This loop and the next two must stay
			// in this order to match the wire.
			for(int i = 0; i < players_size; i++)
			{	
				Character character; 
				
				character = (Character)players.elementAt(i);
				character.rank = p.getInput().readByte();
			}

			for(int i = 0; i < players_size; i++)
			{	
				Character character;
				
				character = (Character)players.elementAt(i);
				
				// The server sends 100 minus the level. A stored byte of 25 gives maxLevel 75.
				character.maxLevel = (byte)(100 - p.getInput().readByte());
			}

			for(int i = 0; i < players_size; i++)
			{	
				Character character;
				
				character = (Character)players.elementAt(i);
				character.auraSlot = p.getInput().readShort();
			}
			
			// items_size is reused here as the count of moving sprites.
			items_size = p.getInput().readByte();
			
			for(int i = 0; i < items_size; i++)
			{
				MovingSprite2 sprite;
				
				sprite = new MovingSprite2();
				
				sprite.kind = p.getInput().readByte();
				sprite.spriteId = p.getInput().readShort();
				sprite.owner = p.getInput().readInt();
				sprite.posX = p.getInput().readShort();
				sprite.posY = p.getInput().readShort();
				
				// Sprites share the Vector with the players, so elements at index players_size and
				// beyond are MovingSprite2, not Character.
				players.addElement(sprite);
			}
			
			// Cleared on every read, so a packet with no effect list leaves Board.effects null
			// instead of keeping the previous map's effects.
			Board.effects = null;
			
			int v = 0;
			
			// The effect list is optional at the end of the packet
			if(p.getInput().available() > 0)
			{
				v = p.getInput().readByte();
			}

			// A zero or negative signed count leaves Board.effects null.
			if(v > 0)
			{
				Board.effects = new Vector();
				
				for(; v > 0; v--)
				{
					// On the wire z comes first, then x, y and a flag byte.
					Point3 e = new Point3();
					
					e.z = p.getInput().readShort();
					e.x = p.getInput().readShort();
					e.y = p.getInput().readShort();
					e.flags = p.getInput().readByte();
					Board.effects.addElement(e);
				}
			}
		}
		catch (IOException e)
		{
			// Board.effects may be left null or partly filled if the stream ends inside the effect
			// list.
			e.printStackTrace();
		}
		
		return players;
	}

	/**
	 * Reads enemy id, kind, player slot and banner, in that order, and starts the battle through
	 * ChatState. Read errors go to the caller.
	 */
	public static void readBattleStart(Packet p) throws IOException
	{
		int enemyID = p.getInput().readInt();
		short kind = p.getInput().readShort();
		short playerSlot = p.getInput().readShort();
		byte banner = p.getInput().readByte();
		
		ChatState.getInstance().startBattle(enemyID, kind, playerSlot, banner);
	}

	
	/**
	 * Reads an int id and a UTF text and hands them to ChatState for display.
	 */
	public static void readChatText(Packet p) throws IOException
	{
		int id = p.getInput().readInt();				
		String who = p.getInput().readUTF();
		ChatState.getInstance().showText(id, who);
	}

	/**
	 * The players in a house (-65), each with its position: short count, then per player int id,
	 * name, byte item count and the item shorts, short x, short y, byte icon slot, byte 100 minus
	 * max level, short aura slot.
	 */
	public static Vector readObjectList(Packet p) throws IOException
	{
		// Unlike readPlayers, the count is a short, the level and aura are inline in each record,
		// there is no rank or sprite list, and read errors propagate.
		Vector players = new Vector();
		short count = p.getInput().readShort();

		for(int i = 0; i < count; i++)
		{
			Character character = new Character();
			character.id = p.getInput().readInt();
			character.setName(p.getInput().readUTF());

			// A signed byte count. Zero or a negative value adds no items.
			byte itemCount = p.getInput().readByte();

			for(int j = 0; j < itemCount; j++)
			{
				character.addItem(new Attribute(p.getInput().readShort()));
			}

			character.posX = p.getInput().readShort();
			character.posY = p.getInput().readShort();
			character.iconSlot = p.getInput().readByte();
			character.maxLevel = (byte)(100 - p.getInput().readByte());
			character.auraSlot = p.getInput().readShort();
			players.addElement(character);
		}

		return players;
	}

	/**
	 * Guards a length read from the packet before it sizes an array. The length must be between
	 * zero and the number of unread bytes. With 10 bytes left, 12 throws IOException and 8 is
	 * returned unchanged.
	 */
	private static int checkLength(Packet p, int len) throws IOException
	{
		if(len < 0 || len > p.getInput().available())
		{
			throw new IOException("Invalid length: " + len);
		}

		return len;
	}

	/**
	 * Creates the shared handler on first use. The network and state fields are filled in
	 * afterwards by the caller.
	 */
	public static ServerMessageHandler2 getInstance()
	{
		if(instance == null)
		{
			instance = new ServerMessageHandler2();
		}
		
		return instance;
	}
	
	/**
	 * Reads a byte count, then four single-byte fields per sprite, and marks each sprite as
	 * dynamic. On any exception it returns null rather than a partial list, unlike readPlayers.
	 */
	private static Vector readMapSprites(Packet p)
	{
		Vector sprites;

		sprites = null;

		try
		{
			byte len;
			
			len=p.getInput().readByte();
			sprites = new Vector();

			for(int i=0; i<len; i++)
			{
				MapSprite sprite;
				
				sprite=new MapSprite();
				sprite.index=p.getInput().readByte();
				sprite.spriteId=p.getInput().readByte();
				sprite.posX=p.getInput().readByte();
				sprite.posY=p.getInput().readByte();
				// Every sprite from a packet is flagged dynamic, whatever its fields hold.
				sprite.dynamic=true;
				sprites.addElement(sprite);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sprites = null;
		}
		
		return sprites;
	}
	
	/**
	 * Reads a byte count of frames. Each frame has sourceX byte, tileIndex short, sourceY byte,
	 * two offset shorts, and a byte count of x/y byte pairs. On IOException it returns null.
	 */
	private static Vector readFrameData(Packet p)
	{
		Vector frames;
		
		frames = null;
		
		try
		{
			byte len;
			
			len = p.getInput().readByte();
			frames = new Vector();
			
			for(int i=0; i< len; i++)
			{
				FrameData frame = new FrameData();

				frame.sourceX = p.getInput().readByte();
				frame.tileIndex = p.getInput().readShort();
				frame.sourceY = p.getInput().readByte();
				frame.offsetX = p.getInput().readShort();
				frame.offsetY = p.getInput().readShort();
				// The pair count is a signed byte. A negative value gives an empty frames list.
				byte zz = p.getInput().readByte();
				frame.frames=new Vector();
				
				for(int j=0; j<zz; j++)
				{
					Point3 data;
					
					data = new Point3();
					
					data.x=p.getInput().readByte();
					data.y=p.getInput().readByte();
					frame.frames.addElement(data);
				}
				
				frames.addElement(frame);
			}
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		    frames = null;
		}
		return frames;
	}
	
	/**
	 * Asks the game flow to show its start prompt as soon as the socket is up.
	 */
	@Override
	public final void onConnected()
	{		
        this.network.showStartPrompt();
	}

	/**
	 * Dispatches one packet. The first switch handles common types. Then the packet goes to state,
	 * or, when state is null, to the login switch.
	 */
	@Override
	public final void onPacket(Packet p)
	{
		// One try covers the whole first switch. An exception in any case is printed, and the
		// packet still goes on to state or the second switch, with its stream already partly read.
		try
		{
			
		switch(p.type)
		{
			case 50:
			{
				// When the active handler is of another type, nothing is read and the break passes
				// the untouched packet to that handler.
				if(state instanceof ServerMessageHandler || state instanceof PacketHandler3 || state instanceof PacketReceiver)
				{
					byte panelType;
					byte mapID;
					Vector players;
					Vector frames;
					Vector sprites;

					panelType = p.getInput().readByte();
					mapID = p.getInput().readByte();

					players = new Vector();

					// Map ids -1 and -2 carry no player list and none of the two shorts that come
					// before it.
					if(mapID != -1 && mapID != -2)
					{
						// Two shorts read only to keep the stream aligned. Their values are
						// dropped.
						p.getInput().readShort();
						p.getInput().readShort();

						players = readPlayers(p);
					}
					
					frames = null;
					sprites = null;

					// Only used as a flag. The frame and sprite lists each carry their own counts.
					short len = p.getInput().readShort();

					if(len > 0)
					{
						frames = readFrameData(p);
						sprites = readMapSprites(p);
					}
					
					// Only when retryLimit is 9 does a status slot short follow for each element
					// of players. onDisconnected sets retryLimit to 8.
					if(GameMidlet.retryLimit == 9)
					{
						for(int k = 0; k < players.size(); k++)
						{
							((Character)players.elementAt(k)).statusSlot = p.getInput().readShort();
						}
					}
					
					ChatState.getInstance().showPanel(panelType, mapID, players, frames, sprites);

					// After the panel is shown, level 21 switches the client to receive mode,
					// sends code 67 with argument 0, and closes the open dialog.
					if(Board.currentLevel == 21)
					{
						CanvasAvatar.pendingMode = 0;
						PacketReceiver.enterReceiveMode();
						RequestWriter.getInstance().sendIntCode67(0);
						CanvasAvatar.closeDialog();
					}
				}

				break;
			}
			
			case 89:
			{
				byte type;
				
				// Subtype 0 is a countdown. Any other value is a hint made of two ints.
				type = p.getInput().readByte();
				
				if(type == 0)
				{
					byte lineStart;
					int id;
					int info;
					short actorID;
					short height;
					short duration;

					// Read order is lineStart, duration, id, info, actor, height. showCountdown
					// takes these in a different order, so the reads and the call must be kept
					// matched by name.
					lineStart = p.getInput().readByte();
					
					duration = p.getInput().readShort();
					id = p.getInput().readInt();
					info = p.getInput().readInt();
					actorID = p.getInput().readShort();
					height = p.getInput().readShort();
					
					ChatState.getInstance().showCountdown(lineStart, info, duration, id, actorID, height);

					return;
				}

				int i;
				
				i = p.getInput().readInt();
				
				int j = p.getInput().readInt();
				ChatState.getInstance().showHint(i, j);
				
				return;
			}
			
			case 122:
			{
				byte levelX, levelY;
				short levelW, levelH;
				
				// The first byte is skipped. Level x and y follow as bytes, and width and height
				// as shorts.
				p.getInput().readByte();
				
				levelX = p.getInput().readByte();
				levelY = p.getInput().readByte();
				levelW = p.getInput().readShort();
				levelH = p.getInput().readShort();
				
				CanvasAvatar.board.openLevel(levelX, levelY, levelW, levelH);
				
				return;
			}

			case -35:
			{
				boolean accept;

				// One boolean decides how the menu screen is left.
				accept = p.getInput().readBoolean();

				MenuScreen.getInstance().leave(accept);

				return;
			}

			case 34:
			{
				// A leading -1 means there is no item to describe, and nothing more is read.
				if(p.getInput().readInt() != -1)
				{
					Character character = new Character();
					int price,
						experience,
						attack,
						defense,
						speed,
						luck;
					String desc;

					desc = p.getInput().readUTF();
					price = p.getInput().readInt();
					// A short between the price and the stats that is read and dropped.
					p.getInput().readShort();

					experience = p.getInput().readInt();
					attack = p.getInput().readInt();
					defense = p.getInput().readInt();
					speed = p.getInput().readInt();
					luck = p.getInput().readInt();
					
					// Called before the text is built, and the text then reads character.level and
					// character.levelProgress.
					character.setExperience(experience);
		
					String msg = Text.nameLabel + desc + ". " + 
												Text.priceLabel + price + "$. " +
												"Level: " + character.level + "+" + character.levelProgress + "%. " +
												Text.attackLabel + ": " + attack + ". " +
												Text.defenseLabel + ": " + defense + ". " +
												Text.speedLabel + ": " + speed + ". " +
												Text.luckLabel + ": " + luck;
						
					CanvasAvatar.showMessage(msg);
				}

				return;
			}

			case -107:
			{
				// Subtypes 0 and 1 fill the same arrays in different wire orders, and only subtype
				// 1 carries int values. Any other subtype reads nothing more and passes all nulls
				// to showOrderList.
				byte type;
				
				type = p.getInput().readByte();

				String title = null, 
						names[] = null,
						desc[] = null, 
						img[] = null;
				short ids[] = null, 
						price[] = null, 
						items[] = null;
				int values[] = null;

				if(type == 0)
				{
					title = p.getInput().readUTF();
					// A negative count throws NegativeArraySizeException, which the outer catch
					// prints.
					short len = p.getInput().readShort();
					
					names = new String[len];
					ids = new short[len];
					desc = new String[len];		
					img = new String[len];		
					price = new short[len];
					items = new short[len];
					
					for(short i = 0; i < len; i++)
					{
						price[i] = p.getInput().readShort();
						ids[i] = p.getInput().readShort();
						items[i] = p.getInput().readShort();
						names[i] = p.getInput().readUTF();
						desc[i] = p.getInput().readUTF();
						img[i] = p.getInput().readUTF();
					}
				}
				else if(type == 1)
				{
					title = p.getInput().readUTF();

					short len = p.getInput().readShort();

					price = new short[len];
					names = new String[len];
					ids = new short[len];
					values = new int[len];
					img = new String[len];
					items = new short[len];
					desc = new String[len];
					
					for(short i = 0; i < len; i++)
					{
						price[i] = p.getInput().readShort();
						names[i] = p.getInput().readUTF();
						desc[i] = p.getInput().readUTF();
						ids[i] = p.getInput().readShort();
						items[i] = p.getInput().readShort();
						values[i] = p.getInput().readInt();
						img[i] = p.getInput().readUTF();
					}
				}

				FarmScreen.getInstance().showOrderList(type, title, names, ids, price, desc, img, values, items);

				return;
			}
			
			case -105:
			{
				byte type;

				// Despite its name this byte is the option count. Each option's action carries its
				// list position i, not the id that was read.
				type = p.getInput().readByte();

				Vector items = new Vector();
				String name;
				short id;

				for(int i = 0; i < type; i++)
				{
					id = p.getInput().readShort();
					name = p.getInput().readUTF();
					items.addElement(new ShortNamedOption(this, name, new SendIntAction(this, i), id));
				}

				CanvasAvatar.clearDialogs();
				OptionMenuScreen.getInstance().showMenu(items);
	
				// break instead of return, so the active handler or the login switch also sees
				// this packet.
				break;
			}
			
			case -103:
			{
				Character character;
				byte type;

				character = Board.findActorById(p.getInput().readInt());

				type = p.getInput().readByte();

				// For an unknown actor the trailing short is still read so the stream stays
				// aligned, and the update is dropped.
				if(character == null)
				{
					p.getInput().readShort();
					break;
				}

				// Subtype 0 sets the aura slot. Any other value sets the status slot.
				if(type == 0)
				{
					character.auraSlot = p.getInput().readShort();
				}
				else
				{
					character.statusSlot = p.getInput().readShort();
				}
				break;
			}
			
			case -102:
			{
				int remove;
				int id;
				Character character;
				
				id = p.getInput().readInt();

				remove = p.getInput().readInt();
				
				// While the avatar menu is running, the id is looked up among team members instead
				// of board actors. An id found in neither place is ignored.
				if(AvatarMenuScreen.started)
				{
					character = TeamScreen.findMember(id);
				}
				else
				{
					character = Board.findActorById(id);
				}
				
				if(character != null)
				{
					character.setDisplayValue(remove);
				}
				
				break;
			}

			case -101:
			{
				byte add;
				short id;
				
				// add 1 appends a buddy with an id, label, scroll and status. Any other value
				// removes the first buddy with that id.
				add=p.getInput().readByte();
				id=p.getInput().readShort();
				// the friends changed: the friend list is asked for again when next needed
				FriendListScreen.reset();
				
				if(add==1)
				{
					TextLine line;
					
					line=new TextLine();
					line.id=id;
					line.label=p.getInput().readUTF();
					line.scroll=p.getInput().readShort();
					line.status = p.getInput().readByte();
					ChatState.buddies.addElement(line);
					
					// The item grid is refreshed only when it is the screen now showing.
					if(CanvasAvatar.currentScreen == ItemGridMenu.getInstance())
					{
						ItemGridMenu.getInstance().refresh();
					}
					if(Board.activeMenu!=null)ItemWheelScreen.getInstance().showMainMenu();
				}
				else
				{
					// The loop stops at the first match, so if an id appears twice only one entry
					// is removed.
					for(int i=0; i<ChatState.buddies.size(); i++)
					{
						if(((TextLine)ChatState.buddies.elementAt(i)).id==id)
						{
							ChatState.buddies.removeElementAt(i);
							break;
						}
					}
				}
				
				break;
			}

			case -99:
			{
				byte selfId;
				byte len;
				Vector items = new Vector();
				short itemCount;
				Vector renderFrames = null, renderSprites = null;
				
				// Each record has the readObjectList layout plus a byte count of UTF chat lines.
				// selfId goes to showShopList unchanged.
				selfId = p.getInput().readByte();
				len = p.getInput().readByte();
                
				for(int i = 0; i < len; i++)
				{
					Character character;
					byte itemLen;
					byte lcount;
					
					character = new Character();
					character.id = p.getInput().readInt();
					character.setName(p.getInput().readUTF());
				
					itemLen = p.getInput().readByte();
				
					for(byte j = 0; j < itemLen; j++)
					{
						short index;
						
						index = p.getInput().readShort();
                        
						Attribute a = new Attribute(index);
						character.addItem(a);
					}
	
					character.posX = p.getInput().readShort();
					character.posY = p.getInput().readShort();

					character.iconSlot = p.getInput().readByte();
					character.maxLevel = (byte)(100 - p.getInput().readByte());
					character.auraSlot = p.getInput().readShort();
					
					lcount = p.getInput().readByte();
					character.chatLines = new String[lcount];
					
					for(byte j = 0; j < lcount; j++)
					{
						character.chatLines[j] = p.getInput().readUTF();
					}
					items.addElement(character);
				}
				
				// Only tested as a flag before the frame and sprite lists are read.
				itemCount = p.getInput().readShort();

				if(itemCount > 0)
				{
					renderFrames = readFrameData(p);
					renderSprites = readMapSprites(p);
				}
				
				ChatState.getInstance().showShopList(selfId, items, renderFrames, renderSprites);

				return;
			}
			
			case -98:
			{
				short index;
				byte[] data;
				ImageFrame image;

				// Index short, length short, then that many image bytes. The image is stored under
				// the index as a decimal string, so index 12 gives key "12".
				index = p.getInput().readShort();
				data = new byte[p.getInput().readShort()];
				p.getInput().read(data);
				image = new ImageFrame(GameUtil.decodeBitmap(data));
				
				SpriteTable.frameImages.put("" + index, image);
				
				return;
			}

			case -97:
			{   
				byte[] data;
	
				// The rest of the packet is one sprite object definition. Only the first parsed
				// element is kept, keyed by its imageId as a string.
				data = new byte[p.getInput().available()];
				p.getInput().read(data);
				
				SpriteObject sprite;
				
				sprite = (SpriteObject)SpriteTable.parseSpriteObjects(data, true).elementAt(0);
				
				SpriteTable.objects.put("" + sprite.imageId, sprite);

				// Re-sort the items of every avatar that is waiting for new sprite data
				for(int i = 0; i < Board.entities.size(); i++)
				{
					Sprite ss = (Sprite)Board.entities.elementAt(i);
					
					// Entities with flags 0 are treated as Character here. Only those still marked
					// needsSort get their items sorted again.
					if(ss.flags == 0)
					{
						Character avatar = (Character)ss;
						
						if(avatar.needsSort)
						{
							avatar.sortItems();
						}
					}
				}
				
				return;
			}
				
			case -96:
			{
				// Resets the session view: dialogs and chat state are cleared, and the logo screen
				// is released with its counter and loaded flag reset so it loads again when next
				// shown.
				CanvasAvatar.clearDialogs();
				ChatState.getInstance().clear();
				LogoScreen.getInstance().release();
				LogoScreen.getInstance().frameCount = 0;
				LogoScreen.getInstance().loaded = false;
				return;
			}

			case -94:
			{
				byte mapId;
				byte[] level;
				
				// A map id byte, then every remaining byte is the level data.
				mapId = p.getInput().readByte();
				level = new byte[p.getInput().available()];
				p.getInput().read(level);

				CanvasAvatar.board.loadStage(mapId, level);
				return;
			}				

			case -93:
			{
				byte keyURL, eyeURL, mode;
				
				byte[] typed = null;
				
				// Layout: two bytes, a skipped short, a mode byte, then length-prefixed bytes.
				// After that come an optional short table with a byte count, an optional icon with
				// a short length, and optional frames and sprites behind a short flag.
				keyURL = p.getInput().readByte();
				eyeURL = p.getInput().readByte();
				p.getInput().readShort();
				mode = p.getInput().readByte();

				typed = new byte[p.getInput().readShort()];
				p.getInput().read(typed);
				
				short[] dict2 = null;
				
				byte dictLen;
				
				dictLen = p.getInput().readByte();
				
				// A zero or negative count leaves dict2 null.
				if(dictLen > 0)
				{
					dict2 = new short[dictLen];
					for(int i = 0; i < dictLen; i++)
					{
						dict2[i] = p.getInput().readShort();
					}
				}
				
				short len = p.getInput().readShort();
				Bitmap typedIcon = null;
				
				if(len > 0)
				{
					byte[] iconData = new byte[len];
					p.getInput().read(iconData);
					typedIcon = GameUtil.decodeBitmap(iconData);
				}

				// len is reused as the flag for the frame and sprite lists.
				len = p.getInput().readShort();

				Vector renderFrames = null;
				Vector renderSprites = null;

				if(len > 0)
				{
					renderFrames = readFrameData(p);
					renderSprites = readMapSprites(p);
				}
				
				ChatState.getInstance().showOptions(typed, keyURL, eyeURL, mode, typedIcon, dict2, renderFrames, renderSprites);

				return;
			}

			case -92:
			{
				byte itemId;
				int typedCount, dict;
				byte selected;
				byte[] characters;
				
				itemId = p.getInput().readByte();
				// Both variable lengths in this packet pass through checkLength before an array is
				// sized from them.
				dict = checkLength(p, p.getInput().readInt());
				characters = new byte[dict];
				p.getInput().read(characters);
				typedCount = checkLength(p, p.getInput().readInt());
				selected = p.getInput().readByte();
				byte[] appearances = new byte[typedCount];
				
				int i;
				
				for(i = 0; i < typedCount; i++)
				{
					appearances[i] = p.getInput().readByte();
				}
				
				byte len = p.getInput().readByte();
				
				Vector menuItems = new Vector();

				// A byte count of stat entries, each with kind, tier, label, level and count in
				// that order.
				for(i = 0; i < len; i++)
				{
					StatEntry item = new StatEntry();

					item.kind = p.getInput().readByte();
					item.tier = p.getInput().readShort();
					item.label = p.getInput().readUTF();
					item.level = p.getInput().readByte();
					item.count = p.getInput().readByte();
					menuItems.addElement(item);
				}

				MapScreen.useCustomEffect = false;
				MapScreen.visible = true;
				GameUtil.decodeBitmap(characters);
				// The image is cut into square cells of CanvasAvatar.scale times 16 pixels. With
				// scale 2 each cell is 32 by 32.
				MapScreen.getInstance().load(new FrameImage(GameUtil.decodeBitmap(characters), CanvasAvatar.scale * 16, CanvasAvatar.scale * 16), 
				    appearances, menuItems, selected, CanvasAvatar.scale * 16, 
				    new MenuItem(Text.okLabel, new SelectItemAction(this, itemId)));
				
				MapScreen.getInstance().resetState();
				
				// Marks the board as showing this picker rather than a level.
				Board.currentLevel = -1;
				Board.currentId = -108;
				Board.lockIndex = -1;
				
				return;
			}

			case -90:
			case -53:
			{
				byte bossId;

				bossId = p.getInput().readByte();

				String text;
				
				text = p.getInput().readUTF();
				// Both types share one layout. Type -53 passes 0 and -90 passes 1 as the first
				// argument.
				this.network.showConfirm((byte)(p.type == -53 ? 0 : 1), bossId, text);

				return;
			}
			
			case -89:
			{
				boolean check = p.getInput().readBoolean();
				String text = p.getInput().readUTF();
				
				FarmScreen.getInstance().onDialogResult(check, text);

				return;
			}

			case -88:
			{
				FarmScreen.getInstance().askPassword();
			
				return;
			}

			case -87:
			{
				// Two lists of Attribute with the same layout (index short, tag byte, text),
				// separated by an int size and a byte player count.
				short len = p.getInput().readShort();

				Vector parties1 = new Vector();
				
				for(short i = 0; i < len; i++)
				{
					Attribute membersOnline = new Attribute();
					
					membersOnline.index = p.getInput().readShort();
					membersOnline.tag = p.getInput().readByte();
					membersOnline.text = p.getInput().readUTF();
					parties1.addElement(membersOnline);
				}
				
				int avatarSize = p.getInput().readInt();
				byte players = p.getInput().readByte();
				
				len = p.getInput().readShort();
				
				Vector parties2 = new Vector();
				
				for(short i = 0; i < len; i++)
				{
					Attribute members = new Attribute();
					
					members.index = p.getInput().readShort();
					members.tag = p.getInput().readByte();
					members.text = p.getInput().readUTF();
					parties2.addElement(members);
				}
				
				FarmScreen.getInstance().setParties(parties1, parties2, avatarSize, players);

				return;
			}

			case -85:
			{
				int characterId;
				byte len;
				Vector members;

				characterId = p.getInput().readInt();
				len = p.getInput().readByte();
				members = new Vector();

				for(int i = 0; i < len; i++)
				{
					ShortPair member;

					member = new ShortPair();

					// A leading byte in each member record is read and dropped. Only the two
					// shorts are kept.
					p.getInput().readByte();
					member.first = p.getInput().readShort();
					member.second = p.getInput().readShort();

					members.addElement(member);
				}

				ChatState.getInstance().showPlayers(characterId, members);

				return;
			}

			case -84:
			{
                byte frameType;

				// frameType 0 describes an effect instance to play. Any other value carries a
				// composite sprite definition.
				frameType = p.getInput().readByte();

                byte effectID;

				effectID = p.getInput().readByte();

				DebugLog.log("EFFECT_OBJ: " + effectID);

				// Effects 5 and 2 are dropped after only two bytes are read. Since the case
				// returns, the unread rest does no harm.
				if(effectID == 5 || effectID == 2 )
				{
					return;
				}
				
                if(frameType == 0)
				{
					// If the composite for this effect is not known yet, it is requested with code
					// 84 and this packet is still parsed.
					if(SpriteTable.getComposite(effectID) == null)
					{
						RequestWriter.getInstance().sendShortCode84(effectID);
					}
				
					FrameData2 frames;
					
					frames = new FrameData2();
					frames.effectId = effectID;
					frames.mode = p.getInput().readByte();
					// The start and end frames both take the same byte.
					frames.frameStart = frames.frameEnd= p.getInput().readByte();

					// Mode 4 is a timed weather effect made of a short and an elapsed-seconds
					// byte. It is added only when no running effect has the same id.
					if(frames.mode == 4)
					{
						short len = p.getInput().readShort();
						byte elapsed = p.getInput().readByte();

						// Skip effects that are already running
						if(CanvasAvatar.effects.size() > 0)
						{
							for(int i = 0; i < CanvasAvatar.effects.size(); i++)
							{
								Actor effect = (Actor)CanvasAvatar.effects.elementAt(i);
								if(effect.id == effectID)
								{
									return;
								}
							}
						}
						
						WeatherEffect ef = new WeatherEffect(2, len);
						ef.elapsedSeconds = elapsed;
						ef.id = effectID;
						ef.add();
						return;
					}

					frames.delay = p.getInput().readShort();

					frames.kind = p.getInput().readByte();
					
					// Kind 1 carries one short parameter and kind 2 a byte count of x/y short
					// pairs. Other kinds carry nothing here.
					if(frames.kind == 1)
					{
						frames.param1 = p.getInput().readShort();
					}
					else if(frames.kind == 2)
					{
						byte count;
						
						count = p.getInput().readByte();
						frames.xs = new short[count];
						frames.ys = new short[count];

						for(int j = 0; j < count; j++)
						{
							frames.xs[j] = p.getInput().readShort();
							frames.ys[j] = p.getInput().readShort();
						}
					}

					// Mode 0 ends with an int value. Any other mode ends with an x/y position.
					if(frames.mode == 0)
					{
						frames.value = p.getInput().readInt();
					}
					else
					{
						frames.x = p.getInput().readShort();
						frames.y = p.getInput().readShort();
					}
  
					ChatState.getInstance().showEffect(frames);
					return;
				}
					
				CompositeSprite sprite = new CompositeSprite();
				// The effect id is stored in frameCount of the new composite.
				sprite.frameCount = effectID;
				// Layout: a short-length image, a byte count of five-byte parts, a byte count of
				// frames each holding byte triples widened into shorts, then a byte-counted part
				// index table.
				byte[] sprites = new byte[p.getInput().readShort()];
				p.getInput().read(sprites);
				sprite.bitmap = GameUtil.decodeBitmap(sprites);
				
				byte len = p.getInput().readByte();
				sprite.parts = new SpritePart[len];
				
				for(int k=0; k<len; k++)
				{
					sprite.parts[k] = new SpritePart();
					sprite.parts[k].partId = p.getInput().readByte();
					sprite.parts[k].offsetX = p.getInput().readByte();
					sprite.parts[k].offsetY = p.getInput().readByte();
					sprite.parts[k].sizeX = p.getInput().readByte();
					sprite.parts[k].sizeY = p.getInput().readByte();
				}
				
				len = p.getInput().readByte();
				sprite.frames = new SpriteData[len];
				
				for(int g=0; g<len; g++)
				{
					sprite.frames[g] = new SpriteData();
					byte hh = p.getInput().readByte();
					sprite.frames[g].offsets = new short[hh];
					sprite.frames[g].sizes = new short[hh];
					sprite.frames[g].bytes = new byte[hh];
					
					for(int k=0; k<hh; k++)
					{
						sprite.frames[g].offsets[k] = p.getInput().readByte();
						sprite.frames[g].sizes[k] = p.getInput().readByte();
						sprite.frames[g].bytes[k] = p.getInput().readByte();
					}
				}
				
				byte indexLen = p.getInput().readByte();
				sprite.partIndex = new byte[indexLen];
				
				for(int g=0; g<indexLen; g++)
				{
					sprite.partIndex[g] = p.getInput().readByte();
				}
				SpriteTable.sprites.addElement(sprite);

				return;
			}

			case -83:
			{
				// Replaces the buddy list. Unlike the add in case -101, these records carry no
				// status byte.
				byte len = p.getInput().readByte();

				Vector items = new Vector();

				for(int i = 0; i < len; i++)
				{
					TextLine line = new TextLine();
					line.id = p.getInput().readShort();
					line.label = p.getInput().readUTF();
					line.scroll = p.getInput().readShort();
					items.addElement(line);
				}
                
				ChatState.getInstance().updateBuddies(items);

				return;
			}
            
			case -82:
			{
				int actorId = p.getInput().readInt();
				short poll = p.getInput().readShort();

				ChatState.getInstance().updateStat(actorId, poll);
				return;
			}

			case -81:
			{
				String usrname;
				usrname = p.getInput().readUTF();

			    // Counts hyphens in the key. A key with exactly two, such as "a-b-c", or one equal
			    // to friendListKey is cached and loaded by name. Any other key is parsed at once.
			    int b = 0;
				for(int i=0;i<usrname.length();i++){
					if(usrname.charAt(i)=='-'){
						b++;
					}
				}
				// Every remaining byte belongs to the friend list payload.
				byte content[] = new byte[p.getInput().available()];
				p.getInput().read(content);
				
				if(b != 2 && !usrname.equals(FriendListScreen.friendListKey))
				{
					FriendListScreen.getInstance().parseFriendList(content,usrname);
					CanvasAvatar.clearDialogs();
					return;
				}

				FriendListScreen.cache.put(usrname,content);
				FriendListScreen.getInstance().load(usrname);
				return;
			}
			
			case -80:
			{
				short index;
				byte[] data;
				Bitmap image;
				
				index = p.getInput().readShort();
				
				data = new byte[p.getInput().readShort()];
				p.getInput().read(data);
				// Decoded with BitmapFactory directly, unlike case -98, which goes through
				// GameUtil.decodeBitmap. BitmapFactory returns null for bytes it cannot decode.
				image = BitmapFactory.decodeByteArray(data, 0, data.length);
				SpriteTable.bitmapFrames.put("" + index, new ImageFrame(image));
				
				return;
			}

			case -78:
			{
				byte encodingID, selectInput;
				String message;
				int srcPara = 0;
				short len;
				
				encodingID = p.getInput().readByte();
				srcPara = p.getInput().readInt();
				selectInput = p.getInput().readByte();
				message = p.getInput().readUTF();
				len = p.getInput().readShort();
				
				// With no options nothing is shown, although the header has been read.
				if(len > 0)
				{
					short[] actions;
					String[] messages;
					String[] lines = null;

					actions = new short[len];
					messages = new String[len];

					if(encodingID == 1)
					{
						lines = new String[len];
					}
					
					for(int i = 0; i < len; i++)
					{
						actions[i] = p.getInput().readShort();
						messages[i] = p.getInput().readUTF();

						// The third string exists only for encoding 1. It is read so the next
						// option starts at the right byte.
						if(encodingID == 1)
						{
							lines[i] = p.getInput().readUTF();
						}
					}

					ChatState.getInstance().openShop(encodingID, selectInput, message, actions, srcPara, messages);
				}

				return;
			}

			case -77:
			{
				int actorId = p.getInput().readInt();
				byte len = p.getInput().readByte();
				String message = p.getInput().readUTF();
				byte itemCount = p.getInput().readByte();
				// A signed byte count. A negative value throws here and the outer catch prints it.
				String items[] = new String[itemCount];
	
				for(int i = 0; i < itemCount; i++)
				{
					items[i] = p.getInput().readUTF();
				}
				ChatState.getInstance().showChoices(actorId, len, message, items);

				return;
			}
			
			case -74:
			{
				MapSprite item;
				
				item = new MapSprite();
				
				item.spriteId = p.getInput().readShort();
				
				// Grid coordinates are sent in 24-pixel cells
				item.posX = item.originX = p.getInput().readByte() * 24;
				item.posY = item.originY = p.getInput().readByte() * 24;
				
				FarmScreen.getInstance().addItem(item);
				return;
			}

			case -70:
			{
				int actorId = p.getInput().readInt();

				// Same 100-minus encoding as the player records: a byte of 40 gives 60.
				byte level = (byte)(100 - p.getInput().readByte());

				ChatState.getInstance().updateGold(actorId, level);
				return;
			}

			case -64:
			{
				int highScore;
				short wheelId;
				byte entryCount;
				Vector entries;
				byte entryType;
		
				highScore = p.getInput().readInt();
				wheelId = p.getInput().readShort();
				entryCount = p.getInput().readByte();
				entries = new Vector();

				for(int i = 0; i < entryCount; i++)
				{
					ItemData data;
					
					data = new ItemData();
					// Each entry starts with a type byte that decides its payload. Types outside 1
					// to 4 have none.
					entryType = p.getInput().readByte();
					data.kind = entryType;

					switch(entryType)
					{
						case 1:
						{
							data.code = p.getInput().readShort();
							
							byte len;
							
							len = p.getInput().readByte();
							
							// A count of -1 shows the none text. Otherwise the count is shown with
							// the unit text, so 3 gives "(3 " followed by the unit text and ")".
							if(len == -1)
							{
								data.title = "(" + Text.noneText + ")";
							}
							else
							{
								data.title = "(" + len + " " + Text.unitText + ")";
							}
							
							break;
						}
						case 2:
						{
							data.cost = p.getInput().readInt();
							break;
						}
						case 3:
						{
							data.value = p.getInput().readInt();
							break;
						}
						case 4:
						{
							data.level = p.getInput().readInt();
							break;
						}
						default:
							break;
					}

					entries.addElement(data);
				}
				
				WheelScreen.getInstance().showRewards(highScore, wheelId, entries);
            
				return;
			}

			case -63:
			{
				byte k = p.getInput().readByte();

				Board.setMode(k);

				return;
			}
			
			case -60:
			{
				int Actor;
				byte exists;
				String desc;
				byte sen;
				byte[] encoders = null;
				
				Actor = p.getInput().readInt();
				sen = p.getInput().readByte();
				desc = p.getInput().readUTF();
				
				exists = p.getInput().readByte();
				
				// Optional tail: a short is skipped, then every remaining byte is an icon image.
				if(p.getInput().available() > 0)
				{
					p.getInput().readShort();
					encoders = new byte[p.getInput().available()];
					p.getInput().read(encoders);
				}
				
				MessageDialog dialog = CanvasAvatar.inputDialog;
				// The confirm action carries the actor id and the byte that follows it.
				SendIntByteAction action = new SendIntByteAction(this, Actor, sen);
				BaseScreen previous = CanvasAvatar.currentScreen;
				
				dialog.showConfirm(desc, action, exists);

				if(encoders != null)
				{
					CanvasAvatar.inputDialog.setIcon(BitmapFactory.decodeByteArray(encoders, 0, encoders.length));
				}

				return;
			}

			case -59:
			{
				// A popup that is also the current screen is dropped first. The list is shown only
				// when no other popup is open, and otherwise the body is left unread.
				if(CanvasAvatar.activePopup == CanvasAvatar.currentScreen)
				{
					CanvasAvatar.activePopup = null;
				}

				if(CanvasAvatar.activePopup == null)
				{
					int Difficulty;
					byte len;
					byte replyType;
					
					Difficulty = p.getInput().readInt();
					replyType = p.getInput().readByte();
					len = p.getInput().readByte();

					String[] msgs;
					short[] ids;

					msgs = new String[len];
					ids = new short[len];
					
					for(int i = 0; i < len; i++)
					{
						msgs[i] = p.getInput().readUTF();
					}

					// The ids are read only when bytes remain after the messages.
					if(p.getInput().available() > 0)
					{
						for(int i = 0; i < len; i++)
						{
							ids[i] = p.getInput().readShort();
						}
					}
					
					String imagePath = null;
					String leftText = null;
					boolean[] states = null;

					// The image path, left text and per-option states form a further optional
					// tail.
					if(p.getInput().available() > 0)
					{
						imagePath = p.getInput().readUTF();
						leftText = p.getInput().readUTF();
						states = new boolean[len];
						
						for(int i = 0; i < len; i++)
						{
							states[i] = p.getInput().readBoolean();
						}
					}
				
					this.network.showOptionList(Difficulty, replyType, msgs, imagePath, leftText, states);
				}

				return;
			}
				
			case -58:
			{
				Hashtable images;
				byte len;
				Bitmap bitmap;
				byte[] bytes;
				String title, description;
				
				images = new Hashtable();
				len = p.getInput().readByte();
				
				for(int i = 0; i < len; i++)
				{
					short index = p.getInput().readShort();
					bytes = new byte[p.getInput().readShort()];
					p.getInput().read(bytes);
					bitmap = GameUtil.decodeBitmap(bytes);
					// Images are keyed by their index as a decimal string.
					images.put(("" + index), bitmap);
				}

				title = p.getInput().readUTF();
				description = p.getInput().readUTF();

				// A trailing selection byte is optional and defaults to -1.
				byte selImg = p.getInput().available() > 0 ? p.getInput().readByte() : (byte)-1;

				// The old box is discarded so getInstance builds a fresh one for this packet.
				MessageBox.instance = null;
				MessageBox.getInstance().show(images, title, description, selImg);
				MessageBox.getInstance().setActive();

				return;
			}
			
			case -54:
			{
				String title;
				String atext;
				String edf;
				
				title = p.getInput().readUTF();
				atext = p.getInput().readUTF();
				edf = p.getInput().readUTF();
				
				// break instead of return, so this packet also reaches the active handler or the
				// login switch.
				CanvasAvatar.clearDialogs();
				CanvasAvatar.showTextInput(title, new TextSendAction(this, atext, edf));
				break;
			}

			case -52:
			{
				String value;
				
				value = p.getInput().readUTF();
				// A trailing int that is read and dropped.
				p.getInput().readInt();
				
				Message2.getInstance().showMessage(value);
				return;
			}
			
			case -51:
			{
				byte id;
				byte[] pcm;
				
				id = p.getInput().readByte();
				// Every remaining byte is sound data, played with the id that comes before it.
				pcm = new byte[p.getInput().available()];
				p.getInput().read(pcm);
				
				SoundPlayer.playSound(pcm, id);
				return;
			}
			
			case -50:
			{
				// Both fields are read and dropped.
				p.getInput().readUTF();
				p.getInput().readByte();
				return;
			}

			case -49:
			{   
				String dialogMessage;
	            short[] itemList = null;
	            byte shopListType;
	            short index;
				
				shopListType=p.getInput().readByte();
	            
	                DebugLog.log("OPEN_SHOP: " + shopListType);
	            
				dialogMessage=p.getInput().readUTF();
				index=p.getInput().readShort();
	            
				// A count of zero or less leaves itemList null.
				if(index>0)
				{
					itemList=new short[index];
				
					for(short k=0; k<index; k++)
					{
						itemList[k]=p.getInput().readShort();
					}
				}
			
				// Shown as encoding 0 with -1 and no messages, the same openShop call that case
				// -78 uses with full data.
				ChatState.getInstance().openShop((byte)0, shopListType, dialogMessage, itemList, -1, null);
				
				return;
			}

			case -48:
			{
				int reward;
				short id;
			
				reward = p.getInput().readInt();
				id = p.getInput().readShort();

				ChatState.getInstance().showReward(reward, id);
				return;
			}
			
			case -47:
			{
				short index=p.getInput().readShort();
				Vector items3=new Vector();
				
				for(int j=0; j<index; j++)
				{
					Attribute a=new Attribute();
					
					a.index=p.getInput().readShort();
					a.tag=p.getInput().readByte();
					a.text=p.getInput().readUTF();
					items3.addElement(a);
				}

				ChatState.getInstance().showInventory(items3);
				return;
			}

			case -42:
			{
				Vector images;
				byte m, j, len;

				images=new Vector();
				m=p.getInput().readByte();

				for(j=0; j<m; j++)
				{
					ItemData2 a2=new ItemData2();
					// A leading short per entry is read and dropped.
					p.getInput().readShort();
					a2.name=p.getInput().readUTF();
					a2.description=p.getInput().readUTF();
					a2.iconPath=p.getInput().readUTF();
					a2.extra=p.getInput().readUTF();
					a2.detail=p.getInput().readUTF();
					
					a2.children=new Vector();
					
					len=p.getInput().readByte();
					
					for(int k=0; k<len; k++)
					{
						Point3 e=new Point3();
						e.z=p.getInput().readByte();
						e.x=p.getInput().readByte();
						e.y=p.getInput().readByte();
						
						a2.children.addElement(e);
					}

					images.addElement(a2);
				}

				// The ids come after all entries, one byte per entry in the same order.
				for(int i=0; i< images.size(); i++)
				{
					((ItemData2)images.elementAt(i)).id=p.getInput().readByte();
				}

				SpriteTable.setEntries(images);
				
				return;
			}

			case -36:
			{
				int actorId = p.getInput().readInt();
				short value = p.getInput().readShort();

				ChatState.getInstance().updateActorValue(actorId, value);
				return;
			}

			case -33:
			{
				int visualDiff;
				byte type;
			
				visualDiff = p.getInput().readInt();
				type = p.getInput().readByte();
				
				// Any nonzero change shows an amount effect at the player. The type byte then
				// picks which stat changes.
				if(visualDiff != 0)
				{
					CanvasAvatar.spawnAmountEffect(visualDiff, GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, -1);
				}

				if(type == 1)
				{
					// Type 1 sets the value to the change plus whatever advanceQueue returns.
					GameMidlet.gameData.setValue(visualDiff + GameMidlet.gameData.advanceQueue());
				}
				else if(type == 2)
				{
					GameMidlet.gameData.stats[2] += visualDiff;
				}
				else if(type == 3)
				{
					CanvasAvatar.showFloatingText(visualDiff + "xp", GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, 0, -1);
				}
				else if(type == 4)
				{
					CanvasAvatar.showFloatingText(visualDiff + "xu", GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, 0, -1);
				}
				else if(type == 5)
				{
					// Type 5 adds to stats[3]. With stats[3] at 100 and a change of 20, the value
					// becomes 120 and "20xu" floats.
					GameMidlet.gameData.setDisplayValue(GameMidlet.gameData.stats[3] + visualDiff);
					CanvasAvatar.showFloatingText(visualDiff + "xu", GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, 0, -1);
				}
				return;
			}

			case -24:
			{
				short id;
				int mod = 0;
				byte shopResult = 0;
				String shopMessage;

				id = p.getInput().readShort();
				// An id of -1 means the mod and result fields are absent, and they stay 0.
				if(id != -1)
				{
					mod = p.getInput().readInt();
					shopResult = p.getInput().readByte();
				}
				shopMessage = p.getInput().readUTF();

				ChatState.getInstance().showResult(id, mod, shopResult, shopMessage);

				return;
			}
			
			case -23:
			{
				Vector vec2;
				vec2=new Vector();
				
				// Records are read until the stream is empty. Each record's third string is
				// dropped.
				while(p.getInput().available()>0)
				{
					ChatLine line=new ChatLine();
					line.sender=p.getInput().readUTF();
					line.text=p.getInput().readUTF();
					p.getInput().readUTF();
					line.time=p.getInput().readUTF();
					vec2.addElement(line);
				}

				ChatLogScreen.getInstance().setLines(vec2);
				ChatLogScreen.getInstance().setPreviousScreen(CanvasAvatar.currentScreen);
				
				CanvasAvatar.clearDialogs();
				return;
			}
			
			case -22:
			{
				Character actor;
				Character enemy;
				int levelID;
				
				actor=Board.findActorById(p.getInput().readInt());
				
				// For an unknown actor, dialogs are closed and the rest of the packet is ignored.
				if(actor==null)
				{
					CanvasAvatar.clearDialogs();
					return;
				}
				
				// Five bytes: index 0 and the four Character state indices, filled in wire order.
				actor.extraData=new byte[5];
				actor.level=p.getInput().readByte();
				actor.levelProgress=p.getInput().readByte();
				actor.extraData[0]=p.getInput().readByte();
				actor.extraData[Character.STATE_WALK]=p.getInput().readByte();
				actor.extraData[Character.STATE_ATTACK]=p.getInput().readByte();
				actor.extraData[Character.STATE_HURT]=p.getInput().readByte();
				actor.extraData[Character.STATE_DEAD]=p.getInput().readByte();
				
				enemy=null;

				levelID = p.getInput().readInt();

				String text = "";
				String eneImage = "";

				short enemyHP = 0, level = -1;
				byte progress = 0, eneStatus = 0;

				// An id of -1 means there is no opponent, and the defaults above go to
				// showBattleResult.
				if(levelID != -1)
				{
					enemy=new Character();
					enemy.id=levelID;
					enemy.setName(p.getInput().readUTF());
					
					byte itemLen=p.getInput().readByte();

					for(int i=0; i<itemLen; i++)
					{
						Attribute a=new Attribute(p.getInput().readShort());
						enemy.addItem(a);
					}
					
					p.getInput().readUTF();
					enemyHP=p.getInput().readShort();
					progress=p.getInput().readByte();
					eneStatus =p.getInput().readByte();
					eneImage=p.getInput().readUTF();
					level = p.getInput().readShort();

					// The text is sent only when the level is not -1.
					if(level != -1)
					{
						text=p.getInput().readUTF();
					}
				}
				
				// An optional trailing short updates the player's own level.
				if(p.getInput().available() > 0)
				{
					GameMidlet.gameData.level = p.getInput().readShort();
				}
				
				// The result is shown only while a reply is awaited. The flag is cleared, so a
				// later packet of this type only updates the actor.
				if(ChatState.awaitingReply)
				{
					ChatState.awaitingReply = false;
					ChatState.getInstance().showBattleResult(actor, enemy, enemyHP, progress, eneStatus, eneImage, level, text);
				}
				return;
			}
			
			case -21:
			{
				Character actor = new Character();
				int id;
				String text, name;
				
				id=p.getInput().readInt();
				actor.id=id;
				name=p.getInput().readUTF();
				actor.label=name;
				
				text=p.getInput().readUTF();

				ChatState.getInstance().showStatus(actor, text);
				
				return;
			}

			case -19:
			{
				int id;
				String name;
				Character avatar = new Character();
				String text;
				
				id=p.getInput().readInt();
				avatar.id = id;
				name=p.getInput().readUTF();
				avatar.label = name;
				
				// A boolean between the name and the text that is read and dropped.
				p.getInput().readBoolean();
				text=p.getInput().readUTF();
				ChatState.getInstance().showPrompt(avatar, text);

				return;
			}

			case -10:
			{
				String dialog;
				boolean hideBg;
				
				dialog=p.getInput().readUTF();
				hideBg = false;

				// The hide-background flag is optional and defaults to false.
				if(p.getInput().available() > 0)
				{
					hideBg = p.getInput().readBoolean();
				}

				this.network.showDialog(dialog, hideBg);
				return;
			}

			case -9:
			{
				CanvasAvatar.showMessage(p.getInput().readUTF());
				return;
			}

			case -8:
			{
				Message2.getInstance().setInfoSV(p.getInput().readUTF());
				return;
			}

			case -7:
			{
				String title, msg;
				
				title = p.getInput().readUTF();
				msg = p.getInput().readUTF();

				this.network.showLoginPrompt(title, msg);

				return;
			}

			case -6:
			{
				int id;
				String tag, msg;
				
				id = p.getInput().readInt();
				tag = p.getInput().readUTF();
				msg = p.getInput().readUTF();
				
				GameFlow.showMessage(id, tag, msg);
				return;
			}

			case -1:
			{
				byte event;
				
				event = p.getInput().readByte();
				
				this.network.changeState(event);
				
				return;
			}

			// Types not listed here pass on untouched to the active handler or the login switch.
			default:
				break;
		}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Packets not consumed above go to the active handler
		if(state != null)
		{
			state.handlePacket(p);
			
			// Returns so the login switch below runs only when no mode handler is active.
			return;
		}

		// Runs only while state is null. Packets that broke out of the first switch also arrive
		// here, but none of these types appears in it.
		try
		{
			switch(p.type)
			{
				case -38:
				{
					short item;
					item = p.getInput().readShort();
					
					int value = 0;

					if(item != -1)
					{
						value = p.getInput().readInt();
					}

					ChatState.getInstance().showSlot(item, value);

					break;
				}

				case -17:
				{
					// The resource version and name are stored before the sprite table reloads.
					GameMidlet.resourceVersion = p.getInput().readByte();
					GameMidlet.resourceName = p.getInput().readUTF();
					SpriteTable.reload();

					break;
				}

				case -5:
				{
					String msg;
	
					msg = p.getInput().readUTF();
	
					this.network.showAlert(msg);
					break;
				}

				case -4:
				{
					byte len;
					
					// Builds the player's own profile from scratch. The name comes from the login
					// screen's name field, not from the packet.
					GameMidlet.gameData = new Character();
					GameMidlet.gameData.id = p.getInput().readInt();
					GameMidlet.gameData.setName(Message2.getInstance().nameField.getText());
					
					len = p.getInput().readByte();
	
					GameMidlet.gameData.items = new Vector();

					for(byte i = 0; i < len; i++)
					{
						Attribute a;
						
						a = new Attribute();
						a.index = p.getInput().readShort();
						GameMidlet.gameData.addItem(a);
					}

					GameMidlet.gameData.tier = p.getInput().readByte();
					// This byte is overwritten later in this case by the level short.
					GameMidlet.resources.statG = p.getInput().readByte();
					GameMidlet.resources.statF = p.getInput().readByte();
					GameMidlet.gameData.setValue(p.getInput().readInt());

					GameMidlet.resources.statA = p.getInput().readByte();
					GameMidlet.resources.statB = p.getInput().readByte();
					GameMidlet.resources.statE = p.getInput().readByte();
					GameMidlet.resources.statC = p.getInput().readByte();
					GameMidlet.resources.statD = p.getInput().readByte();
					GameMidlet.gameData.stats[2] = p.getInput().readInt();
					GameMidlet.gameData.iconSlot = p.getInput().readByte();

					// Tags and texts for the items arrive in a second pass, in the same order the
					// item indices were read.
					for(int i = 0; i < GameMidlet.gameData.items.size(); i++)
					{
						Attribute a = (Attribute)GameMidlet.gameData.items.elementAt(i);
						a.tag = p.getInput().readByte();
						a.text = p.getInput().readUTF();
					}

					GameMidlet.gameData.auraSlot = p.getInput().readShort();

					ChatState.friends = new Vector();
						
					len = p.getInput().readByte();

					for(byte i = 0; i < len; i++)
					{
						TextLine line = new TextLine();
						line.label = p.getInput().readUTF();
						line.scroll = p.getInput().readShort();
						ChatState.friends.addElement(line);
					}
		            
					ChatState.buddies=new Vector();
					len = p.getInput().readByte();
					
					for(byte i = 0; i < len; i++)
					{
						TextLine line = new TextLine();
						line.id = p.getInput().readShort();
						line.label=p.getInput().readUTF();
						line.scroll=p.getInput().readShort();
						ChatState.buddies.addElement(line);
					}

					ChatState.getInstance().spectating = p.getInput().readBoolean();
				
					if(p.getInput().available() > 0)
					{
						// len still holds the buddy count here, so there is one status byte per
						// buddy.
						for(byte i = 0; i < len; i++)
						{
							((TextLine)ChatState.buddies.elementAt(i)).status = p.getInput().readByte();
						}
					}
					
					if(p.getInput().available()>0)
					{
						CanvasAvatar.screenMode = p.getInput().readByte();
					}

					// One short sets both the level and resources.statG.
					GameMidlet.gameData.level = GameMidlet.resources.statG = p.getInput().readShort();

					// Screen modes 1 and 2 switch the text theme back to the default.
					if(CanvasAvatar.screenMode == 1 || CanvasAvatar.screenMode == 2)
					{
						Text.currentTheme = Text.defaultTheme;
					}
				
					GameMidlet.gameData.statusSlot = p.getInput().readShort();
					
					if(p.getInput().available() > 0)
					{
						ChatState.limitLevel = p.getInput().readBoolean();
					}
					
					// When the flag is absent from the packet, its previous value decides whether
					// an int for stats[3] follows.
					if(ChatState.limitLevel)
					{
						GameMidlet.gameData.stats[3] = p.getInput().readInt();
					}

					len = p.getInput().readByte();

					ChatState.records = new Vector();

					for(byte i = 0; i < len; i++)
					{
						NamedRecord item = new NamedRecord();
						item.x = p.getInput().readShort();
						item.label = p.getInput().readUTF();
						item.y = p.getInput().readShort();
						item.value = p.getInput().readInt();
						item.kind = p.getInput().readByte();
						ChatState.records.addElement(item);
					}
					
					// The game flow returns to its menu only once the whole profile has been read.
					this.network.returnToMenu();

					break;
				}

				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onDisconnected()
	{
		// Shared static state is reset inside a try that swallows exceptions, so the disconnect
		// notice below is still shown.
		try
		{
			// Set to 8, which turns off the per-player status read that case 50 does when the
			// value is 9.
			GameMidlet.retryLimit = 8;
			CanvasAvatar.activeMenu = null;
			FarmScreen.instance = null;
			CanvasAvatar.activePopup = null;
			
			Board.tileSize = 24;
			
			Board.lastSelected = -1;
			ListScreen2.transitioning = false;

			GameData.saveAll();

			if(CanvasAvatar.activeMenu == IconMenu.getInstance()) CanvasAvatar.activeMenu = null;
		}
		catch (Exception e)
		{
		}

		// No notice is shown on the Message2 screen or the chapter list screen.
		if(CanvasAvatar.currentScreen != Message2.instance && CanvasAvatar.currentScreen != ChapterListScreen.instance)
		{
			CanvasAvatar.showToast(Text.disconnect);
			ViewResetAction action = new ViewResetAction();
			
			// While a popup is open and the current screen is not pressed, the reset action is
			// queued. Otherwise it is attached to the message.
			if(CanvasAvatar.activePopup != null && !CanvasAvatar.currentScreen.pressed)
			{
				CanvasAvatar.pendingActions.addElement(action);
			}
			else
			{
				CanvasAvatar.showMessage(Text.disconnect, action);
			}
		}
	}

	/**
	 * Connection errors need no handling here.
	 */
	@Override
	public final void onError()
	{
	}
}
