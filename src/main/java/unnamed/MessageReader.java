/*
 * Reads framed messages from the connection's input stream until connected turns false or a read
 * fails. Each frame is a type byte, a two-byte big-endian length and that many payload bytes. Once
 * a key table has arrived, every one of these bytes passes through NetworkClient.decodeByte. Type
 * -27 frames install the key table and are not passed on, and all other frames go to the handler's
 * onPacket. If reading ends while the connection is still marked connected, the handler is
 * notified and the socket is dropped.
 */
package unnamed;

import java.io.IOException;

final class MessageReader implements Runnable {

    private NetworkClient connection;

    MessageReader(NetworkClient client) {
        this.connection = client;
    }

    private void readKeyTable(Packet packet) throws IOException {
        int i;
        byte length = packet.getInput().readByte();
        this.connection.cipherKey = new byte[length];
        for (i = 0; i < length; i++) {
            this.connection.cipherKey[i] = packet.getInput().readByte();
        }
        // each key byte is chained with the one before it
        for (i = 0; i < this.connection.cipherKey.length - 1; i++) {
            byte[] key = this.connection.cipherKey;
            int next = i + 1;
            key[next] = (byte) (key[next] ^ this.connection.cipherKey[i]);
        }
        // This flag switches both this reader and MessageQueueTask into encrypted mode.
        this.connection.encrypted = true;
    }

    @Override
    public final void run() {
        try {
            while (this.connection.connected) {
                byte readByte = this.connection.input.readByte();
                if (this.connection.encrypted) {
                    readByte = NetworkClient.decodeByte(this.connection, readByte);
                }
                int length;
                if (this.connection.encrypted) {
                    byte high = this.connection.input.readByte();
                    byte low = this.connection.input.readByte();
                    // For example, a decoded high byte 0x01 and low byte 0x2C give 256 + 44 = 300
                    // payload bytes.
                    length = ((NetworkClient.decodeByte(this.connection, high) & 255) << 8) | (NetworkClient.decodeByte(this.connection, low) & 255);
                } else {
                    length = this.connection.input.readUnsignedShort();
                }
                byte[] data = new byte[length];
                int offset = 0;
                int read = 0;
                // read can return fewer bytes than asked, so it loops. At end of stream it returns
                // -1, and the loop stops with a short payload.
                while (read != -1 && offset < length) {
                    read = this.connection.input.read(data, offset, length - offset);
                    if (read > 0) {
                        offset += read;
                    }
                }
                NetworkClient networkClient = this.connection;
                // payload plus the 5 header bytes
                networkClient.bytesReceived += offset + 5;
                int total = NetworkClient.getInstance().bytesReceived + NetworkClient.getInstance().bytesSent;
                // This gives kilobytes with one decimal taken from the remainder: 2560 bytes gives
                // 2 and 512 / 102 = 5, so "2.5Kb".
                String traffic = new StringBuilder(String.valueOf(total / 1024)).append(".").append((total % 1024) / 102).append("Kb").toString();
                this.connection.host = traffic;
                if (this.connection.encrypted) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = NetworkClient.decodeByte(this.connection, data[i]);
                    }
                }
                Packet packet = new Packet(readByte, data);
                if (packet == null) {
                    break;
                }
                try {
                    if (packet.type == -27) {
                        readKeyTable(packet);
                        continue;
                    }
                    this.connection.handler.onPacket(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        if (this.connection.connected) {
            if (this.connection.handler != null) {
                // The callback chosen depends on whether more than 500 ms have passed since
                // lastActive was last set.
                if (System.currentTimeMillis() - this.connection.lastActive > 500) {
                    this.connection.handler.onDisconnected();
                } else {
                    this.connection.handler.onConnected();
                }
            }
            if (this.connection.socket != null) {
                this.connection.disconnect();
            }
        }
    }
}
