/*
 * Decodes farm, map and room packets from the server into calls on FarmScreen, PacketHandler3 and
 * ServerMessageHandler2. enterReceiveMode installs the one shared instance as
 * ServerMessageHandler2's state, which GameFlow.changeState does on entering mode 11. Each case
 * decoded here reads all its fields in wire order before handing them on. A read that throws, such
 * as on a truncated packet, is therefore caught with nothing from that packet applied. Types
 * without a case are ignored.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

public final class PacketReceiver extends PacketWriter implements PacketHandler2 {
    /**
     * Created eagerly and shared by every call to enterReceiveMode.
     */
    private static PacketReceiver instance = new PacketReceiver();

    public static void enterReceiveMode() {
        ServerMessageHandler2.getInstance().state = instance;
    }

    // Decode server packets into local data
    @Override
    public final void handlePacket(Packet input) {
        int textIndex = 0;

        try {
            switch(input.type) {
                case -75:
                    // The int read here is kept in ReceiveIntAction and sent back with the entered
                    // text when the dialog is confirmed.
                    int value = input.getInput().readInt();
                    screen.MessageDialog dialog = CanvasAvatar.inputDialog;
                    String prompt = Text.enterValuePrompt;
                    ReceiveIntAction action = new ReceiveIntAction(this, value);
                    FarmScreen farmView = FarmScreen.instance;
                    
                    dialog.showConfirm(prompt, action, 0);
                    break;
                default:
                    break;
                case -73:
                    short mapId = input.getInput().readShort();
                    int mapLength = input.getInput().readInt();
                    // A negative length, or one larger than the bytes left, drops the map. For
                    // example, length 500 with 300 bytes remaining breaks out without saving.
                    if (mapLength < 0 || mapLength > input.getInput().available()) {
                        break;
                    }
                    byte[] mapBuffer = new byte[mapLength];
                    input.getInput().read(mapBuffer);
                    FarmScreen.getInstance().saveTileMap(mapBuffer, mapId);
                    break;
                case -67:
                    byte status = input.getInput().readByte();
                    Vector entries = null;
                    short count = 0;
                    byte itemCode = -1;

                    // A non-zero status carries a list of (userId, homeSlot) pairs, while status 0
                    // carries a count and an item code. The side not sent keeps its default of
                    // null, or 0 and -1.
                    if (status != 0) {
                        entries = new Vector();

                        short entryCount = input.getInput().readShort();
                        for (int i = 0; i < entryCount; i++) {
                            PlayerEntry player = new PlayerEntry();
                            player.userId = input.getInput().readInt();
                            player.homeSlot = input.getInput().readByte();
                            entries.addElement(player);
                        }
                    } else {
                        count = input.getInput().readShort();
                        itemCode = input.getInput().readByte();
                    }

                    FarmScreen.getInstance().onServerReply(status, itemCode, count, entries);
                    break;
                case -66:
                    // removeItem gets a new sprite holding only the id and the raw position bytes,
                    // which are not scaled by 24 as in the map load below.
                    MapSprite obsolete = new MapSprite();
                    obsolete.spriteId = input.getInput().readShort();
                    obsolete.posX = input.getInput().readByte();
                    obsolete.posY = input.getInput().readByte();

                    FarmScreen.getInstance().removeItem(obsolete);
                    break;
                case -65:
                    byte mode = input.getInput().readByte();
                    int flagValue = input.getInput().readInt();
                    short tileCount = input.getInput().readShort();
                    // A negative tile count throws when the array is created and the catch below
                    // absorbs it; each tile arrives as one signed byte widened to short.
                    short[] tiles = new short[tileCount];

                    for (int i = 0; i < tileCount; i++) {
                        tiles[i] = input.getInput().readByte();
                    }

                    byte stateCode = input.getInput().readByte();
                    Vector spriteList = new Vector();

                    short spriteCount = input.getInput().readShort();
                    for (int i = 0; i < spriteCount; i++) {
                        MapSprite sprite = new MapSprite();
                        sprite.spriteId = input.getInput().readShort();
                        // Positions arrive as cell numbers and are scaled by 24 into both the
                        // current and origin coordinates, so cell (3, 5) becomes (72, 120).
                        sprite.posX = sprite.originX = input.getInput().readByte() * 24;
                        sprite.posY = sprite.originY = input.getInput().readByte() * 24;
                        sprite.layer = input.getInput().readByte();
                        spriteList.addElement(sprite);
                    }

                    Vector objectList = ServerMessageHandler2.readObjectList(input);

                    // PacketHandler3 is registered before loadMap, the same handler
                    // GameFlow.changeState registers on entering mode 9.
                    PacketHandler3.register();
                    FarmScreen.getInstance().loadMap(mode, flagValue, tiles, stateCode, spriteList, objectList);
                    break;
                case -46:
                    short nameKey = input.getInput().readShort();
                    String nameValue = input.getInput().readUTF();

                    FarmScreen.getInstance().onTrade(nameKey, nameValue);
                    break;
                case -43:
                    short labelCount = input.getInput().readShort();
                    LabelInfo[] labels = new LabelInfo[labelCount];

                    // textIndex starts at 0 above; each label reads its text, then x, then y, and
                    // a negative count throws at the array creation.
                    for (; textIndex < labelCount; textIndex++) {
                        labels[textIndex] = new LabelInfo();
                        labels[textIndex].text = input.getInput().readUTF();
                        labels[textIndex].posX = input.getInput().readInt();
                        labels[textIndex].posY = input.getInput().readInt();
                    }

                    FarmScreen.getInstance().setBlockTypes(labels);
                    break;
                case 51:
                    PacketHandler3.readRoomData(input);
                    break;
                case 76:
                    ServerMessageHandler2.readBattleStart(input);
                    break;
                case 77:
                    ServerMessageHandler2.readChatText(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
