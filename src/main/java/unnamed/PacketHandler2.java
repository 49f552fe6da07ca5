/*
 * Contract for objects that consume one decoded server packet.
 */
package unnamed;

public interface PacketHandler2 {

   void handlePacket(Packet packet);
}
