/*
 * Record keyed by a short id. findById scans a Vector of these in order and returns the first
 * record whose id equals the given int, or null when none matches or the Vector is empty.
 */
package unnamed;

import java.util.Vector;

public final class IdRecord {

    public short id;
    public int[] values = new int[2];
    public String text = "";
    public byte align;
    public int extra;
    public short x;

    public static IdRecord findById(Vector records, int id) {
        int size = records.size();

        IdRecord record;
        for (int i = 0; i < size; ++i) {
            record = (IdRecord) records.elementAt(i);
            if (record.id == id) {
                return record;
            }
        }

        record = null;
        return record;
    }
}
