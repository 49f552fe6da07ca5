package unnamed;

/**
 * Holder of three byte fields, all 0 after the no-argument constructor.
 */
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
        type = -1;
        slot = 0;
        flag = flag_p;
    }
}
