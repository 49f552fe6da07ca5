/*
 * A typed message that is either being built or being read. The one-byte constructor opens an
 * output buffer, which is written through getOutput and read back with toBytes. The constructor
 * that takes a byte array wraps it for reading through getInput. Each packet works in one
 * direction only, and the other direction's streams stay null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Packet {
    private ByteArrayOutputStream outBuffer;
    private DataOutputStream outStream;
    private ByteArrayInputStream inBuffer;
    private DataInputStream inStream;
    public byte type;

    public Packet() {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
    }

    public Packet(byte b) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = b;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }

    Packet(byte b, byte[] bArr) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = b;
        this.inBuffer = new ByteArrayInputStream(bArr);
        this.inStream = new DataInputStream(this.inBuffer);
    }

    /**
     * Only a packet built with the one-byte constructor has an outBuffer to copy from.
     */
    public final byte[] toBytes() {
        return this.outBuffer.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.inStream;
    }

    public final DataOutputStream getOutput() {
        return this.outStream;
    }
}
