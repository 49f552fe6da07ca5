/*
 * Handles room and table packets and applies them to the shared TeamScreen in room and to static
 * screen state. These cover lobby slot lists, map tiles, the full member list of a joined table,
 * chat, kicks, joins, leaves, ready states and value changes. register makes the singleton the
 * active handler in ServerMessageHandler2. Types the switch does not list are passed to next,
 * which type 61 can point at the ItemPacketHandler singleton. Type 61 also runs a game-specific
 * init and then calls ServerSender.sendOpSix. Any exception is printed and ends handling of that
 * packet.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.AvatarMenuScreen;

import java.util.Vector;

public final class RoomPacketHandler implements PacketHandler2 {
    /**
     * Types 8, 12 and 16 call into this unconditionally, so it must be set before those packets
     * arrive.
     */
    public static TeamScreen room;
    public static RoomPacketHandler instance = new RoomPacketHandler();
    /**
     * Receives every packet type not listed in the switch. If it is null, the resulting exception
     * is caught and only printed.
     */
    public PacketHandler2 next;

    public static void register() {
        ServerMessageHandler2.getInstance().state = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        Vector vector;
        byte roomId;
        byte tableId;
        Tile tile;
        try {
            Slot slot;
            switch (packet.type) {
                // Each slot record is four bytes: type, slot, one skipped byte and flag. Records
                // repeat until the payload is used up.
                case 6:
                    vector = new Vector();
                    while (packet.getInput().available() > 0) {
                        slot = new Slot();
                        slot.type = packet.getInput().readByte();
                        slot.slot = packet.getInput().readByte();
                        packet.getInput().readByte();
                        slot.flag = packet.getInput().readByte();
                        vector.addElement(slot);
                    }
                    ConfigData.getInstance().setSlots(vector);
                    ConfigData.getInstance().refresh();
                    CanvasAvatar.loadState = -1;
                    // The avatar menu is entered only on the first slot list; later lists only
                    // refresh ConfigData.
                    if (!AvatarMenuScreen.started) {
                        AvatarMenuScreen.started = true;
                        AvatarMenuScreen.syncAvatarScroll();
                        AvatarMenuScreen.getInstance().enter();
                    }
                    CanvasAvatar.endWait();
                    return;
                case 7:
                    vector = new Vector();
                    byte mapId = packet.getInput().readByte();
                    while (packet.getInput().available() > 0) {
                        tile = new Tile();
                        tile.type = packet.getInput().readByte();
                        // low nibble is x, high nibble is y
                        int position = packet.getInput().readUnsignedByte();
                        // For example, 0x5A = 90 gives x 10 and y 5.
                        tile.x = (byte) (position % 16);
                        tile.y = (byte) (position / 16);
                        int flags = packet.getInput().readUnsignedByte();
                        // Bit 0 marks a solid tile and bit 1 a visible one; other bits are
                        // ignored.
                        tile.solid = (flags & 1) != 0;
                        tile.visible = (flags & 2) != 0;
                        tile.id = packet.getInput().readInt();
                        tile.image = CanvasAvatar.getImage(tile.id);
                        vector.addElement(tile);
                    }
                    Map.getInstance().mapId = mapId;
                    Map.getInstance().setTiles(vector);
                    Map.getInstance().refresh();
                    CanvasAvatar.loadState = -1;
                    Map.getInstance().finish();
                    break;
                case 8:
                    roomId = packet.getInput().readByte();
                    tableId = packet.getInput().readByte();
                    int bossId = packet.getInput().readInt();
                    int roomValue = packet.getInput().readInt();
                    vector = new Vector();
                    // Seat records repeat until the payload ends. A filled seat carries id, name,
                    // display value, item count with one short per item, experience, boss flag and
                    // icon short; an empty seat carries only the id.
                    while (packet.getInput().available() > 0) {
                        Character character = new Character();
                        character.id = packet.getInput().readInt();
                        // an id of -1 marks an empty seat
                        if (character.id != -1) {
                            if (character.id == GameMidlet.gameData.id) {
                                // The local player's own object is reused, so its name and values
                                // are updated in place and its items are not added a second time.
                                character = GameMidlet.gameData;
                            }
                            character.setName(packet.getInput().readUTF());
                            character.setDisplayValue(packet.getInput().readInt());
                            byte itemCount = packet.getInput().readByte();
                            for (int k = 0; k < itemCount; k++) {
                                // Item shorts are read even for the local player so the stream
                                // stays aligned with the next field.
                                Attribute attribute = new Attribute(packet.getInput().readShort());
                                if (character.id != GameMidlet.gameData.id) {
                                    character.addItem(attribute);
                                }
                            }
                            int experience = packet.getInput().readInt();
                            character.setExperience(experience);
                            character.isBoss = packet.getInput().readBoolean();
                            character.setExperience(experience);
                            // The display value read earlier is replaced by the active value
                            // computed once experience is set.
                            character.setDisplayValue(character.getActiveValue());
                            character.iconId = packet.getInput().readShort();
                        } else {
                            character.setName("");
                        }
                        vector.addElement(character);
                    }
                    room.setup(roomId, tableId, bossId, roomValue, vector);
                    HandScreen.resetMemberFlags().active = true;
                    TeamScreen.isSpectating = false;
                    int size = vector.size();
                    for (int k = 0; k < size; k++) {
                        Character member = (Character) vector.elementAt(k);
                        // Members matching bossId from the header are marked as boss in addition
                        // to each record's own flag.
                        if (member.id == bossId) {
                            member.isBoss = true;
                        }
                        if (member.id == GameMidlet.gameData.id) {
                            GameMidlet.gameData.setDisplayValue(member.getActiveValue());
                        }
                    }
                    if (Map.mode != 0) {
                        byte mapState = Map.mode;
                    }
                    room.clearInvites();
                    room.enter();
                    HandScreen.resetMemberFlags().clearActive(false);
                    CanvasAvatar.endWait();
                    return;
                case 9:
                    roomId = packet.getInput().readByte();
                    tableId = packet.getInput().readByte();
                    int speakerId = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();
                    // Chat for another table is read and discarded.
                    if (TeamScreen.isAt(roomId, tableId)) {
                        TeamScreen.showBubble(speakerId, message);
                        return;
                    }
                    return;
                case 11:
                    roomId = packet.getInput().readByte();
                    tableId = packet.getInput().readByte();
                    int memberId = packet.getInput().readInt();
                    // Any popup is closed before the kick is checked, whichever table it names.
                    CanvasAvatar.popup = null;
                    if (TeamScreen.isAt(roomId, tableId)) {
                        // A kick of the local player shows a message whose action is RoomCallback;
                        // anyone else is simply removed from the table.
                        if (memberId == GameMidlet.gameData.id) {
                            CanvasAvatar.showMessage(Text.kickedMessage, new RoomCallback(this));
                            return;
                        } else {
                            TeamScreen.instance.removeMember(memberId);
                            return;
                        }
                    }
                    return;
                case 12:
                    Character character3 = new Character();
                    // Layout is slot index, id, name, display value, attribute count with one
                    // short each, experience and icon short. Unlike type 8 there is no boss flag,
                    // so the member is set as not boss.
                    byte slotIndex = packet.getInput().readByte();
                    character3.id = packet.getInput().readInt();
                    character3.setName(packet.getInput().readUTF());
                    character3.setDisplayValue(packet.getInput().readInt());
                    byte attributeCount = packet.getInput().readByte();
                    for (int k = 0; k < attributeCount; k++) {
                        character3.addItem(new Attribute(packet.getInput().readShort()));
                    }
                    character3.state = 0;
                    character3.setExperience(packet.getInput().readInt());
                    character3.iconId = packet.getInput().readShort();
                    character3.isBoss = false;
                    HandScreen.resetMemberFlags().active = true;
                    character3.isBoss = false;
                    // The new member takes the seat at slotIndex.
                    room.replaceMember(slotIndex, character3);
                    return;
                case 14:
                    int leftId = packet.getInput().readInt();
                    int nextId = packet.getInput().readInt();
                    // The win message appears only in local mode on a two-member table.
                    if (TeamScreen.localMode && TeamScreen.maxMembers == 2) {
                        room.showMessage(Text.enemyExitWin);
                    }
                    HandScreen.resetMemberFlags().active = true;
                    TeamScreen.instance.removeMember(leftId);
                    // After the leaver is removed, nextId is passed to TeamScreen.setActive.
                    TeamScreen.setActive(nextId);
                    return;
                case 16:
                    int readyId = packet.getInput().readInt();
                    boolean readBoolean = packet.getInput().readBoolean();
                    // A ready reply about the local player ends the wait indicator.
                    if (readyId == GameMidlet.gameData.id) {
                        CanvasAvatar.endWait();
                    }
                    room.setReady(readyId, readBoolean);
                    return;
                case 19:
                    roomId = packet.getInput().readByte();
                    tableId = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    if (TeamScreen.isAt(roomId, tableId)) {
                        room.setPlayerLevel(playerId);
                        return;
                    }
                    return;
                case 52:
                    // The two leading bytes are skipped without a table check, unlike types 9, 11
                    // and 19.
                    packet.getInput().readByte();
                    packet.getInput().readByte();
                    int targetId = packet.getInput().readInt();
                    int amount = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    Character findMember = TeamScreen.findMember(targetId);
                    // A zero amount or an unknown member changes nothing and shows no bubble.
                    if (!(amount == 0 || findMember == null)) {
                        // For example, an active value of 500 and an amount of -120 give 380.
                        findMember.setValue(findMember.getActiveValue() + amount);
                        if (GameMidlet.gameData.id == targetId) {
                            GameMidlet.gameData.setDisplayValue(findMember.getActiveValue());
                        }
                        TeamScreen.showBubble(targetId, text);
                        TeamScreen.playEffect(targetId, amount);
                        return;
                    }
                    return;
                case 61:
                    // The sub-type picks which handler's init runs. An unknown sub-type returns
                    // without sending anything.
                    switch (packet.getInput().readByte()) {
                        case 3:
                            GameMessageHandler.init();
                            break;
                        case 7:
                            ScenePacketHandler.init();
                            break;
                        case 21:
                            MatchPacketHandler.init();
                            break;
                        case 22:
                            TeamScreen.maxMembers = 5;
                            Map.mode = 2;
                            // Mode is 3 once the avatar menu has started or when
                            // CanvasAvatar.screenMode is 0, and 1 otherwise.
                            int mode = AvatarMenuScreen.started ? 3 : CanvasAvatar.screenMode == 0 ? 3 : 1;
                            ConfigData.setup(mode, Game.currentState());
                            if (ItemPacketHandler.instance == null) {
                                ItemPacketHandler.instance = new ItemPacketHandler();
                            }
                            // From now on, packets this handler does not recognise reach the item
                            // handler.
                            instance.next = ItemPacketHandler.instance;
                            break;
                        default:
                            return;
                    }
                    // Reached after any of the four known sub-types.
                    ServerSender.getInstance().sendOpSix();
                    return;
                default:
                    this.next.handlePacket(packet);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
