package unnamed;

/**
 * Picks one entry of a server order list (-107): its list type and id go back as -107, and the
 * grid closes.
 */
final class OrderTask implements Action {
    private byte type;
    private short id;

    OrderTask(final FarmScreen owner, final byte type, final short id, final String url) {
        this.type = type;
        this.id = id;
    }

    @Override
    public final void execute() {
        ItemGridMenu.getInstance().goBack();
        PacketSender.getInstance().sendByteShort(this.type, this.id);
    }
}
