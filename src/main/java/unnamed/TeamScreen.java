/*
 * Runs a room screen whose up to maxMembers characters live in the shared static members vector,
 * together with the room coordinates, the active player id and the mode flags. setup installs a
 * new members vector, marks the active player and records the local player's slot in leaderSlot.
 * computeSeats then maps each slot to one of four seats, and applySeats copies those seat points
 * into the characters. Menu commands arrive through onTouchUp, onResume and onDrag, which open
 * sub-menus of Action objects or send requests through ServerSender and PacketSender. tick
 * animates members and the popup each frame, and updateStatus relabels the centre button from the
 * isBoss flags, which serve as ready flags.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import com.TeaM.Avatar.GameMidlet;

import screen.AvatarMenuScreen;
import screen.ChatScreen;
import screen.ChatState;
import screen.Font;
import screen.ItemListScreen;
import screen.ListScreen;
import screen.ListScreen2;
import screen.MessageBubble;
import screen.OverlayLayer;
import screen.ScrollMenu;

import java.util.Vector;

public abstract class TeamScreen extends ItemListScreen implements screen.StringCallback
{
	private static MenuItem waitStatus;
	/**
	 * Seat index (0 to 3, into seatPositions) for each member slot; computeSeats replaces the
	 * whole array.
	 */
	public  static int[] seatOrder = new int[4];
	public  static byte roomX;
	public  static byte roomY;
	private static int playerLevel;
	private static MenuItem inviteStatus;
	private static MenuItem readyStatus;
	public  static int activePlayerId;
	private static MessageBubble popup;
	public  static boolean localMode;
	public  static boolean isSpectating;
	public  static boolean isReady;
	public  static Vector  members;
	private static Vector removedMembers = new Vector();
	public  static int     maxMembers = 4;
	public  static Vector  pendingInvites = new Vector();
	public  static Vector  pendingKicks = new Vector();
	public  static long startTime;
	public  static long lastTime;
	public  static int turnCounter;
	/**
	 * Counts down by one per tick. tryStart sets it to 100, and while it is non-zero updateStatus
	 * hides the not-ready button.
	 */
	public  static int cooldownTicks;
	/**
	 * Slot of the local player in members, set by setup; computeSeats rotates the seats starting
	 * from it.
	 */
	public static byte leaderSlot;
	public int dragX;
	public int dragY;
	public int fadeTicks = 10;
	public static TeamScreen instance;
	public static MenuItem idleState, inviteState, defaultState;
	public static Bitmap[] markerIcons;
	
	public static Bitmap frameBitmap;
	
	public static int slotWidth;
	public static int slotHeight;
	public int focusedIndex = -1;
	public static int tableX, tableY, tableWidth, tableHeight;
	public static Bitmap[] tableBitmaps;
	
	/**
	 * Four seat points: 0 top centre, 1 left, 2 bottom centre above the command bar, 3 right. They
	 * are built in initLayout.
	 */
	public Point3[] seatPositions;
	
	/**
	 * Draws nothing in local mode. Otherwise it draws marker icon 1 for the active player and icon
	 * 0 for any other member whose isBoss flag is set.
	 */
	private static void drawMarker(Graphics g, int x, int y, int anchor, Character member)
	{
		if (!TeamScreen.localMode)
		{
			if (member.id == activePlayerId)
			{
				Graphics.drawImageAnchored(HandScreen.markerIcons[1], x, y, anchor);
			}
			else if (member.isBoss)
			{
				Graphics.drawImageAnchored(HandScreen.markerIcons[0], x, y, anchor);
			}
		}
	}
	
	/**
	 * Linear scan of the first maxMembers slots, returning null when no member has the id. The
	 * vector must hold at least maxMembers elements, or elementAt throws.
	 */
	public static Character findMember(int i)
	{
		Character m;
		for (int i1 = 0; i1 < maxMembers; i1++)
		{
			m = (Character) members.elementAt(i1);

			if (m.id == i)
			{
				return m;
			}
		}
		return null;
	}
	
	/**
	 * Does nothing when the id is unknown or maps to an emptied slot (-1). Otherwise the text goes
	 * to showBubbleAt with key 50, which places the bubble at the member's own position.
	 */
	public static void showBubble(int i, String s)
	{
		Character character = findMember(i);
		Character character1 = new Character();

		if (character != null)
		{
			character1.posX = character.posX;
			character1.posY = character.posY;
			character1.id = character.id;
			if (character1.id != -1)
			{
				if ((TeamScreen.localMode || AvatarMenuScreen.started) && Map.mode == 0)
				{
					character1.posX = CanvasAvatar.centerX;
					if (character1.id != GameMidlet.gameData.id)
					{
						character1.posY = 30;
					}
					else
					{
						character1.posY = CanvasAvatar.screenHeight - 40;
					}
				}

				showBubbleAt(s, 50, character1.id);
			}
		}
	}
	
	public static boolean isAt(byte byte0, byte byte1)
	{
		return (roomX == byte0) && (roomY == byte1);
	}

	/**
	 * Records the active player id and sets that member's isBoss flag; an unknown id still updates
	 * activePlayerId.
	 */
	public static void setActive(int i)
	{
		TeamScreen.activePlayerId = i;
		Character character = findMember(i);

		if (character != null)
		{
			character.isBoss = true;
		}
	}
	
	/**
	 * Stores the ready flag in isBoss. Unless AvatarMenuScreen.started is set, a ready member is
	 * also raised (bounceY -8, state 2), and a member that is not ready is lowered back (bounceY
	 * 0, state 0).
	 */
	public static void setReady(int instanceId, boolean ready)
	{
		Character character = findMember(instanceId);

		if (character != null)
		{
			character.isBoss = ready;
			if (!AvatarMenuScreen.started)
			{
				if (ready)
				{
					character.bounceY = -8;
					character.setState((byte) 2);
				}
				else
				{
					character.bounceY = 0;
					character.setState((byte) 0);
				}
			}
		}

	}
	
	public static void drawBubbles(Graphics g)
	{
		for (int i = 0; i < members.size(); i++)
		{
			Character character = (Character) members.elementAt(i);

			if (character.id != -1 && character.currentBubble != null)
			{
				character.currentBubble.paint(g);
			}
		}
	}
	
	/**
	 * Player -1 targets the single centred popup, which is created once and then only re-texted.
	 * Any other id gives each matching member its own bubble 45 above its position, or re-texts
	 * the one it already has.
	 */
	public static void showBubbleAt(String s, int key, int player)
	{
		if (player == -1)
		{
			if (popup == null)
			{
				popup = new MessageBubble(key, s, (byte) 0);
				popup.setPosition(CanvasAvatar.centerX, CanvasAvatar.centerY - 20);
			}
			else
			{
				popup.setText(key, s);
			}
		}
		else
		{
			for (int i = 0; i < members.size(); i++)
			{
				CharacterMover character = (CharacterMover) members.elementAt(i);
				if (character.id == player)
				{
					if (character.currentBubble == null)
					{
						character.currentBubble = new MessageBubble(key, s, (byte) 0);
						character.currentBubble.setPosition(character.posX, character.posY - 45);
					}
					else
					{
						character.currentBubble.setText(key, s);
					}
				}
			}
		}

	}
	
	/**
	 * Empties the previous vector before installing the new one, so the argument must be a
	 * different vector with at least maxMembers entries.
	 */
	public void setup(byte byte0, byte byte1, int i, int j, Vector vector)
	{
		TeamScreen.roomX = byte0;
		TeamScreen.roomY = byte1;
		TeamScreen.playerLevel = j;

		if (TeamScreen.members != null)
		{
			TeamScreen.members.removeAllElements();
		}

		TeamScreen.members = vector;
		setActive(i);
		Character character;
		// Resets the states of slots up to and including the local player's slot, then stops. If
		// the local id is absent, leaderSlot keeps its old value.
		for (int idx = 0; idx < maxMembers; idx++)
		{
			character = (Character)TeamScreen.members.elementAt(idx);

			character.defaultState = 0;
			character.setState((byte) 2);
			character.setAnimRow(character.state);
			if (character.id == GameMidlet.gameData.id)
			{
				TeamScreen.leaderSlot = (byte)idx;
				break;
			}
		}

		// Seats must be computed before they are applied, because applySeats reads seatOrder.
		computeSeats();
		applySeats();

		// The card tables (mode 1) load the card images, the others let them go.
		if (Map.mode == 1)
		{
			CanvasAvatar.painter.tick();
		}
		else
		{
			CanvasAvatar.painter.onEnter();
		}

		// Setting overlayState to -1 is what lets drawBar draw the table and room text.
		Map.getInstance().entries.removeAllElements();
		CanvasAvatar.overlayState = -1;
	}
	
	/**
	 * Relies on instance, which is set in enter.
	 */
	public static void resetTarget()
	{
		instance.centerButton = defaultState;
		instance.rightButton = null;
	}

	public static void clearReady()
	{
		for (int i = 0; i < maxMembers; i++)
		{
			((Character) members.elementAt(i)).isBoss = false;
		}

	}

	public static void clearHook()
	{
	}
	
	/**
	 * An effect of 0 is ignored. Outside local mode the effect appears at the seat of the player's
	 * slot, so the id must belong to a member. In local mode it appears at the member's own
	 * position.
	 */
	public static void playEffect(int playerId, int effect)
	{
		if (effect != 0)
		{
			if (!localMode)
			{
				int idx = indexOf(playerId);
				CanvasAvatar.spawnAmountEffect(effect, instance.seatPositions[seatOrder[idx]].x, instance.seatPositions[seatOrder[idx]].y, -1 ,-1);
			}
			else
			{
				Character character = findMember(playerId);

				CanvasAvatar.spawnAmountEffect(effect, character.posX, character.posY, -1, -1);
			}
		}
	}
	
	/**
	 * Shows the leave message over the member, then blanks the slot to id -1 so that loops skip
	 * it. Seats are always recomputed but are reapplied only in local or spectating mode.
	 */
	public final void removeMember(int instanceId)
	{
		Character character = findMember(instanceId);

		if (character != null)
		{
			showBubbleAt(character.label + Text.leftSuffix, 30,
					character.id);
			character.id = -1;
			character.setName("");
			character.setExperience(0);
			character.isBoss = false;
		}

		computeSeats();

		if (localMode || isSpectating)
		{
			applySeats();
		}
	}

	/**
	 * Overwrites one slot and immediately reseats everyone.
	 */
	public final void replaceMember(int index, Character member)
	{
		members.setElementAt(member, index);
		computeSeats();
		applySeats();
	}
	
	public static int indexOf(int instanceId) {
		for (int i = 0; i < maxMembers; i++) {
			Character member = (Character) members.elementAt(i);

			if (member.id == instanceId) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onTouchUp(int command, int index) {
		DebugLog.log("commandActionPointer: " + command);
		switch (command) {
		case 1:
			Vector vector = new Vector();
			MenuItem addPlayer = new MenuItem(Text.changeBet, 10, this);
			MenuItem matchPlayer = new MenuItem(Text.setPlayerCount, 11, this);
			MenuItem addBot = new MenuItem(Text.setPassword, 12, this);
			vector.addElement(addPlayer);
			if (Map.mode != 0) {
				vector.addElement(matchPlayer);
			}
			vector.addElement(addBot);
			ScrollMenu.getInstance().open(vector);
			break;

		case 2:
			openKickMenu();
			break;

		case 3:
			openRemoveMenu();
			break;

		case 4:
			ChatScreen.getInstance().onShow();
			break;

		case 6:
			CanvasAvatar.showLoading();
			PacketSender.getInstance().sendSelectedId(GameMidlet.gameData.id);
			break;

		case 10:
			CanvasAvatar.inputDialog.showMessage(Text.bet, new PointsPurchaseAction(this), 1);
			break;

		case 11:
			openInviteMenu();
			break;

		case 12:
			CanvasAvatar.inputDialog.showMessage(Text.setPassword, new NameEntryAction(this), 2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Gives alternate slots opposite facings. In Map.mode 2, odd slots get direction 0; in other
	 * modes, even slots do, so with mode 0 slot 0 gets 0 and slot 1 gets DEFAULT_MODE. The
	 * ListScreen is shown as the popup when it has lines.
	 */
	private void resetMemberFlags()
	{
		removedMembers.removeAllElements();
		Character character;
		for (int idx = 0; idx < maxMembers; idx++)
		{
			character = (Character)TeamScreen.members.elementAt(idx);

			if (Map.mode == 2 && idx % 2 == 1 || Map.mode != 2 && idx % 2 == 0)
			{
				character.savedDirection = 0;
				character.defaultState = 0;
			}
			else
			{
				character.defaultState = character.savedDirection = Character.DEFAULT_MODE;
			}
		}

		if (ListScreen.getInstance().lines.size() > 0)
		{
			CanvasAvatar.popup = ListScreen.getInstance();
		}
	}
	
	/**
	 * In local mode, when not spectating and not ready, the player is asked to confirm first;
	 * otherwise the start action runs at once.
	 */
	private void startGame()
	{
		Action action = new StartBattleAction(this, instance);
		if (localMode && !isSpectating && !isReady)
		{
			CanvasAvatar.showConfirm(Text.startConfirm, action);
		}
		else
		{
			action.execute();
		}
	}

	public void reset()
	{
		startTime = 0L;
		lastTime = 0L;
		localMode = false;
		isSpectating = false;
		isReady = false;
	}
	
	/**
	 * Drops queued invites and kicks, then re-places the members.
	 */
	public final void clearInvites()
	{
		pendingInvites.removeAllElements();
		pendingKicks.removeAllElements();
		applySeats();
	}
	
	private void openInviteMenu()
	{
		Vector vector = new Vector();

		for (int i = 0; i < 3; i++)
		{
			// Option i sends i+2, so values run from 2 to 4. Text.playerCountOptions needs at least
			// three entries.
			MenuItem menuitem = new MenuItem(Text.playerCountOptions[i], new ConfirmIndexAction(this, i + 2));
			vector.addElement(menuitem);
		}
		AvatarMenuScreen.listMenu.setItems(vector, 0);
	}
	
	/**
	 * Lists every other occupied slot by shortName; choosing one sends that member's id through
	 * SelectOptionAction.
	 */
	private void openKickMenu()
	{
		Vector vector = new Vector();
		Character character;
		for (int idx = 0; idx < maxMembers; idx++)
		{
			character = (Character)members.elementAt(idx);

			if (character.id != GameMidlet.gameData.id && character.id != -1)
			{
				vector.addElement(new MenuItem(character.shortName, new SelectOptionAction(this, character.id)));
			}
		}
		AvatarMenuScreen.listMenu.setItems(vector, 0);
	}

	/**
	 * Same filter as the kick menu, but shows labels and removes the chosen character through
	 * ChatState.
	 */
	private static void openRemoveMenu()
	{
		Vector vector = new Vector();
		Character character;
		for (int idx = 0; idx < maxMembers; idx++)
		{
			character = (Character)members.elementAt(idx);
			
			if (character.id != GameMidlet.gameData.id
					&& character.id != -1)
			{
				vector.addElement(new MenuItem(character.label,
						new RemoveMemberAction(character)));
			}
		}
		AvatarMenuScreen.listMenu.setItems(vector, 0);
	}
	
	/**
	 * A level change clears every member's ready flag.
	 */
	public final void setPlayerLevel(int i)
	{
		TeamScreen.playerLevel = i;
		clearReady();
	}
	
	@Override
	public final void onText(String s)
	{
		if (!s.trim().equals(""))
		{
			ServerSender.getInstance().sendNameRequest(s);
			showBubble(GameMidlet.gameData.id, s);
		}
	}
	
	@Override
	public void render(Graphics g)
	{
		// The popup is painted before the base screen and the overlay viewers, so they draw over
		// it.
		if (popup != null)
		{
			popup.paint(g);
		}

		super.render(g);
		OverlayLayer.notifyViewers(g);
	}
	
	@Override
	public void drawBackground(Graphics g)
	{
		CanvasAvatar.resetGraphics(g);
		Graphics.setClip(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
		// The bar is drawn in local or spectating mode, and otherwise only once
		// AvatarMenuScreen.started is set.
		if (localMode || isSpectating)
		{
			drawBar(g);
		}
		else
		{
			CanvasAvatar.resetGraphics(g);
			if (AvatarMenuScreen.started)
			{
				drawBar(g);
			}
		}
	}
	
	private void drawBar(Graphics g)
	{
		CanvasAvatar.painter.paintHud(g);

		// Nothing is drawn unless overlayState is -1, which setup sets.
		if (CanvasAvatar.overlayState == -1)
		{	
			if (CanvasAvatar.currentScreen != GameBoard.instance2 && tableBitmaps != null)
			{
				// Example: with tableWidth 200 and pieces 0 and 2 each 40 wide, 200-80-80 is 40,
				// which is positive, so the wide layout is used.
				int j = tableBitmaps[2].getWidth();
				// The wide variant adds piece 1 between the centre and end pieces. It is used only
				// when tableWidth exceeds twice the widths of pieces 0 and 2. Each piece is drawn on
				// the left normally and on the right through drawImageRegion with transform 2.
				if (tableWidth - (tableBitmaps[0].getWidth() << 1)
						- (tableBitmaps[2].getWidth() << 1) > 0)
				{
					Graphics.drawImageAnchored(tableBitmaps[1], tableX - j
							- tableBitmaps[1].getWidth(),
							tableY - tableBitmaps[1].getHeight() / 2, 0);
					Graphics.drawImageRegion(tableBitmaps[1], 0, 0,
							tableBitmaps[1].getWidth(),
							tableBitmaps[1].getHeight(), 2, tableX + j, tableY
									- tableBitmaps[1].getHeight() / 2, 0);
					Graphics.drawImageAnchored(tableBitmaps[0], tableX - j
							- tableBitmaps[0].getWidth()
							- tableBitmaps[1].getWidth(), tableY
							- tableBitmaps[0].getHeight() / 2, 0);
					Graphics.drawImageRegion(tableBitmaps[0], 0, 0,
							tableBitmaps[0].getWidth(),
							tableBitmaps[0].getHeight(), 2,
							tableX + j + tableBitmaps[1].getWidth(),
							tableY - tableBitmaps[0].getHeight() / 2, 0);
				}
				else
				{
					Graphics.drawImageAnchored(tableBitmaps[0], tableX - j
							- tableBitmaps[0].getWidth(),
							tableY - tableBitmaps[0].getHeight() / 2, 0);
					Graphics.drawImageRegion(tableBitmaps[0], 0, 0,
							tableBitmaps[0].getWidth(),
							tableBitmaps[0].getHeight(), 2, tableX + j, tableY
									- tableBitmaps[0].getHeight() / 2, 0);
				}
				// The centre piece is drawn in two halves, plain from tableX-j and mirrored from
				// tableX, so the two halves meet at tableX.
				Graphics.drawImageAnchored(tableBitmaps[2], tableX - j, tableY
						- tableBitmaps[2].getHeight() / 2, 0);
				Graphics.drawImageRegion(tableBitmaps[2], 0, 0, j,
						tableBitmaps[2].getHeight(), 2, tableX, tableY
								- tableBitmaps[2].getHeight() / 2, 0);
			}
			// Outside local mode, prints the room coordinates and the level just above the middle
			// of the area above the command bar.
			if (!localMode)
			{
				Font.smallFont.drawString(
						g,
						"P: " + TeamScreen.roomX + " - B: "
								+ TeamScreen.roomY, CanvasAvatar.centerX,
						(CanvasAvatar.screenHeight - ScrollMenu2.commandHeight) / 2
								- uiScale * 10, 2);
				Font.instance.drawString(g, TeamScreen.playerLevel + Text.levelSuffix,
						CanvasAvatar.centerX, (CanvasAvatar.screenHeight - ScrollMenu2.commandHeight) / 2
								- uiScale * 10 + Font.getHeight(), 2);
			}
			else if (CanvasAvatar.currentScreen == GameBoard.instance2)
			{
				GameBoard.instance2.drawBar(g);
			}
		}
	}

	@Override
	public final void onStart()
	{
		startGame();
	}
	
	@Override
	public void tick()
	{
		super.tick();
		if (cooldownTicks > 0)
		{
			cooldownTicks--;
		}

		for (int idx = 0; idx < maxMembers; idx++)
		{
			Character character = (Character)members.elementAt(idx);

			if (character.id != -1)
			{
				character.step();
				if (!AvatarMenuScreen.started && !localMode && !isSpectating
						&& centerButton != idleState)
				{
					if ((character.id != activePlayerId && !character.isBoss)
							|| (character.state != 0 && character.state != 2))
					{
						character.bounceY = 0;
						if (character.state == 2)
						{
							character.setState((byte) 0);
						}
					}
					else
					{
						character.setState((byte) 2);
						character.bounceY = -8;
					}
				}
			}

		}

		if (popup != null)
		{
			if (popup.tick())
			{
				popup = null;
			}
		}
	}
	
	/**
	 * Clears the left and centre buttons, then shows the text as a toast for 50.
	 */
	public final void showMessage(String s)
	{
		leftButton = null;
		centerButton = null;
		CanvasAvatar.showToast(s, 50);
	}
	
	public void onStart2()
	{
	}
	
	@Override
	public void update()
	{
		super.update();
	}
	
	/**
	 * Counts occupied slots and remembers the last occupied slot that is not the local one,
	 * resetting every state to 0. With exactly two players, the local slot gets seat 2 and the
	 * other gets seat 0, and the empty slots stay at 0. Otherwise seats rotate from leaderSlot:
	 * with maxMembers 4 and leaderSlot 1, slots 1, 2, 3 and 0 get seats 2, 3, 0 and 1.
	 */
	public void computeSeats()
	{
		int otherSlot = 0;
		int count = 0;
		Character character1;

		for (int i = 0; i < maxMembers; i++)
		{
			character1 = (Character) members.elementAt(i);
			character1.setState((byte) 0);
			if (character1.id != -1)
			{
				count++;
				if (character1.id != GameMidlet.gameData.id)
				{
					otherSlot = i;
				}
			}
		}

		int[] seats = new int[maxMembers];

		if (count == 2)
		{
			seats[(leaderSlot)] = 2;
			seats[otherSlot] = 0;
		}
		else
		{
			// rotate seats so the local player gets seat 2 (bottom)
			int v = 2;
			for (int i = leaderSlot; i < leaderSlot + maxMembers; i++)
			{
				seats[i > (maxMembers - 1) ? i - (maxMembers) : i] = v;
				v++;
				if (v >= maxMembers)
				{
					v = 0;
				}
			}
		}
		seatOrder = seats;
	}
	
	/**
	 * Moves each occupied member to its seat point, storing the point as the anchor too. Seats 2
	 * and 3 face DEFAULT_MODE, and seats 0 and 1 face direction 0.
	 */
	public void applySeats()
	{
		for (int i = 0; i < maxMembers; i++)
		{
			Character character = (Character) members.elementAt(i);

			if (character.id != -1)
			{
				character.bounceY = 0;
				character.setState((byte) 0);
				character.setAnimRow(character.state);
				character.anchorX = character.posX = seatPositions[seatOrder[i]].x;
				character.anchorY = character.posY = seatPositions[seatOrder[i]].y;
				if (seatOrder[i] == 3 || seatOrder[i] == 2)
				{
					character.defaultState = character.savedDirection = Character.DEFAULT_MODE;
				}
				else
				{
					character.savedDirection = 0;
					character.defaultState = 0;
				}
			}
		}

	}
	
	/**
	 * The scale is 1 in local, spectating or started mode and uiScale otherwise. Example: with
	 * uiScale 2 in the waiting room, a member draws at posX*2 and its marker at (posY-50)*2-10.
	 */
	public final void drawMembers(Graphics g)
	{
		int scale = uiScale;
		if (TeamScreen.localMode || TeamScreen.isSpectating || AvatarMenuScreen.started)
		{
			scale = 1;
		}

		for (int idx = 0; idx < maxMembers; idx++)
		{
			Character character = (Character)members.elementAt(idx);

			if (character.id != -1)
			{
				character.drawEquipment(g, character.posX * scale, character.posY * scale);
				drawMarker(g, (character.posX * scale), (character.posY - (50 * (scale == 1 ? uiScale : 1))) * scale - (scale - 1) * 10, Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_VCENTER, character);
				character.renderExtra(g, character.posX * scale, character.posY * scale, false);
			}
		}
	}
	
	/**
	 * Unlike drawMembers, this scans the whole vector, skips members with empty labels and draws
	 * at unscaled positions, with extras drawn before equipment.
	 */
	public final void drawSelection(Graphics g) {
		for (int i = 0; i < members.size(); i++) {
			Character member = (Character) members.elementAt(i);

			if (!member.label.equals("")) {
				member.renderExtra(g, member.posX, member.posY, false);
				member.drawEquipment(g, member.posX, member.posY);
				drawMarker(g, member.posX, member.posY - (50 * uiScale),  Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_VCENTER, member);
			}
		}
	}

	@Override
	public void onDrag(int cmd, int x)
	{
		switch (cmd)
		{
		case 10:
			startGame();
			break;

		case 11:
			ListScreen2.getInstance().open();
			break;

		case 12:
			ChatState.getInstance();
			ChatState.showPanel();
			break;

		case 0:
			onResume();
			break;

		case 1:
			TeamScreen.instance.resetMemberFlags();
			break;

		case 3:
			TeamScreen.instance.onPause();
			break;

		case 4:
			TeamScreen.instance.onStart2();
			break;

		case 5:
			TeamScreen.instance.tryStart();
			break;

		case 2:
			if (TeamScreen.localMode)
			{
				break;
			}

			// Launching is blocked through clearState when the level limit is on and playerLevel
			// exceeds stats[3].
			if (ChatState.limitLevel
					&& playerLevel > GameMidlet.gameData.stats[3])
			{
				Map.getInstance().clearState();
			}
			else
			{
				int notReadyCount = 0;
				int readyCount = 0;
				Character character;
				for (int idx = 0; idx < maxMembers; idx++)
				{
					character = (Character)TeamScreen.members.elementAt(idx);

					if (character.id != GameMidlet.gameData.id
							&& character.id != -1)
					{
						if (character.isBoss)
						{
							readyCount++;
						}
						else
						{
							notReadyCount++;
						}
					}
				}

				// Needs at least one other member and every other member ready. Example: two
				// others with one ready gives notReadyCount 1, so the message is shown instead.
				if (readyCount == 0 || notReadyCount > 0)
				{
					CanvasAvatar.showMessage(Text.notAllReady);
				}
				else
				{

					if (TeamScreen.instance == Game.topFarmLabel)
					{
						TeamScreen.instance.centerButton = defaultState;
						TeamScreen.instance.rightButton = null;
					}
					else
					{
						CanvasAvatar.showLoading();
					}

					ServerSender.getInstance().sendOpTwenty();
				}
			}
			break;

		// Leaves the room state: closes dialogs, restores facings and clears local mode, focus and
		// the turn counter.
		case 50:
			CanvasAvatar.clearDialogs();
			onPause();
			resetMemberFlags();
			localMode = false;
			focusedIndex = -1;
			turnCounter = 0;
			break;
			
		// Same as PointsPurchaseAction, but it reads the dialog's textBox and applies the level
		// limit to the bet. Parse errors leave the dialog open.
		case 100:
			try {
				int bet = Integer.parseInt(CanvasAvatar.inputDialog.textBox.getText());
				if (bet >= 0) {
					if (ChatState.limitLevel && bet > GameMidlet.gameData.stats[3]) {
						Map.getInstance().clearState();
						break;
					}
					CanvasAvatar.clearDialogs();
					PacketSender.getInstance().sendByteByteInt(TeamScreen.roomX, TeamScreen.roomY, bet);
				}
				break;
			} catch (Exception exception) {
				break;
			}

		case 101:
			ServerSender.getInstance().sendStringRequest(CanvasAvatar.inputDialog.textBox.getText());
			CanvasAvatar.showMessage(Text.setPasswordSuccess);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does nothing while the local member is in state 1. The local player must be in members,
	 * because a null from findMember is not checked.
	 */
	public void tryStart()
	{
		Character character = findMember(GameMidlet.gameData.id);

		if (character.state != 1)
		{
			if (ChatState.limitLevel
					&& playerLevel > GameMidlet.gameData.stats[3])
			{
				Map.getInstance().clearState();
			}
			else
			{
				// Toggles the local ready flag, read from the leaderSlot member: true is sent when
				// not ready, and that also starts the 100-tick cooldown.
				boolean isReady = !((Character)TeamScreen.members.elementAt(leaderSlot)).isBoss;

				if (isReady)
				{
					cooldownTicks = 100;
				}

				TeamScreen.resetTarget();
				CanvasAvatar.showLoading();
				ServerSender.getInstance().sendBoolean(isReady);
			}
		}
	}
	
	@Override
	public final void onResume()
	{
		MenuItem disbandTeam = new MenuItem(Text.options, 1, this);
		MenuItem kickItem = new MenuItem(Text.kick, 2, this);
		int count = 0;
		for (int i = 0; i < maxMembers; i++)
		{
			if (((Character) members.elementAt(i)).id != -1)
			{
				count++;
			}
		}
		Vector vector = new Vector();
		if (activePlayerId == GameMidlet.gameData.id && !localMode)
		{
			vector.addElement(disbandTeam);
			if (count > 1)
			{
				vector.addElement(kickItem);
			}
		}
		if (count > 1)
		{
			vector.addElement(new MenuItem(Text.remove, 3, this));
		}
		vector.addElement(new MenuItem(Text.select, 6, this));
		vector.addElement(new MenuItem(Text.chatLabel, 4, this));
		if (vector.size() == 1 && activePlayerId == GameMidlet.gameData.id)
		{
			onTouchUp(1, -1);
		}
		else
		{
			ScrollMenu.getInstance().open(vector);
		}
	}
	
	public void onPause()
	{
	}

	@Override
	public void enter()
	{
		CanvasAvatar.clearDialogs();
		super.enter();
		// Set after super.enter; the static helpers that use instance then act on this screen.
		instance = this;
	}
	
	/**
	 * For the active player, the centre button shows the invite label unless it is defaultState.
	 * When every slot is filled and all other members are ready, the label blanks on frames where
	 * frameCounter%10 is 8 or 9, so it blinks.
	 */
	public final void updateStatus()
	{
		if (TeamScreen.activePlayerId == GameMidlet.gameData.id)
		{
			if(centerButton != defaultState){
			centerButton = inviteStatus;
			inviteStatus.label = Text.inviteLabel;
			}
			boolean allReady = true;
			for (int i = 0; i < TeamScreen.maxMembers; i++)
			{
				Character character = (Character) TeamScreen.members.elementAt(i);

				if (character.id == -1)
				{
					allReady = false;
				}
				else if (character.id != GameMidlet.gameData.id && !character.isBoss)
				{
					allReady = false;
				}
			}

			if (allReady && CanvasAvatar.frameCounter % 10 > 7)
			{
				inviteStatus.label = "";
			}
		}
		else if (!isSpectating)
		{
			// Other players who are not spectating see the ready button, which blinks the same way
			// while they are not ready. Once ready, the button reads not-ready and is hidden while
			// cooldownTicks is non-zero.
			centerButton = readyStatus;
			readyStatus.label = Text.ready;
			for (int i = 0; i < maxMembers; i++)
			{
				Character character = (Character) members.elementAt(i);

				if (character.id == GameMidlet.gameData.id)
				{
					if (!character.isBoss)
					{
						if (CanvasAvatar.frameCounter % 10 > 7)
						{
							readyStatus.label = " ";
						}
					}
					else
					{
						readyStatus.label = Text.notReady;
						if (cooldownTicks == 0)
						{
							centerButton = readyStatus;
						}
						else
						{
							centerButton = null;
						}
					}
				}
			}

		}
	}
	
	public TeamScreen() {
		initLayout();
		// The shared status items are created only on the first construction, and later instances
		// reuse them.
		if (TeamScreen.waitStatus == null) {
			waitStatus = new MenuItem(Text.waitLabel, 0);
			new MenuItem(Text.extraStateLabel, 1);
			inviteStatus = new MenuItem(Text.inviteLabel, 2);
			idleState = new MenuItem(Text.idleLabel, 3);
			inviteState = new MenuItem(Text.inviteStateLabel, 4);
			readyStatus = new MenuItem(Text.ready, 5);
			defaultState = new MenuItem(Text.start, 6);
		}
		addItem(10, 1);
		addItem(0, 5);
		addItem(11, 2);
		addItem(12, 4);
	}

	public void initLayout()
	{
		// Example: uiScale 1 gives 72 by 97 slots, puts seat 0 at y 55, and places seats 1 and 3
		// 13 from the screen edges.
		if (uiScale == 2)
		{
			slotWidth = 120;
			slotHeight = 162;
		}
		else
		{
			slotWidth = 72;
			slotHeight = 97;
		}
		seatPositions = new Point3[]{new Point3(CanvasAvatar.centerX, uiScale * 55, 2),
				new Point3(uiScale * 13, CanvasAvatar.centerY - 20, 0),
				new Point3(CanvasAvatar.centerX, CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - uiScale * 5, 2),
				new Point3(CanvasAvatar.screenWidth - uiScale * 13, CanvasAvatar.centerY - 20, 1)};
		// Points are reapplied at once only in local or spectating mode.
		if (localMode || isSpectating)
		{
			applySeats();
		}
	}
}
