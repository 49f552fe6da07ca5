/*
 * Builds outgoing packets for the server through the PacketWriter base. Each method opens a packet
 * with its own code via startPacket, writes its fields in a fixed order and calls send, so that
 * order is the layout the server reads. One lazily created instance is shared by every caller.
 * Writes go through the inherited helpers or straight to the packet's output stream. In the direct
 * case a caught exception is printed and the packet is usually still sent with whatever was
 * written before the failure.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.io.IOException;

// PacketSender - Builds and sends game commands to the server
public final class PacketSender extends PacketWriter {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static PacketSender instance;

    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    public final void sendBytePair(byte first, byte second) {
        this.startPacket((byte) -93);
        this.writeByte2(first);
        this.writeByte2(second);
        this.send();
    }

    public final void sendByteByteInt(byte first, byte second, int value) {
        this.startPacket((byte) 19);
        try {
            // The two bytes come first, then value as a four-byte int.
            this.packet.getOutput().writeByte(first);
            this.packet.getOutput().writeByte(second);
            this.packet.getOutput().writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendByteString(byte flag, String text) {
        // writeUTF throws on null, so a null text is replaced by an empty string before anything
        // is written.
        if (text == null) text = "";
        this.startPacket((byte) -55);
        try {
            this.packet.getOutput().writeByte(flag);
            this.packet.getOutput().writeUTF(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendByteShort(byte flag, short value) {
        this.startPacket((byte) -107);
        try {
            this.packet.getOutput().writeByte(flag);
            this.packet.getOutput().writeShort(value);
            // send sits inside the try here, so if either write fails this packet is not sent at
            // all.
            this.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendIntByteInt(int id, byte flag, int value) {
        this.startPacket((byte) -59);
        try {
            this.packet.getOutput().writeInt(id);
            this.packet.getOutput().writeByte(flag);
            this.packet.getOutput().writeByte((byte) value);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendIntByteShortByte(int id, byte kind, int value, byte extra) {
        this.startPacket((byte) -81);
        try {
            this.packet.getOutput().writeInt(id);
            this.packet.getOutput().writeByte(kind);
            // value is cast to short and keeps its low 16 bits, so 70000 is sent as 4464.
            this.packet.getOutput().writeShort((short) value);
            this.packet.getOutput().writeByte(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.send();
    }

    public final void sendIntByteString(int id, byte flag, String text) {
        this.startPacket((byte) -60);
        try {
            this.packet.getOutput().writeInt(id);
            this.packet.getOutput().writeByte(flag);
            // text must be non-null: writeUTF throws NullPointerException, which this IOException
            // catch does not take, so the exception leaves the method before send.
            this.packet.getOutput().writeUTF(text);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendIntPair(int first, int second) {
        this.startPacket((byte) -36);
        try {
            this.packet.getOutput().writeShort((short) first);
            this.packet.getOutput().writeByte((byte) second);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendMutualAction(int first, int second, int value) {
        this.startPacket((byte) -89);
        try {
            // first goes as one byte and second as a short; writeShort then takes the low 16 bits
            // of value.
            this.packet.getOutput().writeByte((byte) first);
            this.packet.getOutput().writeShort((short) second);
            this.packet.getOutput().writeShort(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendIntString(int id, String text) {
        this.startPacket((byte) -6);
        try {
            this.packet.getOutput().writeInt(id);
            // As with sendIntByteString, a null text escapes the IOException catch and nothing is
            // sent.
            this.packet.getOutput().writeUTF(text);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendStringByte(String text, byte extra) {
        this.startPacket((byte) -88);

        try {
            // The leading 0 marks this form of packet -88; sendByteTwoStrings uses the same code
            // with a leading 1 and two strings.
            this.packet.getOutput().writeByte(0);
            this.packet.getOutput().writeUTF(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendTwoStrings(String first, String second) {
        this.startPacket((byte) -62);
        try {
            // The strings go out in argument order, each as writeUTF's length-prefixed form; a
            // null escapes the IOException catch.
            this.packet.getOutput().writeUTF(first);
            this.packet.getOutput().writeUTF(second);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.send();
    }

    public final void sendThreeStrings(String first, String second, String third) {
        this.startPacket((byte) -2);
        try {
            this.packet.getOutput().writeUTF(first);
            this.packet.getOutput().writeUTF(second);
            this.packet.getOutput().writeUTF(third);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.send();
    }

    public final void sendSlotShort(short value) {
        this.startPacket((byte) -95);
        try {
            // Slot and kind are read from ChatState, where SelectItemAction stores them before its
            // own sendByteShort, so this repeats the last selection with a new value.
            this.packet.getOutput().writeByte(screen.ChatState.selectedSlot);
            this.packet.getOutput().writeByte(screen.ChatState.selectedKind);
            this.packet.getOutput().writeShort(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendAction(int value, byte flag) {
        this.startPacket((byte) -48);

        this.packet = new Packet((byte) -48);
        try {
            this.packet.getOutput().writeShort(value);
            this.packet.getOutput().writeByte(flag);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendShortPair(short first, int second) {
        // second is narrowed to short after first, so 70000 would go out as 4464.
        this.startPacket((byte) -64);
        try {
            this.packet.getOutput().writeShort(first);
            this.packet.getOutput().writeShort((short) second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendClientInfo() {
        // Three packets go out in order: -1 with the current mode, -17 with device details, then
        // -79 with the agent string.
        this.startPacket((byte) -1);
        this.writeByte2(GameMidlet.retryLimit);
        this.send();
        this.startPacket((byte) -17);
        try {
            // Send client device details
            this.packet.getOutput().writeByte(GameMidlet.provider);

            Runtime runtime = Runtime.getRuntime();
            // Total heap is sent in kilobytes, so 2,097,152 bytes becomes 2048.
            this.packet.getOutput().writeInt((int)(runtime.totalMemory() / 1024L));

            String platform = System.getProperty("microedition.platform");
            // A missing platform property is sent as the literal text "null" rather than failing
            // writeUTF.
            if (platform == null) platform = "null";

            this.packet.getOutput().writeUTF(platform);
            this.packet.getOutput().writeInt(1024);
            this.packet.getOutput().writeInt(CanvasAvatar.screenWidth);
            this.packet.getOutput().writeInt(CanvasAvatar.screenHeight);
            this.packet.getOutput().writeBoolean(true);
            // scale is sent minus one, so a scale of 1 goes out as 0.
            this.packet.getOutput().writeByte(CanvasAvatar.scale - 1);
        } catch (IOException e) {
        }

        // An IOException in the block above is ignored without printing, and the device packet is
        // still sent.
        this.send();
        this.startPacket((byte) -79);
        try {
            this.packet.getOutput().writeUTF(GameMidlet.agent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendByteTwoStrings(String first, String second) {
        this.startPacket((byte) -88);
        try {
            // The leading 1 distinguishes this from sendStringByte's leading 0 under the same code
            // -88.
            this.packet.getOutput().writeByte(1);
            this.packet.getOutput().writeUTF(first);
            this.packet.getOutput().writeUTF(second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendThreeStringsWithCode(String first, String second, String third) {
        this.startPacket((byte) -56);
        try {
            this.packet.getOutput().writeUTF(first);
            this.packet.getOutput().writeUTF(second);
            this.packet.getOutput().writeUTF(third);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendMapInfo(byte extra) {
        this.startPacket((byte) -86);
        try {
            // A constant 1 precedes the version code and the device id string.
            this.packet.getOutput().writeByte(1);
            this.packet.getOutput().writeByte(GameMidlet.versionCode);
            this.packet.getOutput().writeUTF(GameMidlet.deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.send();
    }

    public final void sendShortInt(int id, int value) {
        this.startPacket((byte) -83);
        try {
            // id is narrowed to a 16-bit short, then value follows as a full int.
            this.packet.getOutput().writeShort((short) id);
            this.packet.getOutput().writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendIntAndText(int id, String text) {
        this.startPacket((byte) -72);

        try {
            this.packet.getOutput().writeInt(id);
            this.packet.getOutput().writeUTF(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.send();
    }

    public final void sendShortAsInt(short value) {
        this.startPacket((byte) -97);
        this.writeShort2(value);
        this.send();
    }

    public final void sendPartyList() {
        this.startPacket((byte) -35);
        try {
            this.packet.getOutput().writeByte(GameMidlet.gameData.type);
            // The count goes out as one byte, then each entry's index as a short in list order;
            // every element of items must be an Attribute or the cast throws.
            int size = GameMidlet.gameData.items.size();
            this.packet.getOutput().writeByte((byte) size);
            for (int index = 0; index < size; index++) {
                Attribute attribute = (Attribute) GameMidlet.gameData.items.elementAt(index);
                this.packet.getOutput().writeShort(attribute.index);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.send();
    }

    public final void sendByteOptional(byte optional) {
        this.startPacket((byte) -92);
        // -1 means no body: the packet then carries only its code.
        if (optional != -1) {
            this.writeByte2(optional);
        }
        this.send();
    }

    public final void sendIntPairClear(int first, int second) {
        // The loading indicator is shown before the packet is built.
        CanvasAvatar.showLoading();
        this.startPacket((byte) 5);
        this.writeByte2(first);
        this.writeInt2(second);
        this.send();
    }

    public final void sendShortValue(short value) {
        this.startPacket((byte) -98);
        this.writeShort2(value);
        this.send();
    }

    public final void sendByteSimple(byte value) {
        this.startPacket((byte) -94);
        this.writeByte2(value);
        this.send();
    }

    public final void sendSelectedId(int id) {
        // From here each sender carries one id, and the helper used, writeByte2 or writeInt2,
        // decides how it is written.
        this.startPacket((byte) 34);
        this.writeInt2(id);
        this.send();
    }

    public final void sendEnterId(int id) {
        this.startPacket((byte) 61);
        this.writeByte2(id);
        this.send();
    }

    public final void sendRequestId(int id) {
        this.startPacket((byte) -47);
        this.writeInt2(id);
        this.send();
    }

    public final void sendSetId(int id) {
        // Same code -1 as the first packet of sendClientInfo, with id in place of the current
        // mode.
        this.startPacket((byte) -1);
        this.writeByte2(id);
        this.send();
    }

    public final void sendCancelId(int id) {
        this.startPacket((byte) -49);
        this.writeByte2(id);
        this.send();
    }

    public final void sendOpenId(int id) {
        this.startPacket((byte) -52);
        this.writeInt2(id);
        this.send();
    }

    public final void sendAcceptId(int id) {
        this.startPacket((byte) -53);
        this.writeByte2(id);
        this.send();
    }

    public final void sendDeclineId(int id) {
        this.startPacket((byte) -61);
        this.writeInt2(id);
        this.send();
    }

    public final void sendRemoveId(int id) {
        this.startPacket((byte) -90);
        this.writeByte2(id);
        this.send();
    }

    public final void sendJoinId(int id) {
        this.startPacket((byte) -20);
        this.writeInt2(id);
        this.send();
    }

    public final void sendLeaveId(int id) {
        // The loading indicator comes first; GameFlow.changeState uses this for a pending leave id
        // when entering mode 8.
        CanvasAvatar.showLoading();
        this.startPacket((byte) -99);
        this.writeByte2(id);
        this.send();
    }

    public final void sendUseId(int id) {
        this.startPacket((byte) 2);
        this.writeByte2(id);
        this.send();
    }

    public final void sendBuyId(int id) {
        this.startPacket((byte) -102);
        this.writeInt2(id);
        this.send();
    }

    public final void sendSellId(int id) {
        this.startPacket((byte) -106);
        this.writeByte2(id);
        this.send();
    }

    public final void requestHeal(int actorId) {
        // The server answers with -82 for the same actor.
        this.startPacket((byte) -82);
        this.writeInt2(actorId);
        this.send();
    }

    public final void requestQuit(int mode) {
        // mode is written through writeByte2 under code -100 as the only field.
        this.startPacket((byte) -100);
        this.writeByte2(mode);
        this.send();
    }
}
