/*
 * Loads a packed resource file made of a header of entry names and sizes followed by all entry
 * bytes in one block. Both parts are XOR-decoded with a repeating key. Entries are stored back to
 * back, so each offset is the sum of the earlier sizes. Lookups match names exactly: loadBitmap
 * decodes a named PNG from the shared instance set by open2, and readBytes returns a copy of an
 * entry's raw bytes.
 */
package screen;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.TeaM.Avatar.CanvasAvatar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class FilePack {
    private String fileName;
    private int entryCount;
    private String[] entryNames;
    private int[] entryOffsets;
    private int[] entrySizes;
    private byte[] data;
    public static FilePack instance;
    private DataInputStream stream;
    private byte[] key;
    private int keyLength;
    private int readPosition;

    public FilePack() {
        this.key = "XOR_KEY_PLACEHOLDER".getBytes();
        this.keyLength = this.key.length;
    }

    public FilePack(String s) {
        this.key = "XOR_KEY_PLACEHOLDER".getBytes();
        this.keyLength = this.key.length;
        this.fileName = s;
        this.readPosition = 0;
        try {
            final int identifier = CanvasAvatar.getRawId(this.fileName);
            this.stream = new DataInputStream(CanvasAvatar.resources.openRawResource(identifier));
        } catch (Exception ex) {
            System.out.println("---------------Filepack-open()  File '" + this.fileName + "' not found!   " + this.fileName);
        }
        try {
            // Layout: one unsigned byte for the entry count, so at most 255 entries. Each entry
            // then has a signed name-length byte, the encoded name, and an unsigned 16-bit size,
            // so an entry is at most 65535 bytes.
            this.entryCount = this.stream.readUnsignedByte();
            ++this.readPosition;
            this.entryNames = new String[this.entryCount];
            this.entryOffsets = new int[this.entryCount];
            this.entrySizes = new int[this.entryCount];
            int offset = 0;
            int totalSize = 0;
            for (int i = 0; i < this.entryCount; ++i) {
                final int nameLength = this.stream.readByte();
                final byte[] nameBytes = new byte[nameLength];
                this.stream.read(nameBytes);
                this.decrypt(nameBytes);
                this.entryNames[i] = new String(nameBytes);
                // Offsets accumulate sizes: sizes 100 and 40 give offsets 0 and 100 and a 140-byte
                // data block.
                this.entryOffsets[i] = offset;
                this.entrySizes[i] = this.stream.readUnsignedShort();
                offset += this.entrySizes[i];
                totalSize += this.entrySizes[i];
                // readPosition counts header bytes: one length byte, the name and two size bytes
                // per entry, after the single count byte.
                this.readPosition = this.readPosition + nameLength + 3;
            }
            this.data = new byte[totalSize];
            // The data block follows the header directly and is decoded on its own, so its key
            // position starts again at 0.
            this.stream.readFully(this.data);
            this.decrypt(this.data);
        } catch (Exception ex2) {
        }
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ex3) {
        }
    }

    public static Bitmap loadBitmap(final String s) {
        // Appends ".png", so callers pass the bare name; the result is null when no entry matches.
        return FilePack.instance.findBitmap(String.valueOf(s) + ".png");
    }

    /**
     * XORs each byte in place with the key byte at index i % keyLength; applying it twice restores
     * the input.
     */
    private void decrypt(final byte[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] ^= this.key[i % this.keyLength];
        }
    }

    /**
     * Replaces the shared instance that loadBitmap reads, so it must run before loadBitmap.
     */
    public static void open2(final String s) {
        FilePack.instance = null;
        FilePack.instance = new FilePack(s);
    }

    private Bitmap findBitmap(final String s) {
        for (int i = 0; i < this.entryCount; ++i) {
            // compareTo returning 0 means an exact name match, and the first match wins.
            if (this.entryNames[i].compareTo(s) == 0) {
                // The stream covers only this entry's slice of the shared data block.
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.data, this.entryOffsets[i], this.entrySizes[i]);
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(byteArrayInputStream);
                return bitmapDrawable.getBitmap();
            }
        }
        System.out.println("-----------File '" + s + "' not found!");
        return null;
    }

    public final byte[] readBytes(final String s) {
        for (int i = 0; i < this.entryCount; ++i) {
            if (this.entryNames[i].compareTo(s) == 0) {
                // Returns a new array, so callers may change it without touching the pack; returns
                // null when no entry has that name.
                final byte[] array = new byte[this.entrySizes[i]];
                System.arraycopy(this.data, this.entryOffsets[i], array, 0, this.entrySizes[i]);
                return array;
            }
        }
        return null;
    }
}
