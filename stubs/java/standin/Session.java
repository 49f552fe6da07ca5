// Stand-in for the game server, not the real one: one client connection.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One client connection: the client's framing [type][length:2][payload], the -27 key exchange,
 * then the rolling XOR in both directions. Frames read are handed to StandInServer.dispatch.
 */
final class Session implements Runnable {
    final StandInServer server;
    final World world;
    final String address;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private Cipher cipher;

    /** The account logged in on this connection, or null before -2. */
    Account account;
    /** The client's state (GameMidlet.retryLimit): 8 at start, changed by the -1 this server sends. */
    byte clientState = 8;
    /** The client's scale (1 nm, 2 hd), from its -17; the images sent are drawn at it. */
    int scale = 1;
    /** Set by the layout request (-11): the data is being sent and -70 then sends the client home (-1 [8]). */
    boolean loading;
    /** The map area the avatar stands in, or null. */
    World.Area area;

    Session(StandInServer server, Socket socket) throws IOException {
        this.server = server;
        this.world = server.world;
        this.socket = socket;
        this.address = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            // ConnectTask sends -27 plain and empty; the answer is the key, also plain
            byte type = in.readByte();
            byte[] payload = readPayload(in.readUnsignedShort());
            StandInServer.log("<- " + type + " from " + address + " (" + payload.length + " bytes)");
            if (type != -27) {
                return;
            }
            synchronized (world) {
                cipher = new Cipher(world.random);
            }
            sendKey();
            while (true) {
                type = cipher.decode(in.readByte());
                int high = cipher.decode(in.readByte()) & 255;
                int low = cipher.decode(in.readByte()) & 255;
                payload = readPayload(high << 8 | low);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = cipher.decode(payload[i]);
                }
                server.dispatch(this, type, new DataInputStream(new ByteArrayInputStream(payload)), payload.length);
            }
        } catch (IOException e) {
            // the client closed the connection or was logged out
        } finally {
            close();
            server.closed(this);
        }
    }

    private byte[] readPayload(int length) throws IOException {
        byte[] payload = new byte[length];
        in.readFully(payload);
        return payload;
    }

    private synchronized void sendKey() throws IOException {
        byte[] key = cipher.keyFrame();
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(-27);
        data.writeShort(key.length);
        data.write(key);
        data.flush();
        StandInServer.log("-> -27 to " + address + " (" + key.length + " bytes)");
    }

    /** Sends one frame, encoded with this connection's write position. */
    synchronized void send(Out p) {
        byte[] payload = p.payload();
        byte[] frame = new byte[payload.length + 3];
        frame[0] = p.type;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        for (int i = 0; i < frame.length; i++) {
            frame[i] = cipher.encode(frame[i]);
        }
        try {
            out.write(frame);
            out.flush();
            StandInServer.log("-> " + p.type + " to " + address + " (" + payload.length + " bytes)");
        } catch (IOException e) {
            StandInServer.log("-> " + p.type + " to " + address + " failed: " + e.getMessage());
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
