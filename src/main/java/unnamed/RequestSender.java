/*
 * Builds and sends client requests. Each method opens a packet with its opcode through
 * startPacket, writes the payload fields in a fixed order, then calls send, so the write order
 * must match what the server expects to read. One shared instance is created on the first
 * getInstance call. Some methods also act on the UI: they close the open dialog before or after
 * sending, or show the saved message. Payload writes that throw are caught and ignored, and send
 * still runs with whatever was written.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import java.io.IOException;

public final class RequestSender extends PacketWriter {
   private static RequestSender instance;

   /**
    * Created lazily on the first call, so every caller after that shares the same writer and its
    * current packet.
    */
   public static RequestSender getInstance() {
      if (instance == null) {
         instance = new RequestSender();
      }

      return instance;
   }

   /**
    * The payload is a 4-byte target id followed by a single byte; sendInteract, sendSetFlag,
    * sendSayText and sendMoveItem use the same layout under other opcodes.
    */
   public final void sendUseItem(int targetId, byte value) {
      this.startPacket((byte)73);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendMoveItem(int targetId, int value) {
      this.startPacket((byte)66);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(value);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * Two byte values follow the int target, so the payload is 6 bytes.
    */
   public final void sendTradeOffer(int targetId, int first, int second) {
      this.startPacket((byte)64);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * The dialog is closed before the packet starts. The animal definition's type and the count
    * each go out as one byte.
    */
   public final void sendItemBuy(AnimalDef def, int count) {
      CanvasAvatar.closeDialog();
      this.startPacket((byte)71);

      try {
         this.packet.getOutput().writeByte(def.type);
         this.packet.getOutput().writeByte(count);
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * Writes through the writeShort2 helper rather than the raw output, and shows the saved message
    * only after the packet has gone to send.
    */
   public final void sendSelectSlot(short slotId) {
      this.startPacket((byte)54);
      this.writeShort2(slotId);
      this.send();
      CanvasAvatar.showMessage(Text.SAVED);
   }

   /**
    * The payload is a short id and two bytes. Here the dialog closes after sending, whereas
    * sendItemBuy closes it first.
    */
   public final void sendSkillCast(short id, byte first, int second) {
      this.startPacket((byte)62);

      try {
         this.packet.getOutput().writeShort(id);
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
      } catch (IOException e) {
      }

      this.send();
      CanvasAvatar.closeDialog();
   }

   /**
    * A header-only request: opcode 55 with no payload, followed by the saved message.
    */
   public final void sendRefresh() {
      this.startPacket((byte)55);
      this.send();
      CanvasAvatar.showMessage(Text.SAVED);
   }

   public final void sendInteract(int targetId, int value) {
      this.startPacket((byte)70);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * The payload is an int target, a one-byte index and a 2-byte item id, 7 bytes in all.
    */
   public final void sendUseConsumable(int targetId, int index, int itemId) {
      this.startPacket((byte)65);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(index);
         this.packet.getOutput().writeShort(itemId);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendRequestInfo(short id) {
      this.startPacket((byte)63);
      this.writeShort2(id);
      this.send();
   }

   public final void sendClose() {
      this.startPacket((byte)56);
      this.send();
      CanvasAvatar.showMessage(Text.SAVED);
   }

   public final void sendSetFlag(int targetId, int value) {
      this.startPacket((byte)74);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   public final void sendRequestData(short id) {
      this.startPacket((byte)82);
      this.writeShort2(id);
      this.send();
   }

   public final void sendRequestSync(int ownerId) {
      this.startPacket((byte)61);
      this.writeInt2(ownerId);
      this.send();
   }

   public final void sendSayText(int targetId, int value) {
      this.startPacket((byte)72);

      try {
         this.packet.getOutput().writeInt(targetId);
         this.packet.getOutput().writeByte(value);
      } catch (Exception e) {
      }

      this.send();
   }

   /**
    * The dialog closes before the craft id is written, the same order sendItemBuy uses.
    */
   public final void sendSelectCraft(short craftId) {
      CanvasAvatar.closeDialog();
      this.startPacket((byte)91);
      this.writeShort2(craftId);
      this.send();
   }

   public final void sendSyncAll() {
      this.startPacket((byte)60);
      this.send();
   }

   public final void sendRequestName(int targetId) {
      this.startPacket((byte)69);
      this.writeInt2(targetId);
      this.send();
   }

   /**
    * Mode 1 adds a choice byte after the mode, giving two payload bytes; any other mode sends the
    * mode byte alone. The OK and Cancel items built by ServerMessageHandler call this with mode 1
    * and choice 0 or 1.
    */
   public final void sendPurchase(int mode, int choice) {
      this.startPacket((byte)80);
      this.writeByte2(mode);
      if (mode == 1) {
         this.writeByte2(choice);
      }

      this.send();
   }

   /**
    * Only a mode byte is sent, whatever its value; there is never a choice byte.
    */
   public final void sendClaimReward(int mode) {
      this.startPacket((byte)84);
      this.writeByte2(mode);
      this.send();
   }

   /**
    * Same mode-then-optional-choice layout as sendPurchase, under opcode 81.
    * SecondaryChoiceCallback sends it with mode 1.
    */
   public final void sendPurchaseAlt(int mode, int choice) {
      this.startPacket((byte)81);
      this.writeByte2(mode);
      if (mode == 1) {
         this.writeByte2(choice);
      }

      this.send();
   }

   public final void sendClaimAlt(int mode) {
      this.startPacket((byte)86);
      this.writeByte2(mode);
      this.send();
   }

   /**
    * Same layout again, under opcode 90: the choice byte is present only when mode is 1.
    */
   public final void sendTradeAccept(int mode, int choice) {
      this.startPacket((byte)90);
      this.writeByte2(mode);
      if (mode == 1) {
         this.writeByte2(choice);
      }

      this.send();
   }

   public final void sendPayGold(int mode) {
      this.startPacket((byte)93);
      this.writeByte2(mode);
      this.send();
   }

   /**
    * Opcode 94 with the same layout; for example, mode 1 with choice 0 writes the bytes 1 and 0.
    */
   public final void sendDialogReply(int mode, int choice) {
      this.startPacket((byte)94);
      this.writeByte2(mode);
      if (mode == 1) {
         this.writeByte2(choice);
      }

      this.send();
   }

   public final void sendPing(int value) {
      this.startPacket((byte)96);
      this.writeByte2(0);
      this.send();
   }
}
