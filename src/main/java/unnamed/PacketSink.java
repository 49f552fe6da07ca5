package unnamed;

/**
 * Where a PacketWriter hands its finished packets; NetworkClient queues them for sending.
 */
public interface PacketSink {
    void enqueue(Packet packet);
}
