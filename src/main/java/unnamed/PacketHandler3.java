/*
 * Decodes incoming server packets for the room chat and battle screens, reading each packet's
 * fields from its input stream in a fixed order and passing them to the ChatState or BattleScreen
 * singletons. register lazily creates one shared handler and installs it as the state of the
 * ServerMessageHandler2 singleton, after which handlePacket dispatches on the packet type. Each
 * case must read exactly the fields the sender wrote, in the same order and widths, because every
 * later read depends on the stream position. Any exception during decoding is printed and the rest
 * of that packet is dropped.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.BattleScreen;
import screen.ChatState;

import java.io.IOException;

public final class PacketHandler3 extends PacketWriter implements PacketHandler2 {
    /**
     * Single shared handler, created on the first register call and reused by every later one.
     */
    private static PacketHandler3 instance;

    public static void register() {
        if (instance == null) {
            instance = new PacketHandler3();
        }
        // Runs on every call, not only the first, so each register call makes this handler the
        // current state again.
        ServerMessageHandler2.getInstance().state = instance;
    }

    /**
     * Reads one character record in wire order: int id, UTF name, a byte count of short attribute
     * ids, short x and y, icon slot byte, level byte, then short aura and status slots, and adds
     * the result to the chat state.
     */
    public static void readRoomData(Packet packet) throws IOException {
        Character character = new Character();
        character.id = packet.getInput().readInt();
        character.setName(packet.getInput().readUTF());
        byte readByte = packet.getInput().readByte();
        // A negative count byte reads no attributes, since the loop condition fails at once.
        for (int i = 0; i < readByte; i++) {
            character.addItem(new Attribute(packet.getInput().readShort()));
        }
        character.posX = packet.getInput().readShort();
        character.posY = packet.getInput().readShort();
        character.iconSlot = packet.getInput().readByte();
        // The wire byte is subtracted from 100, so a received 3 stores 97; results above 127 wrap
        // in the byte cast, e.g. a received -30 gives 130, stored as -126.
        character.maxLevel = (byte) (100 - packet.getInput().readByte());
        character.auraSlot = packet.getInput().readShort();
        character.statusSlot = packet.getInput().readShort();
        ChatState.getInstance().addCharacter(character);
    }

    @Override
    public final void handlePacket(Packet packet) {
        // A failed read, such as a truncated stream, jumps to the catch below, so the remaining
        // fields and the state update for that packet are skipped.
        try {
            switch (packet.type) {
                case -69:
                    // Shows the confirm dialog text with a callback that sends position 21, 0 when
                    // executed; nothing is read from the packet.
                    CanvasAvatar.showMessage(Text.confirmDialogText, new ActionCallback(this));
                    return;
                case -68: {
                    byte b2 = packet.getInput().readByte();
                    int readInt = packet.getInput().readInt();
                    ChatState.getInstance().setMode(b2, readInt);
                    return;
                }
                case 51:
                    readRoomData(packet);
                    return;
                case 53: {
                    int readInt2 = packet.getInput().readInt();
                    ChatState.getInstance();
                    ChatState.removeById(readInt2);
                    return;
                }
                case 54:
                    ServerMessageHandler2.readBattleStart(packet);
                    return;
                case 55:
                    ServerMessageHandler2.readChatText(packet);
                    return;
                case 57: {
                    int readInt3 = packet.getInput().readInt();
                    byte b = packet.getInput().readByte();
                    ChatState.getInstance();
                    ChatState.updateChat(readInt3, b);
                    return;
                }
                case 58: {
                    int readInt3 = packet.getInput().readInt();
                    int readInt4 = packet.getInput().readInt();
                    short s = packet.getInput().readShort();
                    // The text field is on the wire only when the short is -1; for any other value
                    // an empty string is passed instead.
                    String readUTF2 = s == (short) -1 ? packet.getInput().readUTF() : "";
                    int i3 = packet.getInput().readInt();
                    byte b2 = packet.getInput().readByte();
                    ChatState.getInstance().addEntry(readInt3, readInt4, s, readUTF2, i3, b2);
                    return;
                }
                case 59: {
                    int i3 = packet.getInput().readInt();
                    int readInt = packet.getInput().readInt();
                    short s = packet.getInput().readShort();
                    short s2;
                    String str = "";
                    // A short of -1 means text follows and the second short is absent, so 0 is
                    // passed; any other value is followed by a second short and no text.
                    if (s == (short) -1) {
                        str = packet.getInput().readUTF();
                        s2 = 0;
                    } else {
                        s2 = packet.getInput().readShort();
                    }
                    ChatState.getInstance().addMessage(i3, readInt, s, str, s2);
                    return;
                }
                case 60: {
                    byte b2 = packet.getInput().readByte();
                    // A negative count throws NegativeArraySizeException, which the catch prints;
                    // each element is a signed byte widened to int, so values run from -128 to
                    // 127.
                    int[] iArr = new int[b2];
                    for (int b3 = 0; b3 < b2; b3++) {
                        iArr[b3] = packet.getInput().readByte();
                    }
                    ChatState.getInstance().setList(iArr);
                    // Redraws right after the list is replaced so the screen shows the new values.
                    CanvasAvatar.refreshScreen();
                    return;
                }
                case 82: {
                    int readInt = packet.getInput().readInt();
                    BattleScreen.getInstance().assignSlot(readInt);
                    return;
                }
                case 84: {
                    int readInt = packet.getInput().readInt();
                    short s = packet.getInput().readShort();
                    BattleScreen.getInstance().setResult(readInt, s);
                    return;
                }
                case 85: {
                    int i3 = packet.getInput().readInt();
                    BattleScreen.getInstance().removeSlot(i3);
                    return;
                }
                case 86: {
                    boolean z = packet.getInput().readBoolean();
                    // Text follows only when the flag is false; a true flag passes an empty
                    // string.
                    String readUTF = !z ? packet.getInput().readUTF() : "";
                    BattleScreen.getInstance().handleResult(z, readUTF);
                    return;
                }
                case 87: {
                    int readInt = packet.getInput().readInt();
                    byte b2 = packet.getInput().readByte();
                    BattleScreen.getInstance();
                    BattleScreen.addSlot(readInt, b2);
                    return;
                }
                case 88: {
                    int readInt = packet.getInput().readInt();
                    byte b2 = packet.getInput().readByte();
                    byte b = packet.getInput().readByte();
                    int readInt4 = packet.getInput().readInt();
                    short s = packet.getInput().readShort();
                    BattleScreen.getInstance().showItemInfo(readInt, b2, b, readInt4, s);
                    return;
                }
                case 91: {
                    // Playback packet: an int, two shorts, then a byte count of byte chunks, each
                    // prefixed by its own short length.
                    int readInt5 = packet.getInput().readInt();
                    short s = packet.getInput().readShort();
                    short s2 = packet.getInput().readShort();
                    byte b4 = packet.getInput().readByte();
                    // A negative chunk count or chunk length throws here and is caught below; a
                    // count of 0 yields an empty outer array.
                    byte[][] bArr = new byte[b4][];
                    int i = 0;
                    while (i < b4) {
                        bArr[i] = new byte[packet.getInput().readShort()];
                        // For a chunk of length 3 the stream advances 2 bytes for the prefix plus
                        // 3 bytes of data.
                        packet.getInput().read(bArr[i]);
                        i++;
                    }
                    BattleScreen.getInstance().startPlayback(readInt5, s, s2, bArr);
                    return;
                }
                // Stores the flag in the static ChatState.enabled before testing it, so a false
                // value clears that field and leaves the previous speed unchanged.
                case 92:
                    // The speed level follows only when the flag is set
                    if (ChatState.enabled = packet.getInput().readBoolean()) {
                        GameMidlet.gameData.speed = packet.getInput().readShort();
                    }
                    return;
                case 93: {
                    int readInt5 = packet.getInput().readInt();
                    int readInt6 = packet.getInput().readInt();
                    ChatState.getInstance().applyStatus(readInt5, readInt6);
                    return;
                }
                // Unknown types are ignored without reading anything from the packet.
                default:
                    return;
            }
        } catch (Exception e) {
            // Errors are only printed, so the handler stays in place for the next packet.
            e.printStackTrace();
        }
    }
}
