// Stand-in for the game server, not the real one: an outgoing packet being built.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** One server-to-client packet: its id and a big-endian payload, written as the client reads it. */
final class Out {
    final byte type;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream data = new DataOutputStream(buffer);

    Out(int type) {
        this.type = (byte) type;
    }

    Out b(int v) {
        try {
            data.writeByte(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Out z(boolean v) {
        return b(v ? 1 : 0);
    }

    Out s(int v) {
        try {
            data.writeShort(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    Out i(int v) {
        try {
            data.writeInt(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Java modified UTF-8 with its 2-byte length, as DataInputStream.readUTF reads it. */
    Out u(String v) {
        try {
            data.writeUTF(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Raw bytes, e.g. a PNG after its length. */
    Out bytes(byte[] v) {
        try {
            data.write(v);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    byte[] payload() {
        return buffer.toByteArray();
    }
}
