/*
 * Applies farm-board updates to Game.topFarmLabel for the table the player sits at. Every packet
 * starts with two bytes that TeamScreen.isAt checks. Those bytes are consumed whatever the type,
 * and packets for another table are dropped. The rest is decoded by type into a grid with six
 * bytes per member row, a phase, three times or per-member values. A read or index error is
 * printed and the rest of that packet is ignored.
 */
package unnamed;

public final class ItemPacketHandler implements PacketHandler2 {
    public static ItemPacketHandler instance;

    @Override
    public final void handlePacket(Packet packet) {
        try {
            int i;
            byte row;
            byte column;
            // Java evaluates arguments left to right, so the first byte read becomes isAt's first
            // argument.
            if (TeamScreen.isAt(packet.getInput().readByte(), packet.getInput().readByte())) {
                switch (packet.type) {
                    case 20:
                        byte phase = packet.getInput().readByte();
                        Game.topFarmLabel.phase = phase;
                        Game.topFarmLabel.setPhase(phase);
                        break;
                    case 21:
                        row = packet.getInput().readByte();
                        // A row of -1 clears the whole board instead of updating one row.
                        if (row == (byte) -1) {
                            Game.topFarmLabel.reset();
                            Game.topFarmLabel.needsRefresh = false;
                            break;
                        } else if (row != (byte) -1) {
                            // Each row carries exactly six bytes, one for each grid column.
                            for (i = 0; i < 6; i++) {
                                Game.topFarmLabel.grid[row][i] = packet.getInput().readByte();
                            }
                            Game.topFarmLabel.refreshRow(row);
                            break;
                        }
                        break;
                    case 37:
                        byte[] times = new byte[3];
                        for (i = 0; i < 3; i++) {
                            times[i] = packet.getInput().readByte();
                        }
                        Game.topFarmLabel.setTimes(times);
                        Game.topFarmLabel.refreshAll();
                        break;
                    case 51:
                        // One int is read per current team member, so the payload must match
                        // TeamScreen.members in size; four members means 16 bytes here.
                        int[] values = new int[TeamScreen.members.size()];
                        for (i = 0; i < values.length; i++) {
                            values[i] = packet.getInput().readInt();
                        }
                        Game.topFarmLabel.setValues(values);
                        break;
                    case 60:
                        row = packet.getInput().readByte();
                        column = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        Game.topFarmLabel.setCell(row, column, readInt);
                        break;
                    case 62:
                        Game.topFarmLabel.phase = packet.getInput().readByte();
                        // This is a full snapshot: after the phase come six bytes for each of
                        // TeamScreen.members.size() rows, so three members means 18 bytes.
                        for (i = 0; i < TeamScreen.members.size(); i++) {
                            for (int j = 0; j < 6; j++) {
                                Game.topFarmLabel.grid[i][j] = packet.getInput().readByte();
                            }
                        }
                        Game.topFarmLabel.finish();
                        break;
                    case 65:
                        row = packet.getInput().readByte();
                        column = packet.getInput().readByte();
                        byte target = packet.getInput().readByte();
                        byte count = packet.getInput().readByte();
                        // Nothing changes when the target column equals the source column or when
                        // the count is zero or negative.
                        if (!(column == target || count <= (byte) 0)) {
                            Game.topFarmLabel.grid[row][target] = count;
                            Game.topFarmLabel.setCell(row, column, target);
                        }
                        break;
                    case 100:
                        Game.topFarmLabel.setState(packet.getInput().readByte());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
