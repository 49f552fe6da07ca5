/*
 * Shared writer of client requests. Each method starts a packet with its own type code, writes its
 * fields in a fixed order and enqueues the packet through PacketWriter.send. Several methods also
 * update screen state, such as Settings.waiting or a loading indicator. Values are narrowed by
 * casts, so only the low bits of wide arguments reach the wire.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.Settings;

import java.io.IOException;

public final class RequestWriter extends PacketWriter {
   private static RequestWriter instance = null;

   /**
    * Created on first call and reused afterwards, so every caller shares one packet field.
    */
   public static RequestWriter getInstance() {
      if(instance == null) {
         instance = new RequestWriter();
      }

      return instance;
   }

   /**
    * a goes out as a two-byte short and b as one byte, so b = 300 is sent as 44.
    */
   public final void sendPair(int a, int b) {
      this.startPacket((byte)-24);

      try {
         this.packet.getOutput().writeShort((short)a);
         this.packet.getOutput().writeByte((byte)b);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   /**
    * Layout is a as a short, followed by the low byte of each of b through f.
    */
   public final void moveItem(int a, int b, int c, int d, int e, int f) {
      this.startPacket((byte)-71);

      try {
         this.packet.getOutput().writeShort((short)a);
         this.packet.getOutput().writeByte((byte)b);
         this.packet.getOutput().writeByte((byte)c);
         this.packet.getOutput().writeByte((byte)d);
         this.packet.getOutput().writeByte((byte)e);
         this.packet.getOutput().writeByte((byte)f);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      this.send();
   }

   public final void sendUnitMove(MapSprite unit) {
      this.startPacket((byte)-74);

      try {
         this.packet.getOutput().writeShort(unit.spriteId);
         // positions are sent in 24-pixel cells
         this.packet.getOutput().writeByte((byte)(unit.posX / 24));
         // For example, posY 100 becomes cell 4, because integer division drops the remainder.
         this.packet.getOutput().writeByte((byte)(unit.posY / 24));
         this.packet.getOutput().writeByte((byte)unit.kind);
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.send();
   }

   /**
    * The type byte tells the receiver whether an int follows the name; only type 1 carries value.
    */
   public final void sendNamedValue(String name, int value, int type) {
      this.startPacket((byte)-75);

      try {
         this.packet.getOutput().writeByte((byte)type);
         this.packet.getOutput().writeUTF(name);
         if(type == 1) {
            this.packet.getOutput().writeInt(value);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.send();
   }

   public final void sendShortAction(short sh) {
      this.startPacket((byte)-14);
      this.writeShort2(sh);
      this.send();
      // The confirmation is shown right after the request is queued, before any reply arrives.
      CanvasAvatar.showMessage(Text.requestSent);
      Settings.waiting = false;
   }

   public final void sendTiles(short[] shArr, int end) {
      this.startPacket((byte)-46);

      try {
         // Layout is a zero short, the element count, one low byte per element, and then another
         // zero short.
         this.packet.getOutput().writeShort(0);
         this.packet.getOutput().writeShort((short)shArr.length);

         for(int i = 0; i < shArr.length; ++i) {
            this.packet.getOutput().writeByte((byte)shArr[i]);
         }

         this.packet.getOutput().writeShort(0);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   public final void sendEmpty1() {
      this.startPacket((byte)-15);
      this.send();
      Settings.waiting = false;
   }

   public final void sendUnitState(MapSprite unit) {
      this.startPacket((byte)-66);

      try {
         this.packet.getOutput().writeShort(unit.spriteId);
         this.packet.getOutput().writeByte((byte)(unit.posX / 24));
         this.packet.getOutput().writeByte((byte)(unit.posY / 24));
         // Same header as sendUnitMove, but it ends with the layer field instead of kind.
         this.packet.getOutput().writeByte(unit.layer);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.send();
   }

   public final void sendShortCode80(short sh) {
      this.startPacket((byte)-80);
      this.writeShort2(sh);
      this.send();
   }

   public final void sendEmpty2() {
      this.startPacket((byte)-16);
      this.send();
      Settings.waiting = false;
   }

   public final void sendShortCode84(short sh) {
      this.startPacket((byte)-84);
      // Goes out as a single byte holding the low eight bits of sh.
      this.writeByte2(sh);
      this.send();
   }

   public final void sendIntCode57(int value) {
      // Sent only when GameMidlet.retryLimit is 9 or 11; otherwise the call does nothing.
      if(GameMidlet.retryLimit == 9 || GameMidlet.retryLimit == 11) {
         this.startPacket((byte)57);
         this.writeByte2(value);
         this.send();
      }

   }

   public final void sendEmpty3() {
      this.startPacket((byte)-37);
      this.send();
      Settings.waiting = false;
   }

   public final void requestVisit(int value) {
      // The loading indicator is shown before the request is queued.
      CanvasAvatar.showLoading();
      this.startPacket((byte)-65);
      this.writeInt2(value);
      this.send();
   }

   public final void sendEmpty4() {
      this.startPacket((byte)-40);
      this.send();
   }

   public final void sendIntCode67(int value) {
      this.startPacket((byte)-67);
      this.writeByte2(value);
      this.send();
   }

   public final void sendEmpty5() {
      this.startPacket((byte)-41);
      this.send();
   }

   public final void sendIntCode69(int value) {
      this.startPacket((byte)-69);
      this.writeInt2(value);
      this.send();
   }

   public final void sendIntCode70(int value) {
      this.startPacket((byte)-70);
      this.writeInt2(value);
      this.send();
   }

   public final void sendIntCode104(int value) {
      this.startPacket((byte)-104);
      this.writeInt2(value);
      this.send();
   }
}
