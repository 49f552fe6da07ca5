/*
 * Builds and sends outgoing client packets through one shared writer. Each public method starts a
 * packet with its own type byte, writes its fields into the stream from `packet.getOutput()` in a
 * fixed order, then calls `send()`, so the server must read the fields in that same order. A write
 * failure is caught inside the method and the packet is still sent. `sendPosition` also shows the
 * loading indicator, and `sendText` picks its packet type from a global retry counter.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.AvatarMenuScreen;
import screen.Board;

import java.io.IOException;

public final class ActionSender extends PacketWriter {
   private static ActionSender instance;

   /**
    * The instance is created on the first call and reused after that, so every caller writes
    * through the same inherited packet state.
    */
   public static ActionSender getInstance() {
      if (instance == null) {
         instance = new ActionSender();
      }

      return instance;
   }

   /**
    * `x` and `y` go out as single bytes, so only their low 8 bits are kept (300 is sent as 44).
    * The board's `fx` and `fy` values follow as 16-bit shorts.
    */
   public final void sendPosition(int x, int y) {
      // The loading indicator is shown only when the menu screen has no pending state (0).
      if(AvatarMenuScreen.pendingState == 0)
         CanvasAvatar.showLoading();
      this.startPacket((byte)50);

      try {
         packet.getOutput().writeByte(x);
         packet.getOutput().writeByte(y);
         packet.getOutput().writeShort(Board.fx);
         packet.getOutput().writeShort(Board.fy);
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.send();
   }

   /**
    * Packet 54 carries two 16-bit coordinates, then the action as one byte.
    */
   public final void sendTargetAction(int targetX, int targetY, int action) {
      this.startPacket((byte)54);

      try {
         packet.getOutput().writeShort(targetX);
         packet.getOutput().writeShort(targetY);
         packet.getOutput().writeByte(action);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * Packet -19 carries a 4-byte int, then a 1-byte boolean.
    */
   public final void sendIntFlag(int value, boolean flag) {
      this.startPacket((byte)-19);

      try {
         packet.getOutput().writeInt(value);
         packet.getOutput().writeBoolean(flag);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * The value is written through the parent's helper rather than straight to the stream.
    */
   public final void sendShort(short value) {
      this.startPacket((byte)-38);
      this.writeShort2(value);
      this.send();
   }

   /**
    * The length is written as a single byte before the data, so arrays longer than 255 bytes would
    * give a wrapped count that no longer matches the bytes that follow.
    */
   public final void sendBytes(boolean flag, byte[] data) {
      this.startPacket((byte)84);

      try {
         packet.getOutput().writeBoolean(flag);
         packet.getOutput().writeByte(data.length);

         for(int i = 0; i < data.length; ++i) {
            packet.getOutput().writeByte(data[i]);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   /**
    * Packet 85 is sent with no fields, only its type.
    */
   public final void sendSimpleAction() {
      this.startPacket((byte)85);
      this.send();
   }

   public final void sendByteAction(byte value) {
      this.startPacket((byte)60);
      this.writeByte2(value);
      this.send();
   }

   public final void sendIntShort(int id, int amount) {
      this.startPacket((byte)59);

      try {
         packet.getOutput().writeInt(id);
         packet.getOutput().writeShort(amount);
      } catch (IOException e) {
      }

      this.send();
   }

   /**
    * Packet 58 has the same fields as packet 59 from `sendIntShort`, plus a trailing type byte.
    */
   public final void sendIntShortByte(int id, int amount, int type) {
      this.startPacket((byte)58);

      try {
         packet.getOutput().writeInt(id);
         packet.getOutput().writeShort(amount);
         packet.getOutput().writeByte(type);
      } catch (IOException e) {
      }

      this.send();
   }

   public final void sendText(String text) {
      // The type is 77 only when the retry limit equals exactly 10; for any other value the text
      // goes out as packet 55.
      if (GameMidlet.retryLimit == 10) {
         this.startPacket((byte)77);
      } else {
         this.startPacket((byte)55);
      }

      this.writeString(text);
      this.send();
   }

   public final void sendByteInt(int type, int value) {
      this.startPacket((byte)-68);

      try {
         packet.getOutput().writeByte(type);
         packet.getOutput().writeInt(value);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   /**
    * The field order is the int `id` first, then `x` and `y` as one byte each.
    */
   public final void sendByteIntByte(int id, int x, int y) {
      this.startPacket((byte)-77);

      try {
         packet.getOutput().writeInt(id);
         packet.getOutput().writeByte(x);
         packet.getOutput().writeByte(y);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   public final void sendIntAction(int value) {
      this.startPacket((byte)-21);
      this.writeInt2(value);
      this.send();
   }

   /**
    * Both values are truncated to one byte each under packet 93.
    */
   public final void startWedding(int first, int second) {
      this.startPacket((byte)93);

      try {
         packet.getOutput().writeByte(first);
         packet.getOutput().writeByte(second);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   public final void sendIntByteShort(int id, int type, int amount) {
      this.startPacket((byte)-78);

      try {
         packet.getOutput().writeInt(id);
         packet.getOutput().writeByte(type);
         packet.getOutput().writeShort(amount);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   /**
    * This has the same shape as `sendIntAction` but uses packet type -22 instead of -21.
    */
   public final void sendIntAltAction(int value) {
      this.startPacket((byte)-22);
      this.writeInt2(value);
      this.send();
   }

   /**
    * A fixed 0 byte comes before the int value.
    */
   public final void sendZeroInt(int value) {
      this.startPacket((byte)89);

      try {
         packet.getOutput().writeByte(0);
         packet.getOutput().writeInt(value);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }
}
