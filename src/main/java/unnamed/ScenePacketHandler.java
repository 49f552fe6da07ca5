/*
 * Handles scene packets for a four-member team room and forwards the decoded values to the
 * `GameRoom` singleton. `init` sets the shared room configuration and chains this handler after
 * the room handler. Every packet starts with two area bytes, and the body is read only when
 * `TeamScreen.isAt` matches them. Variable-length sections are parsed into grids prefilled with
 * -1, with -1 bytes in the stream as row separators. Most cases call `CanvasAvatar.endWait()`
 * before updating the room, so a pending wait indicator is cleared. Read errors, such as a
 * truncated packet, are caught and printed.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.MovingPoint;

import java.util.Vector;

public final class ScenePacketHandler implements PacketHandler2 {
   private static ScenePacketHandler instance = new ScenePacketHandler();

   /**
    * This must run before room packets arrive so that `RoomPacketHandler` passes packets on to
    * this handler.
    */
   public static void init() {
      TeamScreen.maxMembers = 4;
      Map.mode = 1;
      ConfigData.selected = Text.boardNamesA[1];
      RoomPacketHandler.room = GameRoom.getInstance();
      RoomPacketHandler.instance.next = instance;
   }

   @Override
   public final void handlePacket(Packet packet) {
      try {
         byte areaX = packet.getInput().readByte();
         byte areaY = packet.getInput().readByte();
         // When the area does not match, the body is left unread and the packet is ignored.
         if (TeamScreen.isAt(areaX, areaY)) {
            switch(packet.type) {
            case 20: {
               byte mode = packet.getInput().readByte();
               Vector points = new Vector();

               // The point count is fixed at 9 bytes, each wrapped as a `MovingPoint`.
               for(int i = 0; i < 9; ++i) {
                  byte pointValue = packet.getInput().readByte();
                  points.addElement(new MovingPoint(pointValue));
               }

               int firstValue = packet.getInput().readInt();
               int secondValue = packet.getInput().readInt();
               CanvasAvatar.endWait();
               TeamScreen.instance.reset();
               GameRoom.getInstance().setPoints(mode, points, firstValue, secondValue);
               break;
            }
            case 21: {
               int firstValue = packet.getInput().readInt();
               int secondValue = packet.getInput().readInt();
               byte kind = packet.getInput().readByte();
               int extra;
               // The extra byte is present only when `kind` is not -1; otherwise 0 is passed.
               if (kind != -1) {
                  extra = packet.getInput().readByte();
               } else {
                  extra = 0;
               }

               CanvasAvatar.endWait();
               GameRoom.getInstance().applyMove(firstValue, secondValue, kind, (byte)extra);
               break;
            }
            case 49: {
               int firstValue = packet.getInput().readInt();
               int secondValue = packet.getInput().readInt();
               GameRoom.getInstance().updateValues(firstValue, secondValue);
               break;
            }
            case 51: {
               // Four ids, then four values, are read first so the grid bytes that follow start at
               // the right offset.
               int[] ids = new int[4];

               for(int i = 0; i < 4; ++i) {
                  ids[i] = packet.getInput().readInt();
               }

               int[] values = new int[4];

               for(int i = 0; i < 4; ++i) {
                  values[i] = packet.getInput().readInt();
               }

               int[][] grid = new int[4][];

               for(int i = 0; i < 4; ++i) {
                  grid[i] = new int[11];
               }

               for(int i = 0; i < 4; ++i) {
                  for(int j = 0; j < 11; ++j) {
                     grid[i][j] = -1;
                  }
               }

               int column = 0;
               int row = 0;

               // rows are separated by -1
               while(packet.getInput().available() > 0) {
                  // Example: bytes 5, 7, -1, 9 give row 0 = [5, 7, -1, …] and row 1 = [9, -1, …].
                  // The row index stops at 3 and the column at 10, so extra bytes overwrite the
                  // last cell.
                  byte cell = packet.getInput().readByte();
                  if (cell == -1) {
                     if (row < 3) {
                        ++row;
                     }

                     column = 0;
                  } else {
                     grid[row][column] = cell;
                     if (column < 10) {
                        ++column;
                     }
                  }
               }

               CanvasAvatar.endWait();
               GameRoom.getInstance().setGrid(values, grid);
               break;
            }
            case 62: {
               byte kind = packet.getInput().readByte();
               int firstValue = packet.getInput().readInt();
               int secondValue = packet.getInput().readInt();
               int thirdValue = packet.getInput().readInt();
               int[][] cells = new int[4][];
               int[][] slots = new int[4][];

               for(int i = 0; i < 4; ++i) {
                  cells[i] = new int[4];
                  slots[i] = new int[3];
               }

               for(int i = 0; i < 4; ++i) {
                  for(int j = 0; j < 4; ++j) {
                     cells[i][j] = -1;
                     if (j < 3) {
                        slots[i][j] = -1;
                     }
                  }
               }

               // Each member has up to 3 slot bytes. A -1 or -2 ends that member's slots early and
               // the next member begins. The following byte is then read as the next member's
               // first slot.
               for(int i = 0; i < 4; ++i) {
                  for(int j = 0; j < 3; ++j) {
                     byte slot = packet.getInput().readByte();
                     if (slot == -2 || slot == -1) {
                        break;
                     }

                     slots[i][j] = slot;
                  }
               }

               int column = 0;
               int row = 0;

               while(packet.getInput().available() > 0) {
                  byte cell = packet.getInput().readByte();
                  // Unlike case 51, a -1 only moves to the next row while the row is below 3. On
                  // the last row, -1 is stored as a cell value. Columns stop at index 3.
                  if (row < 3 && cell == -1) {
                     ++row;
                     column = 0;
                  } else {
                     cells[row][column] = cell;
                     if (column < 3) {
                        ++column;
                     }
                  }
               }

               GameRoom.getInstance().setBoardState(kind, firstValue, secondValue, cells, slots, thirdValue);
               break;
            }
            case 63: {
               byte slot = packet.getInput().readByte();
               CanvasAvatar.endWait();
               GameRoom.getInstance().selectSlot(slot);
               break;
            }
            case 64: {
               int value = packet.getInput().readInt();
               boolean success = packet.getInput().readBoolean();
               int extra = 0;
               // The extra byte is on the wire only when `success` is true.
               if (success) {
                  extra = packet.getInput().readByte();
               }

               byte kind = packet.getInput().readByte();
               CanvasAvatar.endWait();
               GameRoom.getInstance().showOutcome(success, extra, value, kind);
               break;
            }
            case 65: {
               int value = packet.getInput().readInt();
               boolean hasData = packet.getInput().readBoolean();
               boolean flag = packet.getInput().readBoolean();
               int[] totals = new int[4];
               int[] entries = new int[12];
               // Without data, `entries` keeps Java's default of 0 in every slot rather than -1.
               if (hasData) {
                  int count = 0;

                  for(int i = 0; i < 4; ++i) {
                     totals[i] = packet.getInput().readInt();
                  }

                  for(int i = 0; i < 12; ++i) {
                     entries[i] = -1;
                  }

                  // At most 12 entry bytes are read; anything left in the packet is not consumed.
                  while(packet.getInput().available() > 0 && count < entries.length) {
                     entries[count] = packet.getInput().readByte();
                     ++count;
                  }
               }

               CanvasAvatar.endWait();
               GameRoom.getInstance().showSummary(hasData, entries, flag, value);
               break;
            }
            case 67: {
               boolean ready = packet.getInput().readBoolean();
               // The slot byte follows only when `ready` is true; otherwise -1 is passed.
               byte slot = -1;
               if (ready) {
                  slot = packet.getInput().readByte();
               }

               CanvasAvatar.endWait();
               GameRoom.getInstance().setReady(ready, slot);
               break;
            }
            case 68: {
               byte phase = packet.getInput().readByte();
               CanvasAvatar.endWait();
               GameRoom.getInstance().setPhase(phase);
               break;
            }
            case 69: {
               int playerId = packet.getInput().readInt();
               int[] values = new int[4];

               // The four ints are read so the stream is consumed. Only the player id is passed
               // on.
               for(int i = 0; i < 4; ++i) {
                  values[i] = packet.getInput().readInt();
               }

               GameRoom.getInstance().removeMember(playerId);
               break;
            }
            case 70:
               packet.getInput().readInt();
               GameRoom.getInstance().refresh();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
