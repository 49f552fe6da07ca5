/*
 * Plain holder of type, slot and flag bytes, set directly or through the constructor.
 */
package unnamed;

public final class Slot
{
    public byte type;
    public byte slot;
    public byte flag;

    public Slot()
    {
    }

    public Slot(byte type_p, byte slot_p, byte extra_p, byte flag_p)
    {
        type = type_p;
        slot = slot_p;
        flag = flag_p;
    }
}
