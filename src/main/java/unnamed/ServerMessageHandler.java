/*
 * Decodes server packets and applies them to the farm screen and player data. handlePacket
 * switches on the packet type and reads each field in the order the server wrote it, so every read
 * in a case must match the server's layout. Farm snapshots go through readFarm, which uses
 * readSlotState and readMonsterState; types 78 and 79 reuse those readers for single updates.
 * Several types work in two steps: a flag-0 packet carries a question or message, and a nonzero
 * flag carries the result that deducts a price and refreshes the view.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.Board;
import screen.FarmScreen;
import screen.GameData;

import java.io.IOException;
import java.util.Vector;

public final class ServerMessageHandler implements PacketHandler2 {
   /**
    * A single handler is kept here so repeated install calls reattach the same object instead of
    * creating new ones.
    */
   private static ServerMessageHandler instance;
   /**
    * Case 94 leaves this at 0: its question (flag 0) and the answer that charges (flag 1) both
    * come as 94, so none may be skipped.
    */
   private int promptState = 0;

   /**
    * Creates the shared handler on the first call and assigns it to the state field of
    * ServerMessageHandler2's instance; later calls assign the same object again.
    */
   public static void install() {
      if (instance == null) {
         instance = new ServerMessageHandler();
      }

      ServerMessageHandler2.getInstance().state = instance;
   }

   /**
    * Reads a monster's state in a fixed order: an int elapsed, a health byte, sprite style, idle
    * ticks, then three booleans. Each value replaces the stored one, but health is first compared
    * with the old value for damage text, and the item slot flags are compared so an emptied slot
    * can show an icon.
    */
   private static void readMonsterState(Monster monster, Packet packet) throws IOException {
      monster.elapsed = packet.getInput().readInt();
      byte health = packet.getInput().readByte();
      // This must run before healthPercent is overwritten, because it needs both values, for
      // example the old 80 and the new 65.
      FarmScreen.showDamageText(monster.healthPercent, health, null, monster);
      monster.healthPercent = health;
      monster.spriteStyle = packet.getInput().readByte();
      monster.idleTicks = packet.getInput().readByte();
      monster.recruitable = packet.getInput().readBoolean();
      boolean firstSlot = packet.getInput().readBoolean();
      boolean secondSlot = packet.getInput().readBoolean();
      // Offset of the icon to show for a slot that was just emptied
      int iconOffset = -1;
      if (!firstSlot && monster.itemSlots[0]) {
         iconOffset = 0;
      }

      // This is checked after the first slot, so when both slots empty in one update only the
      // second slot's icon shows, at offset uiScale*13, for example 26 when uiScale is 2.
      if (!secondSlot && monster.itemSlots[1]) {
         iconOffset = Stage.uiScale * 13;
      }

      // An offset of -1 means neither slot went from filled to empty, so nothing floats. Otherwise
      // a 9x13 icon, scaled by uiScale, is shown at the monster's position, shifted up by its
      // delay.
      if (iconOffset >= 0) {
         CanvasAvatar.showFloatingImage(0, monster.posX, monster.posY - monster.delay, -1, GameUtil.cropBitmap(0, iconOffset, Stage.uiScale * 9, Stage.uiScale * 13, FarmScreen.iconSprite.bitmap), -1);
      }

      // The flags are stored only after the comparison above, which needs the previous values.
      monster.itemSlots[0] = firstSlot;
      monster.itemSlots[1] = secondSlot;
   }

   /**
    * Reads a plot's timed state in a fixed order: a short elapsed value, an energy byte, a
    * progress byte and three flags. startTime is elapsed times 60, so 3 becomes 180.
    */
   private static void readSlotState(TimedSlot slot, Packet packet) throws IOException {
      short elapsed = packet.getInput().readShort();
      // The damage text compares the stored value with the incoming one, so it runs before each
      // overwrite, here and again for energy.
      FarmScreen.showDamageText(slot.elapsed, elapsed, slot, null);
      slot.elapsed = elapsed;
      slot.startTime = slot.elapsed * 60;
      byte energy = packet.getInput().readByte();
      FarmScreen.showDamageText(slot.energyPercent, energy, slot, null);
      slot.energyPercent = energy;
      slot.progressPercent = packet.getInput().readByte();
      slot.hasBonus = packet.getInput().readBoolean();
      slot.hasBadge = packet.getInput().readBoolean();
      slot.hasMarker = packet.getInput().readBoolean();
   }

   /**
    * Parses a full farm snapshot and passes it to FarmScreen.loadWorld. An owner id of -1 means no
    * plot or animal data follows, and slotCount stays 0, so the later per-plot level loop reads
    * nothing. On any exception the trace is printed and loadWorld is not called.
    */
   private static void readFarm(Packet packet) {
      try {
         // This stays 0 unless the optional trailing fields are present.
         int cooldown = 0;
         int ownerId = packet.getInput().readInt();
         Vector slots = new Vector();
         Vector monsters = new Vector();
         byte slotCount;
         if (ownerId != -1) {
            slotCount = packet.getInput().readByte();

            for (int i = 0; i < slotCount; i++) {
               TimedSlot slot = new TimedSlot();
               slot.buildingId = packet.getInput().readByte();
               // A building id of -1 marks an empty plot with no state fields after it. The plot
               // is still added, so the later level loop, which indexes slots by position, finds
               // one entry for each plot.
               if (slot.buildingId == -1) {
                  slots.addElement(slot);
               } else {
                  readSlotState(slot, packet);
                  slots.addElement(slot);
               }
            }

            byte monsterCount = packet.getInput().readByte();
            // Existing entities are discarded and the zone counters reset unless the current level
            // is 24 and the snapshot's owner is the local player. In that case the entities are
            // kept so they can be reused below.
            if (Board.currentLevel != 24 || GameMidlet.gameData.id != ownerId) {
               ExitZone.createdCount = 0;
               FollowZone.createdCount = 0;
               SpawnZone.createdCount = 0;
               FarmScreen.farmEntities.removeAllElements();
            }

            for (int i = 0; i < monsterCount; i++) {
               Monster monster = null;
               byte type = packet.getInput().readByte();
               int existingCount = FarmScreen.farmEntities.size();
               // A new entity is built when not on level 24, when none exist, or when the existing
               // count differs from monsterCount. For example, with 3 kept entities and a count of
               // 3, entity i is reused and only its state is refreshed.
               if (Board.currentLevel != 24 || existingCount == 0 || existingCount != monsterCount) {
                  AnimalDef def = GameData.getAnimalDef(type);
                  if (type != -1) {
                     // def.kind from 1 to 4 chooses the entity class; the constructor receives the
                     // loop index i and the type.
                     switch (def.kind) {
                        case 1:
                           monster = new SpawnZone(i, type, (byte)0);
                           break;
                        case 2:
                           monster = new ExitZone(i, type);
                           break;
                        case 3:
                           monster = new FollowZone(i, type);
                           break;
                        case 4:
                           monster = new WanderingMonster(i, type, (byte)0);
                     }
                  }
               } else {
                  FarmScreen.findEntityByUid(i);
                  monster = (Monster)FarmScreen.farmEntities.elementAt(i);
               }

               // Type -1 is an empty animal slot: no state fields follow it, and nothing is added
               // to monsters.
               if (type != -1 && monster != null) {
                  monster.type = type;
                  readMonsterState(monster, packet);
                  monsters.addElement(monster);
               }
            }
         } else {
            slotCount = 0;
         }

         // The fields from here on are read whether or not the owner id was -1.
         byte extraHeight = packet.getInput().readByte();
         byte extraWidth = packet.getInput().readByte();
         (FarmScreen.hud = new Pet()).level = packet.getInput().readShort();
         // A fresh Pet replaces the HUD object on every snapshot and takes its level from the
         // preceding short; tickCounter is stored statically on Pet, not on that object.
         Pet.tickCounter = packet.getInput().readShort();
         FarmScreen.hud.spriteId = packet.getInput().readShort();
         FarmScreen.hud.effectCount = packet.getInput().readShort();
         // This short is read only to keep the stream aligned and is not stored.
         packet.getInput().readShort();
         FarmScreen.hud.stamp = packet.getInput().readShort();
         // The value arrives in minutes and is stored in seconds, so 5 becomes 300. lastTick
         // records when the value arrived.
         FarmScreen.hud.remainingSeconds = packet.getInput().readShort() * 60;
         FarmScreen.hud.lastTick = System.currentTimeMillis();

         // One level byte per plot, in the order the plots were read, empty plots included.
         for (int i = 0; i < slotCount; i++) {
            ((TimedSlot)slots.elementAt(i)).level = packet.getInput().readByte();
         }

         short stat = 0;
         // The stat and cooldown pair is optional and read only when bytes remain. The cooldown is
         // also converted from minutes to seconds, so 2 becomes 120.
         if (packet.getInput().available() > 0) {
            stat = packet.getInput().readShort();
            cooldown = packet.getInput().readShort() * 60;
         }

         FarmScreen.getInstance().loadWorld(ownerId, slots, monsters, extraHeight, extraWidth, stat, cooldown);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Dispatches on packet.type and ignores types it doesn't handle. Each case reads its fields in
    * server order, then updates FarmScreen, GameData or the player's data.
    */
   @Override
   public final void handlePacket(Packet packet) {
      try {
         switch (packet.type) {
            case 51: {
               // The count is a signed byte, so there are at most 127 pairs; a negative count
               // makes the array allocation throw.
               byte count = packet.getInput().readByte();
               short[] firstValues = new short[count];
               short[] secondValues = new short[count];

               for (int i = 0; i < count; i++) {
                  // Only the second value of each pair is passed on. The first is read so the
                  // stream moves past it.
                  firstValues[i] = packet.getInput().readShort();
                  secondValues[i] = packet.getInput().readShort();
               }

               // Java evaluates arguments left to right, so the first trailing int becomes the
               // third argument and the second becomes the fourth.
               GameData.loadPath(count, secondValues, packet.getInput().readInt(), packet.getInput().readInt());
               break;
            }
            case 54: {
               short blockX = packet.getInput().readShort();
               short blockY = packet.getInput().readShort();
               // The length is read unsigned, so values up to 65535 are accepted. The bytes are
               // then read one at a time.
               int length = packet.getInput().readUnsignedShort();
               byte[] data = new byte[length];

               for (int i = 0; i < length; i++) {
                  data[i] = packet.getInput().readByte();
               }

               GameData.loadBlock(blockX, blockY, data);
               break;
            }
            case 55: {
               // Every byte left in the packet is taken as the payload.
               byte[] data = new byte[packet.getInput().available()];
               packet.getInput().read(data);
               GameData.loadSceneData(data);
               break;
            }
            case 56: {
               byte[] data = new byte[packet.getInput().available()];
               packet.getInput().read(data);
               GameData.loadDataBlock(data);
               break;
            }
            case 60: {
               byte firstCount = packet.getInput().readByte();
               Vector lowRecords = new Vector();
               Vector highRecords = new Vector();

               for (int i = 0; i < firstCount; i++) {
                  IdRecord record = new IdRecord();
                  record.id = packet.getInput().readByte();
                  record.extra = packet.getInput().readShort();
                  // Records with an id above 100 go into a separate list; only records with an id
                  // of 100 or less reach loadFarm as its first list.
                  if (record.id > 100) {
                     highRecords.addElement(record);
                  } else {
                     lowRecords.addElement(record);
                  }
               }

               byte secondCount = packet.getInput().readByte();
               Vector secondRecords = new Vector();

               for (int i = 0; i < secondCount; i++) {
                  IdRecord record = new IdRecord();
                  record.id = packet.getInput().readByte();
                  record.extra = packet.getInput().readShort();
                  secondRecords.addElement(record);
               }

               // assets[1] is set outright here, while the purchase cases subtract prices from it.
               GameMidlet.gameData.assets[1] = packet.getInput().readInt();
               GameMidlet.gameData.energy = packet.getInput().readByte();
               GameMidlet.gameData.mood = packet.getInput().readByte();
               // The third and fourth lists use short ids, so each of their records takes 4 bytes,
               // against 3 in the first two lists.
               byte thirdCount = packet.getInput().readByte();
               Vector thirdRecords = new Vector();

               for (int i = 0; i < thirdCount; i++) {
                  IdRecord record = new IdRecord();
                  record.id = packet.getInput().readShort();
                  record.extra = packet.getInput().readShort();
                  thirdRecords.addElement(record);
               }

               byte fourthCount = packet.getInput().readByte();
               Vector fourthRecords = new Vector();

               for (int i = 0; i < fourthCount; i++) {
                  IdRecord record = new IdRecord();
                  record.id = packet.getInput().readShort();
                  record.extra = packet.getInput().readShort();
                  fourthRecords.addElement(record);
               }

               byte farmValue = packet.getInput().readByte();
               int farmAmount = packet.getInput().readInt();
               boolean farmFlag = packet.getInput().readBoolean();
               FarmScreen.getInstance();
               FarmScreen.loadFarm(lowRecords, secondRecords, thirdRecords, fourthRecords, farmValue, farmAmount, farmFlag);
               // In phase 0, and only when the player is not on level 24, 53 or 25, local state is
               // cleared, a position request for 25 is sent, the flags are reset and the player's
               // own plot is refreshed.
               if (GameData.phase == 0) {
                  if (Board.currentLevel != 24 && Board.currentLevel != 53 && Board.currentLevel != 25) {
                     GameData.clearState();
                     ActionSender.getInstance().sendPosition(25, 0);
                     FarmScreen.resetFlags();
                     FarmScreen.getInstance().refreshPlot(GameMidlet.gameData.id, false);
                  }
               }
               break;
            }
            case 61:
               readFarm(packet);
               break;
            // This goes to the same buyItem as case 71, but here the record carries a short id and
            // a byte extra; case 71 sends only a byte id and leaves extra at its default.
            case 62: {
               IdRecord record = new IdRecord();
               record.id = packet.getInput().readShort();
               record.extra = packet.getInput().readByte();
               int price = packet.getInput().readInt();
               byte result = packet.getInput().readByte();
               FarmScreen.getInstance();
               FarmScreen.buyItem(record, price, result);
               break;
            }
            case 63: {
               int first = packet.getInput().readInt();
               int second = packet.getInput().readInt();
               short duration = packet.getInput().readShort();
               FarmScreen.getInstance().addCooldown(first, second, duration);
               break;
            }
            case 64: {
               // The leading int is skipped; only the two bytes reach setTimerState.
               packet.getInput().readInt();
               byte first = packet.getInput().readByte();
               byte second = packet.getInput().readByte();
               FarmScreen.getInstance().setTimerState(first, second);
               break;
            }
            case 65: {
               // The leading byte is skipped. The bag count drops only when findEntity knows the
               // item and the bag holds a record for it.
               packet.getInput().readByte();
               short itemId = packet.getInput().readShort();
               if (FarmScreen.findEntity(itemId) != null) {
                  IdRecord record = IdRecord.findById(FarmScreen.bagItems, itemId);
                  if (record != null) {
                     record.extra--;
                     // A count of 0 or below removes the record; for example, extra 1 is
                     // decremented to 0 and removed.
                     if (record.extra <= 0) {
                        FarmScreen.bagItems.removeElement(record);
                     }
                  }
               }
               break;
            }
            case 66: {
               byte index = packet.getInput().readByte();
               short amount = packet.getInput().readShort();
               FarmScreen.getInstance();
               FarmScreen.harvestCrop(index, amount);
               break;
            }
            case 67: {
               FarmScreen farmScreen = FarmScreen.getInstance();
               packet.getInput().readInt();
               farmScreen.confirmLeave();
               break;
            }
            case 69:
               FarmScreen.getInstance().showMessage(packet.getInput().readUTF());
               break;
            case 70: {
               int first = packet.getInput().readInt();
               int second = packet.getInput().readInt();
               byte kind = packet.getInput().readByte();
               String text = packet.getInput().readUTF();
               FarmScreen.getInstance();
               FarmScreen.updateStat(first, second, kind, text);
               break;
            }
            case 71: {
               IdRecord record = new IdRecord();
               record.id = packet.getInput().readByte();
               int price = packet.getInput().readInt();
               byte result = packet.getInput().readByte();
               FarmScreen.getInstance();
               FarmScreen.buyItem(record, price, result);
               break;
            }
            case 72: {
               byte kind = packet.getInput().readByte();
               String text = packet.getInput().readUTF();
               FarmScreen.getInstance().showNotice(kind, text);
               break;
            }
            case 73: {
               packet.getInput().readInt();
               byte index = packet.getInput().readByte();
               int amount = packet.getInput().readInt();
               FarmScreen.getInstance();
               FarmScreen.removeAnimal(index, amount);
               break;
            }
            case 74: {
               byte index = packet.getInput().readByte();
               short amount = packet.getInput().readShort();
               FarmScreen.getInstance();
               FarmScreen.addAnimalProduct(index, amount);
               break;
            }
            case 75: {
               // The level and coins are absolute values, not deltas; a text follows and is shown
               // as a toast.
               int level = packet.getInput().readInt();
               int coins = packet.getInput().readInt();
               GameMidlet.gameData.setLevel(level);
               GameMidlet.gameData.assets[1] = coins;
               CanvasAvatar.showToast(packet.getInput().readUTF());
               break;
            }
            case 76:
               ServerMessageHandler2.readBattleStart(packet);
               break;
            case 77:
               ServerMessageHandler2.readChatText(packet);
               break;
            case 78: {
               // Outside levels 24 and 53 the update is ignored, and the rest of the packet is
               // never read.
               if (Board.currentLevel != 24 && Board.currentLevel != 53) {
                  break;
               }

               byte slotIndex = packet.getInput().readByte();
               // The slot index addresses FarmScreen.plots directly. The building id is read
               // before the shared state fields, the same order as in a snapshot.
               TimedSlot slot = (TimedSlot)FarmScreen.plots.elementAt(slotIndex);
               slot.buildingId = packet.getInput().readByte();
               readSlotState(slot, packet);
               FarmScreen.getInstance().refreshSlot(slotIndex);
               break;
            }
            case 79: {
               if (Board.currentLevel != 24 && Board.currentLevel != 53) {
                  break;
               }

               byte uid = packet.getInput().readByte();
               byte type = packet.getInput().readByte();
               // Type -1 ends the payload: no state follows and the entity is left unchanged.
               if (type != -1) {
                  Monster monster = FarmScreen.findEntityByUid(uid);
                  monster.type = type;
                  readMonsterState(monster, packet);
                  FarmScreen.getInstance();
                  FarmScreen.updateAnimals();
               }
               break;
            }
            case 80: {
               // Flag 0 is a question: the message is shown with OK and Cancel, whose callbacks
               // send opcode 80 back with mode 1 and choice 0 or 1. Any other flag is the result
               // and carries a currency byte and a price.
               if (packet.getInput().readByte() == 0) {
                  String message = packet.getInput().readUTF();
                  CanvasAvatar.inputDialog.show(message, new MenuItem(Text.okLabel, new PrimaryChoiceCallback(this, 0)), new MenuItem(Text.cancel, new PrimaryChoiceCallback(this, 1)));
                  break;
               }

               byte currency = packet.getInput().readByte();
               short price = packet.getInput().readShort();
               // Currency 0 charges assets[1] and any other value charges assets[2]. Cases 90 and
               // 94 instead choose assets[1] only for currency 1.
               if (currency == 0) {
                  GameMidlet.gameData.assets[1] -= price;
               } else {
                  GameMidlet.gameData.assets[2] -= price;
               }

               // After the charge, the player's own plot is reloaded and a rebuild is flagged.
               CanvasAvatar.pendingUpdate = 1;
               FarmScreen.getInstance().refreshPlot(GameMidlet.gameData.id, true);
               FarmScreen.needsRebuild = true;
               break;
            }
            case 81: {
               // Same flow as case 80, except the dialog callbacks reply with opcode 81.
               if (packet.getInput().readByte() == 0) {
                  String message = packet.getInput().readUTF();
                  CanvasAvatar.inputDialog.show(message, new MenuItem(Text.okLabel, new SecondaryChoiceCallback(this, 0)), new MenuItem(Text.cancel, new SecondaryChoiceCallback(this, 1)));
                  break;
               }

               byte currency = packet.getInput().readByte();
               short price = packet.getInput().readShort();
               if (currency == 0) {
                  GameMidlet.gameData.assets[1] -= price;
               } else {
                  GameMidlet.gameData.assets[2] -= price;
               }

               CanvasAvatar.pendingUpdate = 1;
               FarmScreen.getInstance().refreshPlot(GameMidlet.gameData.id, true);
               FarmScreen.needsRebuild = true;
               break;
            }
            case 82: {
               short imageId = packet.getInput().readShort();
               // The length is a signed short read before the data; a negative value makes the
               // allocation throw.
               byte[] imageData = new byte[packet.getInput().readShort()];
               packet.getInput().read(imageData);
               // Images are keyed by the id as a decimal string, so id 12 is stored under "12".
               GameData.cardImages.put("" + (int)imageId, new ImageFrame(GameUtil.decodeBitmap(imageData)));
               break;
            }
            case 83:
               // Only a true flag carries the new tick counter, and it also raises the HUD level
               // by one.
               if (packet.getInput().readBoolean()) {
                  Pet.tickCounter = packet.getInput().readShort();
                  FarmScreen.hud.level++;
               }
               break;
            case 84: {
               // Flag 0 shows the server text with code 7 for FarmScreen. Otherwise an int price
               // and a short minutes value follow.
               if (packet.getInput().readByte() == 0) {
                  CanvasAvatar.showMessage(packet.getInput().readUTF(), 7, FarmScreen.instance);
                  break;
               }

               int price = packet.getInput().readInt();
               short minutes = packet.getInput().readShort();
               // The price comes off assets[1] and appears as a negative amount at the player's
               // position. The HUD timer restarts at minutes times 60.
               GameMidlet.gameData.assets[1] -= price;
               FarmScreen.hud.remainingSeconds = minutes * 60;
               FarmScreen.hud.lastTick = System.currentTimeMillis();
               CanvasAvatar.spawnAmountEffect(-price, GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, -1);
               break;
            }
            case 85: {
               short first = packet.getInput().readShort();
               short second = packet.getInput().readShort();
               FarmScreen.getInstance();
               FarmScreen.addToStock(first, second);
               break;
            }
            case 86: {
               // The charge goes through setGold with assets[2] minus the price. The HUD timer is
               // cleared and the level rises by one.
               if (packet.getInput().readByte() == 0) {
                  CanvasAvatar.showMessage(packet.getInput().readUTF(), 8, FarmScreen.instance);
                  break;
               }

               int price = packet.getInput().readInt();
               Pet.tickCounter = packet.getInput().readShort();
               CanvasAvatar.spawnAmountEffect(-price, GameMidlet.gameData.posX, GameMidlet.gameData.posY, -1, -1);
               GameMidlet.gameData.setGold(GameMidlet.gameData.assets[2] - price);
               FarmScreen.hud.remainingSeconds = 0;
               FarmScreen.hud.level++;
               break;
            }
            case 90: {
               // Flag 0 shows a dialog whose OK and Cancel items carry codes 9 and 10 for
               // FarmScreen instead of callback objects.
               if (packet.getInput().readByte() == 0) {
                  String message = packet.getInput().readUTF();
                  CanvasAvatar.inputDialog.show(message, new MenuItem(Text.okLabel, 9, FarmScreen.instance), new MenuItem(Text.cancel, 10, FarmScreen.instance));
                  break;
               }

               byte currency = packet.getInput().readByte();
               int price = packet.getInput().readInt();
               // The slot index comes after the price; the toast text follows it.
               byte slotIndex = packet.getInput().readByte();
               if (currency == 1) {
                  GameMidlet.gameData.assets[1] -= price;
               } else {
                  GameMidlet.gameData.assets[2] -= price;
               }

               CanvasAvatar.showToast(packet.getInput().readUTF());
               ((TimedSlot)FarmScreen.plots.elementAt(slotIndex)).level++;
               // The raised plot level shows only after loadWorld is rerun with the screen's
               // stored owner, plots, entities, sizes, stat and cooldown.
               FarmScreen.getInstance().loadWorld(FarmScreen.farmOwnerId, FarmScreen.plots, FarmScreen.farmEntities, FarmScreen.extraHeight, FarmScreen.extraWidth, FarmScreen.stat, FarmScreen.cooldown);
               break;
            }
            case 91: {
               short craftId = packet.getInput().readShort();
               // An id of -1 clears the craft and has no minutes field. Any other id is stored
               // together with its cooldown, so 2 minutes becomes 120 seconds.
               if (craftId == -1) {
                  FarmScreen.stat = 0;
               } else {
                  short minutes = packet.getInput().readShort();
                  FarmScreen.stat = craftId;
                  FarmScreen.cooldown = minutes * 60;
               }

               CanvasAvatar.closeDialog();
               break;
            }
            case 92: {
               // The recipe is looked up from the current stat, and its width field is used as the
               // item id to store. An existing stored record gains one; otherwise a new record
               // starts at 1. stat then returns to 0, the same value case 91 sets for -1.
               StageData recipe = GameData.findRecipe(FarmScreen.stat);
               ItemIcon2 icon = FarmScreen.findEntity(recipe.width);
               IdRecord record = FarmScreen.findStoredItem(recipe.width);
               if (record != null) {
                  record.extra++;
               } else {
                  IdRecord newRecord = new IdRecord();
                  newRecord.id = recipe.width;
                  newRecord.extra = 1;
                  FarmScreen.storedItems.addElement(newRecord);
               }

               CanvasAvatar.spawnItemEffect(0, FarmScreen.labelCellX, FarmScreen.labelCellY, -1, 0, icon.itemId, -1);
               FarmScreen.stat = 0;
               break;
            }
            case 93: {
               // Flag 0 shows the text with code 11. Otherwise the price comes off assets[2] and
               // the cooldown drops to 0.
               if (packet.getInput().readByte() == 0) {
                  CanvasAvatar.showMessage(packet.getInput().readUTF(), 11, FarmScreen.instance);
                  break;
               }

               int price = packet.getInput().readInt();
               GameMidlet.gameData.assets[2] -= price;
               FarmScreen.cooldown = 0;
               break;
            }
            case 94:
               // Both branches leave promptState at 0, so the answer to the question is acted on
               // too.
               if (this.promptState != 1) {
                  // Flag 0 asks with codes 13 and 14. Otherwise a currency byte, a price, a new
                  // cellPixels value and a toast text follow, and loadWorld is rerun with the
                  // screen's stored values.
                  if (packet.getInput().readByte() == 0) {
                     String message = packet.getInput().readUTF();
                     CanvasAvatar.inputDialog.show(message, new MenuItem(Text.okLabel, 13, FarmScreen.instance), new MenuItem(Text.cancel, 14, FarmScreen.instance));
                  } else {
                     byte currency = packet.getInput().readByte();
                     int price = packet.getInput().readInt();
                     if (currency == 1) {
                        GameMidlet.gameData.assets[1] -= price;
                     } else {
                        GameMidlet.gameData.assets[2] -= price;
                     }

                     FarmScreen.cellPixels = packet.getInput().readInt();
                     CanvasAvatar.showToast(packet.getInput().readUTF());
                     FarmScreen.getInstance()
                        .loadWorld(
                           FarmScreen.farmOwnerId,
                           FarmScreen.plots,
                           FarmScreen.farmEntities,
                           FarmScreen.extraHeight,
                           FarmScreen.extraWidth,
                           FarmScreen.stat,
                           FarmScreen.cooldown
                        );
                  }

                  this.promptState = 0;
               }
               break;
            default:
               break;
         }
      } catch (Exception e) {
         // Errors are only printed. The remaining fields of that packet are lost, but any state
         // set before the failure stays.
         e.printStackTrace();
      }
   }
}
