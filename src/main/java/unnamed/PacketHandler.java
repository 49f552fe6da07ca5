/*
 * Callbacks for connection opened, each received packet, disconnect and error.
 */
package unnamed;

public interface PacketHandler {
    void onConnected();

    void onPacket(Packet packet);

    void onDisconnected();

    void onError();
}
