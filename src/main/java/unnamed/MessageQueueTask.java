/*
 * Sends queued packets from a background thread. enqueue appends to a Vector, and run drains it
 * oldest first while the connection stays connected, checking every 10 ms. The first exception
 * thrown while draining stops sending for good.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

final class MessageQueueTask implements Runnable {
    private NetworkClient connection;
    private final Vector queue;

    public MessageQueueTask(NetworkClient client) {
        this.connection = client;
        this.queue = new Vector();
    }

    public final void enqueue(Packet packet) {
        this.queue.addElement(packet);
    }

    @Override
    public final void run() {
        while (this.connection.connected) {
            try {
                // queued packets are only sent once the key table has arrived
                if (this.connection.encrypted) {
                    // Removing index 0 before sending keeps first-in, first-out order. A packet
                    // whose send fails is already gone from the queue.
                    while (this.queue.size() > 0) {
                        Packet packet = (Packet) this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        this.connection.sendPacket(packet);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }
}
