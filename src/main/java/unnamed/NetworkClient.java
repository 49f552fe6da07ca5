/*
 * Owns one socket connection to the game server and frames outgoing packets. connect starts a
 * ConnectTask thread with a fresh MessageQueueTask. enqueue hands packets to that queue.
 * sendPacket writes each packet as a type byte, a two-byte length and the body, XOR-encoded with
 * cipherKey once encrypted is set. disconnect clears the key, both key positions and the flags and
 * closes the socket and streams. A later connect also resets encrypted, so it starts unencoded.
 */
package unnamed;

import com.TeaM.Avatar.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class NetworkClient implements PacketSink {
    public static NetworkClient instance;
    public static boolean connecting;
    public DataOutputStream output;
    public DataInputStream input;
    public PacketHandler handler;
    public Socket socket;
    public boolean connected;
    public boolean connectingFlag;
    public Thread readThread;
    public int bytesSent;
    public int bytesReceived;
    boolean encrypted;
    long lastActive;
    private Thread connectThread;
    byte readKeyPos;
    private byte writeKeyPos;
    MessageQueueTask sender;
    public byte[] cipherKey;
    public String host;

    // XOR-encodes an outgoing byte with the rolling write key
    private byte encodeByte(byte b) {
        byte b2 = (byte) ((this.cipherKey[this.writeKeyPos] & 255) ^ (b & 255));
        this.writeKeyPos++;
        // The position wraps to zero at the key length, so with a 5-byte key successive bytes use
        // positions 0, 1, 2, 3, 4, 0 and so on.
        if (this.writeKeyPos >= this.cipherKey.length) {
            this.writeKeyPos %= this.cipherKey.length;
        }
        return b2;
    }

    // XOR-decodes an incoming byte with the rolling read key
    static byte decodeByte(NetworkClient client, byte b) {
        byte decoded = (byte) ((client.cipherKey[client.readKeyPos] & 255) ^ (b & 255));
        client.readKeyPos++;
        if (client.readKeyPos >= client.cipherKey.length) {
            client.readKeyPos %= client.cipherKey.length;
        }
        return decoded;
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * Synchronized so that the type, length and body of one packet go out together and the write
     * key advances in the order the bytes are written.
     */
    final synchronized void sendPacket(Packet packet) {
        int i = 0;
        // ByteArrayOutputStream.toByteArray returns a new copy, so the in-place encoding below
        // leaves the packet's own buffer unchanged.
        byte[] toBytes = packet.toBytes();
        try {
            if (this.encrypted) {
                byte encodedType = encodeByte(packet.type);
                this.output.writeByte(encodedType);
            } else {
                this.output.writeByte(packet.type);
            }
            if (toBytes != null) {
                int length = toBytes.length;
                if (this.encrypted) {
                    // The encoded length goes out high byte first, the same order writeShort uses:
                    // a 300-byte body is sent as 1 then 44, each XORed with the next key byte.
                    byte encodedHigh = encodeByte((byte) (length >> 8));
                    this.output.writeByte(encodedHigh);
                    byte encodedLow = encodeByte((byte) length);
                    this.output.writeByte(encodedLow);
                } else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    for (i = 0; i < toBytes.length; i++) {
                        toBytes[i] = encodeByte(toBytes[i]);
                    }
                }
                this.output.write(toBytes);
                this.bytesSent += toBytes.length + 5;
            } else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the cipher positions so that a new connection encodes and decodes from key position 0
     * on both sides.
     */
    final void disconnect() {
        this.cipherKey = null;
        this.readKeyPos = (byte) 0;
        this.writeKeyPos = (byte) 0;
        this.connected = false;
        this.connectingFlag = false;
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            // The reader thread is only dereferenced here, not interrupted.
            this.readThread = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void enqueue(Packet packet) {
        this.sender.enqueue(packet);
    }

    public NetworkClient() {
        this.sender = new MessageQueueTask(this);
        this.cipherKey = null;
        this.host = "";
    }

    public final void connect(String str, int i) {
        DebugLog.log("connect: " + str + "    " + i);
        // Calls while connected or while connectingFlag is set are ignored.
        if (!this.connected && !this.connectingFlag) {
            // a new connection starts with what is queued for it alone, not a failed one's packets
            this.sender = new MessageQueueTask(this);
            this.encrypted = false;
            this.socket = null;
            this.connectThread = new Thread(new ConnectTask(this, str, i));
            this.connectThread.start();
        }
    }

    public final void shutdown() {
        disconnect();
    }
}
