// Stand-in for the game server, not the real one: the client's rolling XOR cipher.
package standin;

import java.util.Random;

/**
 * The rolling XOR of NetworkClient: one key per connection, a read position and a write position
 * that each start at 0 and advance once per byte (type, both length bytes, payload), across frames.
 */
final class Cipher {
    private final byte[] key;
    private int readPos;
    private int writePos;

    Cipher(Random random) {
        key = new byte[8 + random.nextInt(24)];
        random.nextBytes(key);
    }

    /**
     * Payload of the -27 frame: n, then the n bytes the client chains in place
     * (key[i+1] ^= key[i]) to get this key back: k0 = K0, ki = Ki ^ K(i-1).
     */
    byte[] keyFrame() {
        byte[] out = new byte[key.length + 1];
        out[0] = (byte) key.length;
        out[1] = key[0];
        for (int i = 1; i < key.length; i++) {
            out[i + 1] = (byte) (key[i] ^ key[i - 1]);
        }
        return out;
    }

    byte decode(byte b) {
        byte d = (byte) (b ^ key[readPos]);
        readPos = (readPos + 1) % key.length;
        return d;
    }

    byte encode(byte b) {
        byte e = (byte) (b ^ key[writePos]);
        writePos = (writePos + 1) % key.length;
        return e;
    }
}
