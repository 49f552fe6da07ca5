/*
 * Handles packets for a two-member team game on an 8-by-8 grid and passes their contents to the
 * board returned by GameBoard.resetMemberFlags(). init sets two members and map mode 0, configures
 * the board, and links this singleton as the room packet handler's next handler. Every packet
 * begins with two bytes that TeamScreen.isAt must accept. The rest is read by packet type, and any
 * exception is caught and printed, which drops the remainder of that packet.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.AvatarMenuScreen;

import java.util.Vector;

public final class MatchPacketHandler
        implements PacketHandler2 {
    private static MatchPacketHandler INSTANCE;

    static {
        MatchPacketHandler.INSTANCE = new MatchPacketHandler();
    }

    public static void init() {
        TeamScreen.maxMembers = 2;
        Map.mode = 0;
        // The setup mode is 2 when the avatar menu has started or the game mode is 0, and 0
        // otherwise.
        ConfigData.setup((AvatarMenuScreen.started ||

                CanvasAvatar.gameMode == 0) ? 2 : 0, GameBoard.resetMemberFlags());
        RoomPacketHandler.instance.next = MatchPacketHandler.INSTANCE;
    }

    @Override
    public final void handlePacket(final Packet packet) {
        try {
            // The two leading bytes are read for every packet, accepted or not. Each case reads
            // its fields after them in stream order.
            if (TeamScreen.isAt(packet.getInput().readByte(), packet.getInput().readByte())) {
                switch (packet.type) {
                    // Two entries, each a member id and an amount. Each member's speed factor is
                    // halved, its state timer reset and its displayed value raised by the amount.
                    case 51: {
                        Vector vector = new Vector<Object>();
                        int i = 0;
                        while (i < 2) {
                            final int memberId = packet.getInput().readInt();
                            final int amount = packet.getInput().readInt();
                            final Character member = TeamScreen.findMember(memberId);
                            final Character character = member;
                            character.speedFactor /= 2;
                            member.stateTimer = 0;
                            character.setDisplayValue(character.getActiveValue() + amount);
                            // A nonzero amount spawns an effect at the member and builds a line
                            // such as label, win text, "   +15" and the unit suffix. A positive
                            // amount records the member as attacker.
                            if (amount != 0) {
                                CanvasAvatar.spawnAmountEffect(amount, member.posX, member.posY, -1, 30);
                                String s = String.valueOf(member.label) + ": ";
                                if (amount > 0) {
                                    GameBoard.resetMemberFlags().attackerId = member.id;
                                    s = String.valueOf(s) + Text.win + "   +" + amount + Text.unitSuffix;
                                } else {
                                    s = String.valueOf(s) + Text.lose + "  " + amount + Text.unitSuffix;
                                }
                                vector.addElement("  ");
                                vector.addElement(s);
                            }
                            ++i;
                        }
                        GameBoard.resetMemberFlags().startGame();
                        break;
                    }

                    // Layout: a count byte, then that many triples of cell type, z and flags
                    // stored in parallel arrays, then a result byte, then a line count followed by
                    // that many UTF strings, then two member records.
                    case 64: {
                        final byte count = packet.getInput().readByte();
                        final byte[] cellTypes = new byte[count];
                        final Point3[] tiles = new Point3[count];
                        for (int l = 0; l < count; ++l) {
                            tiles[l] = new Point3();
                            cellTypes[l] = packet.getInput().readByte();
                            tiles[l].z = packet.getInput().readByte();
                            tiles[l].flags = packet.getInput().readByte();
                        }
                        final byte result = packet.getInput().readByte();
                        final byte lineCount = packet.getInput().readByte();
                        final Vector lines = new Vector<Object>();
                        for (int k = 0; k < lineCount; ++k) {
                            lines.addElement(packet.getInput().readUTF());
                        }
                        for (int k = 0; k < 2; ++k) {
                            final Character member = TeamScreen.findMember(packet.getInput().readInt());
                            member.moveMode = packet.getInput().readByte();
                            member.maxHp = packet.getInput().readShort();
                            // Pending values are the differences from the current hp and mp,
                            // stored as shorts. For example, current 40 and new 25 give -15.
                            member.hpPending = (short) (packet.getInput().readShort() - member.hp);
                            member.mpPending = (short) (packet.getInput().readShort() - member.mp);
                            member.selected = packet.getInput().readBoolean();
                            if (member.selected) {
                                // Any selected member marks the board enraged.
                                GameBoard.resetMemberFlags().enraged = true;
                            }
                        }
                        GameBoard.resetMemberFlags().applyClear(cellTypes, tiles, result, lines);
                        break;
                    }

                    // A level id followed by 64 grid bytes, read row by row.
                    case 24: {
                        final int levelId = packet.getInput().readInt();
                        final byte[][] grid = new byte[8][];
                        for (int row = 0; row < 8; ++row) {
                            grid[row] = new byte[8];
                        }
                        for (int row = 0; row < 8; ++row) {
                            for (int col = 0; col < 8; ++col) {
                                grid[row][col] = packet.getInput().readByte();
                            }
                        }
                        GameBoard.resetMemberFlags().loadLevel(levelId, grid);
                        break;
                    }

                    // Only the 64 grid bytes, row by row, which replace the board's grid values.
                    case 71: {
                        final byte[][] grid = new byte[8][];
                        for (int row = 0; row < 8; ++row) {
                            grid[row] = new byte[8];
                        }
                        for (int row = 0; row < 8; ++row) {
                            for (int col = 0; col < 8; ++col) {
                                grid[row][col] = packet.getInput().readByte();
                            }
                        }
                        GameBoard.resetMemberFlags().setGridValues(grid);
                        break;
                    }

                    case 49: {
                        final int activeId = packet.getInput().readInt();
                        GameBoard.resetMemberFlags().setActive2(activeId);
                        break;
                    }

                    // A start flag, a game id, the 8-by-8 grid, then two member records. Each
                    // record clears the pending values, sets speed and hp to the same start value,
                    // reads mp and max mp, and sets sprite 4.
                    case 20: {
                        final byte startFlag = packet.getInput().readByte();
                        final int gameId = packet.getInput().readInt();
                        final byte[][] grid = new byte[8][];
                        for (int row = 0; row < 8; ++row) {
                            grid[row] = new byte[8];
                        }
                        for (int row = 0; row < 8; ++row) {
                            for (int col = 0; col < 8; ++col) {
                                grid[row][col] = packet.getInput().readByte();
                            }
                        }
                        for (int k = 0; k < 2; ++k) {
                            final Character member = TeamScreen.findMember(packet.getInput().readInt());
                            member.maxHp = packet.getInput().readShort();
                            member.mpPending = 0;
                            member.hpPending = 0;
                            final short startValue = packet.getInput().readShort();
                            member.speed = startValue;
                            member.hp = startValue;
                            member.mp = packet.getInput().readShort();
                            member.maxMp = packet.getInput().readShort();
                            final Character character = member;
                            // The speed factor is doubled here, while type 51 halves it.
                            character.speedFactor <<= 1;
                            member.setSprite(4);
                        }
                        GameBoard.resetMemberFlags().startLevel(gameId, startFlag, grid);
                        break;
                    }

                    // A target id followed by two cell coordinates.
                    case 21: {
                        final int targetId = packet.getInput().readInt();
                        final byte cellX = packet.getInput().readByte();
                        final byte cellY = packet.getInput().readByte();
                        GameBoard.resetMemberFlags().onSelect(targetId, cellX, cellY);
                        break;
                    }

                    // Any other type is ignored once the two leading bytes have been read.
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // Nothing is rethrown; the rest of the packet is simply not read.
            ex.printStackTrace();
        }
    }
}
