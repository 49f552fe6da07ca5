/*
 * Loads graphics data sent by the server into SpriteTable. Five types pass their whole remaining
 * payload as a byte array to a loader. Type -14 adds one positioned item with a data block, and
 * -11 builds a layout from two point lists around a block of dimension shorts. register installs
 * the singleton as ServerMessageHandler2's active handler. Other types are ignored, and errors are
 * printed.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.SpriteTable;

import java.util.Vector;

public final class ScreenPacketHandler extends PacketWriter implements PacketHandler2 {
   private static ScreenPacketHandler instance = new ScreenPacketHandler();

   public static void register() {
      ServerMessageHandler2.getInstance().state = instance;
   }

   @Override
   public final void handlePacket(Packet packet) {
      try {
         byte[] bytes;
         switch(packet.type) {
         case -41:
            // The buffer is sized to whatever is still unread in the packet.
            bytes = new byte[packet.getInput().available()];
            packet.getInput().read(bytes);
            SpriteTable.loadSprites(bytes);
            break;
         case -40:
            bytes = new byte[packet.getInput().available()];
            packet.getInput().read(bytes);
            SpriteTable.loadTiles(bytes);
            break;
         case -37:
            bytes = new byte[packet.getInput().available()];
            packet.getInput().read(bytes);
            SpriteTable.loadEffects(bytes);
            break;
         case -16:
            bytes = new byte[packet.getInput().available()];
            packet.getInput().read(bytes);
            SpriteTable.loadFrames(bytes);
            break;
         case -15:
            bytes = new byte[packet.getInput().available()];
            packet.getInput().read(bytes);
            SpriteTable.loadPalette(bytes);
            break;
         case -14:
            ScreenItem item = new ScreenItem();
            item.x = packet.getInput().readShort();
            item.y = packet.getInput().readShort();
            // Read as unsigned, so the block can hold up to 65535 bytes.
            int count = packet.getInput().readUnsignedShort();
            item.data = new byte[count];

            for(int i = 0; i < count; ++i) {
               item.data[i] = packet.getInput().readByte();
            }

            // the trailing short is optional
            item.extra = -1;
            // Needs at least two unread bytes; with one or none, extra stays -1.
            if(packet.getInput().available() >= 2) {
               item.extra = packet.getInput().readShort();
            }

            SpriteTable.addItem(item);
            break;
         case -11:
            Vector items = new Vector();
            // First point list: a signed count byte, then an x, y short pair per point. A count
            // above 127 reads as negative and yields no points.
            byte n1 = packet.getInput().readByte();

            int i;
            for(i = 0; i < n1; ++i) {
               ScreenItem first = new ScreenItem();
               first.x = packet.getInput().readShort();
               first.y = packet.getInput().readShort();
               items.addElement(first);
            }

            // Five shorts in fixed order sit between the two point lists.
            short width = packet.getInput().readShort();
            short height = packet.getInput().readShort();
            short originX = packet.getInput().readShort();
            short originY = packet.getInput().readShort();
            short scale = packet.getInput().readShort();

            byte n2;
            // The second list uses the same pair format and is appended to the same vector, so
            // SpriteTable gets both lists together with no marker between them.
            for(n2 = packet.getInput().readByte(), i = 0; i < n2; ++i) {
               ScreenItem second = new ScreenItem();
               second.x = packet.getInput().readShort();
               second.y = packet.getInput().readShort();
               items.addElement(second);
            }

            // A trailing int is read and dropped.
            packet.getInput().readInt();
            SpriteTable.setLayout(items, width, height, originX, originY, scale);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
