package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.GameState;

/**
 * Handles update packets that drive GameState's six moving sprites, its result and its popups.
 */
public final class UpdatePacketHandler implements PacketHandler2 {
   public static UpdatePacketHandler instance;

   @Override
   public final void handlePacket(Packet packet) {
      try {
         int index;
         MovingSprite[] sprites;
         switch(packet.type) {
         case 1:
            // Type 1 has three layouts. A leading 0 creates six sprites with positions. Otherwise
            // a boolean follows: true adds step lists to the sprites GameState already holds,
            // false creates six sprites with their steps at once.
            if (packet.getInput().readByte() == 0) {
               sprites = new MovingSprite[6];

               for(index = 0; index < 6; ++index) {
                  sprites[index] = new MovingSprite(this);
                  sprites[index].label2 = 0;
                  sprites[index].id = packet.getInput().readByte();
                  sprites[index].groupId = packet.getInput().readByte();
                  sprites[index].startX = packet.getInput().readShort();
                  sprites[index].startY = packet.getInput().readShort();
               }

               short duration = packet.getInput().readShort();
               GameState.getInstance().setupSprites(sprites, duration, false, true);
            } else if (packet.getInput().readBoolean()) {
               // steps for the sprites already on the track
               for(index = 0; index < 6; ++index) {
                  // The count is a signed byte; a negative value makes the array allocation throw,
                  // and the catch leaves the earlier sprites already updated.
                  byte stepCount = packet.getInput().readByte();
                  GameState.getInstance().sprites[index].stepDurations = new short[stepCount];
                  GameState.getInstance().sprites[index].stepValues = new short[stepCount];

                  for(int step = 0; step < stepCount; ++step) {
                     GameState.getInstance().sprites[index].stepDurations[step] = packet.getInput().readShort();
                     GameState.getInstance().sprites[index].stepValues[step] = packet.getInput().readShort();
                     short[] durations = GameState.getInstance().sprites[index].stepDurations;
                  }
               }

               short duration = packet.getInput().readShort();
               GameState.getInstance().timeLimit = packet.getInput().readShort();
               // startTime is taken when this packet is handled, so timeLimit counts from arrival.
               GameState.getInstance().startTime = System.currentTimeMillis();
               GameState.getInstance().setupSprites((MovingSprite[])null, duration, true, false);
            } else {
               sprites = new MovingSprite[6];

               for(index = 0; index < 6; ++index) {
                  sprites[index] = new MovingSprite(this);
                  sprites[index].label2 = 0;
                  sprites[index].id = packet.getInput().readByte();
                  // This layout reads no groupId or startY, so those fields keep their defaults.
                  sprites[index].startX = packet.getInput().readShort();
                  byte stepCount = packet.getInput().readByte();
                  sprites[index].stepDurations = new short[stepCount];
                  sprites[index].stepValues = new short[stepCount];

                  for(int step = 0; step < stepCount; ++step) {
                     sprites[index].stepDurations[step] = packet.getInput().readShort();
                     sprites[index].stepValues[step] = packet.getInput().readShort();
                     short[] durations = sprites[index].stepDurations;
                  }
               }

               short duration = packet.getInput().readShort();
               GameState.getInstance().timeLimit = packet.getInput().readShort();
               GameState.getInstance().startTime = System.currentTimeMillis();
               GameState.getInstance().setupSprites(sprites, duration, false, false);
            }
            break;
         case 2:
            short id = packet.getInput().readShort();
            String name = packet.getInput().readUTF();
            short iconId = packet.getInput().readShort();
            byte level = packet.getInput().readByte();
            byte group = packet.getInput().readByte();
            byte slot = packet.getInput().readByte();
            GameState.getInstance().setPlayerInfo(id, name, iconId, level, group, slot);
            break;
         case 5:
            byte target = packet.getInput().readByte();
            int label = packet.getInput().readInt();

            for(int i = 0; i < GameState.getInstance().sprites.length; ++i) {
               // Only the first sprite whose targetIndex2 matches gets the label; if none matches,
               // selectedIndex is unchanged.
               if (target == GameState.getInstance().sprites[i].targetIndex2) {
                  GameState.getInstance().sprites[i].label2 = label;
                  GameState.getInstance().selectedIndex = (byte)i;
                  break;
               }
            }

            CanvasAvatar.endWait();
            break;
         case 8:
            byte count = packet.getInput().readByte();
            short[] icons = new short[count];
            String[] labels = new String[count];

            for(int i = 0; i < count; ++i) {
               icons[i] = packet.getInput().readShort();
               labels[i] = packet.getInput().readUTF();
            }

            // An empty list ends the wait without opening a popup.
            if (count > 0) {
               CanvasAvatar.popup = new ScrollMenu3(this, icons, labels);
            } else {
               CanvasAvatar.endWait();
            }
            break;
         case 9:
            String message = packet.getInput().readUTF();
            GameState.getInstance().showMessage(message);
            break;
         case 10:
            GameState.getInstance().result = new ResultInfo();
            GameState.getInstance().result.kind = packet.getInput().readByte();
            GameState.getInstance().result.text = packet.getInput().readUTF();
            GameState.getInstance().result.level = packet.getInput().readByte();
            GameState.getInstance().result.score = packet.getInput().readInt();
            GameState.getInstance().result.money = packet.getInput().readInt();
            GameState.getInstance().result.exp = packet.getInput().readInt();
            GameState.getInstance().result.total = packet.getInput().readInt();
         // Type 10 falls through to the empty default, so storing the result is all it does. Types
         // 3, 4, 6 and 7 are ignored.
         case 3:
         case 4:
         case 6:
         case 7:
         default:
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
