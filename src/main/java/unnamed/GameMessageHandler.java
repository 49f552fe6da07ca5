/*
 * Handles table-game packets for a four-member team. init sets TeamScreen, Map and ConfigData for
 * this mode, stores the object from HandScreen.resetMemberFlags() in RoomPacketHandler.room, and
 * links this handler as RoomPacketHandler.instance.next. handlePacket reads a table id and member
 * id from each packet and drops it unless TeamScreen.isAt matches. It then reads the fields for
 * that type and passes them to the HandScreen object, TeamScreen or ServerSender, so reads must
 * follow the packet's field order exactly.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import screen.MovingPoint;

public final class GameMessageHandler implements PacketHandler2 {
    /**
     * Single instance, linked into the chain by init.
     */
    private static GameMessageHandler instance = new GameMessageHandler();

    /**
     * Must run before these packets arrive, or the chain never reaches this handler.
     */
    public static void init() {
        TeamScreen.maxMembers = 4;
        Map.mode = 1;
        ConfigData.selected = Text.boardNamesA[0];
        RoomPacketHandler.room = HandScreen.resetMemberFlags();
        RoomPacketHandler.instance.next = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            // Both bytes are consumed for every type, so each case reads from the third field on.
            byte tableId = packet.getInput().readByte();
            byte memberId = packet.getInput().readByte();
            if (!TeamScreen.isAt(tableId, memberId)) {
                return;
            }
            switch (packet.type) {
                // Deal: a target seat, 13 fixed tile bytes, then a chair id. After the turn starts
                // it replies with ServerSender's op 53.
                case 20: {
                    byte targetSeat = packet.getInput().readByte();
                    Vector hand = new Vector();
                    int slot = 0;
                    while (slot < 13) {
                        hand.addElement(new MovingPoint(packet.getInput().readByte()));
                        slot++;
                    }
                    int chairId = packet.getInput().readInt();
                    CanvasAvatar.closeDialog();
                    TeamScreen.clearReady();
                    HandScreen.resetMemberFlags().startTurn(chairId, targetSeat, hand);
                    ServerSender.getInstance().sendOpFiftyThree();
                    return;
                }
                case 21: {
                    // Play: a point, a length byte and that many tile bytes, then the opponent's
                    // point. A negative length throws NegativeArraySizeException, which the outer
                    // catch takes.
                    int myPoint = packet.getInput().readInt();
                    byte count = packet.getInput().readByte();
                    byte[] board = new byte[count];
                    int slot = 0;
                    while (slot < count) {
                        board[slot] = packet.getInput().readByte();
                        slot++;
                    }
                    int oppPoint = packet.getInput().readInt();
                    HandScreen.waiting = true;
                    HandScreen.resetMemberFlags().playTiles(myPoint, board, oppPoint);
                    TeamScreen.instance.applySeats();
                    return;
                }
                case 49: {
                    int playerId = packet.getInput().readInt();
                    int matchId = packet.getInput().readInt();
                    boolean isMine = packet.getInput().readBoolean();
                    HandScreen.resetMemberFlags().beginRound(playerId, matchId, isMine);
                    return;
                }
                case 50: {
                    // The game restarts before the optional trailer is read, so a bad trailer
                    // still leaves it restarted; the trailer is read only while bytes remain.
                    HandScreen.resetMemberFlags().active = false;
                    HandScreen.resetMemberFlags();
                    HandScreen.startGame();
                    if (packet.getInput().available() > 0) {
                        int loserId = packet.getInput().readInt();
                        byte extraLen = packet.getInput().readByte();
                        byte[] extraCardInfo = new byte[extraLen];
                        int slot = 0;
                        while (slot < extraLen) {
                            extraCardInfo[slot] = packet.getInput().readByte();
                            slot++;
                        }
                        HandScreen.resetMemberFlags().showTiles(loserId, extraCardInfo);
                    }
                    return;
                }
                case 51: {
                    int playerId = packet.getInput().readInt();
                    byte win = packet.getInput().readByte();
                    int matchId = packet.getInput().readInt();
                    int board = packet.getInput().readInt();
                    HandScreen.resetMemberFlags();
                    HandScreen.applyHit(playerId, win, matchId, board);
                    return;
                }
                case 53: {
                    int loserId = packet.getInput().readInt();
                    int slot = 0;
                    byte[] cardValues = new byte[13];
                    // A short packet leaves cardValues null: the game still restarts and the lose
                    // bubble shows, but no tiles are revealed.
                    try {
                        while (slot < 13) {
                            cardValues[slot] = packet.getInput().readByte();
                            slot++;
                        }
                    } catch (Exception e) {
                        cardValues = null;
                    }
                    CanvasAvatar.closeDialog();
                    HandScreen.resetMemberFlags();
                    HandScreen.startGame();
                    if (cardValues != null) {
                        HandScreen.resetMemberFlags().showTiles(loserId, cardValues);
                    }
                    TeamScreen.showBubble(loserId, Text.lose);
                    return;
                }
                case 54: {
                    String message = packet.getInput().readUTF();
                    HandScreen.resetMemberFlags().startMessage(message);
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
