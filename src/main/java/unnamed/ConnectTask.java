/*
 * Opens the client's TCP connection on its own thread and fills in the shared NetworkClient state.
 * That state covers the socket, the data streams, a sender thread and a MessageReader thread, and
 * the task then requests the server's key table. A ConnectTimeoutTask runs alongside and watches
 * connectingFlag. Clearing that flag after the request is sent keeps the watchdog from closing the
 * socket. On failure the handler is told only if the watchdog has not already reported, which the
 * watchdog signals through the static connecting flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

final class ConnectTask implements Runnable {
    final NetworkClient connection;
    private final String host;
    private final int port;

    ConnectTask(NetworkClient client, String host, int port) {
        this.connection = client;
        this.host = host;
        this.port = port;
    }

    @Override
    public final void run() {
        NetworkClient.connecting = false;
        new Thread(new ConnectTimeoutTask(this)).start();
        this.connection.connectingFlag = true;
        Thread.currentThread().setPriority(1);
        // connected must be true before the sender and reader threads start, because their loops
        // end as soon as it is false.
        this.connection.connected = true;
        try {
            String host = this.host;
            int port = this.port;
            this.connection.socket = new Socket(host, port);
            this.connection.socket.setKeepAlive(true);
            this.connection.output = new DataOutputStream(this.connection.socket.getOutputStream());
            this.connection.input = new DataInputStream(this.connection.socket.getInputStream());
            new Thread(this.connection.sender).start();
            this.connection.readThread = new Thread(new MessageReader(this.connection));
            this.connection.readThread.start();
            this.connection.lastActive = System.currentTimeMillis();
            // Type -27 is the type MessageReader treats as the key table reply. It goes through
            // sendPacket directly because the queue is not drained until encryption is on.
            this.connection.sendPacket(new Packet((byte) -27));
            this.connection.connectingFlag = false;
            this.connection.handler.onError();
        } catch (Exception e) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            if (!NetworkClient.connecting && this.connection.connected && this.connection.handler != null) {
                this.connection.shutdown();
                this.connection.handler.onConnected();
            }
        }
    }
}
