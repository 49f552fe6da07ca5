/*
 * Builds one outgoing packet at a time. startPacket replaces the current packet, the write helpers
 * append to it while ignoring IOExceptions, and send enqueues it on the sink. Because there is a
 * single packet field, each packet must be finished and sent before the next startPacket.
 */
package unnamed;

import java.io.IOException;

public class PacketWriter {
   protected Packet packet;
   /**
    * Set to the NetworkClient singleton when the writer is constructed.
    */
   public PacketSink sink = NetworkClient.getInstance();

   public final void startPacket(byte type) {
      this.packet = new Packet(type);
   }

   protected final void writeInt2(int value) {
      try {
         this.packet.getOutput().writeInt(value);
      } catch (IOException e) {
      }

   }

   public final void writeString(String str) {
      try {
         this.packet.getOutput().writeUTF(str);
      } catch (IOException e) {
      }

   }

   protected final void writeByte2(int value) {
      try {
         this.packet.getOutput().writeByte((byte)value);
      } catch (IOException e) {
      }

   }

   protected final void writeShort2(int value) {
      try {
         this.packet.getOutput().writeShort((short)value);
      } catch (IOException e) {
      }

   }

   public final void send() {
      this.sink.enqueue(this.packet);
   }
}
