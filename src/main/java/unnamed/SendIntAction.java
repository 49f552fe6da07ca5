/*
 * Callback that sends its stored item id through PacketSender.sendSellId when chosen.
 */
package unnamed;

final class SendIntAction implements Action {
    private final int itemId;

    SendIntAction(ServerMessageHandler2 handler, int itemId) {
        this.itemId = itemId;
    }

    @Override
    public final void execute() {
        PacketSender.getInstance().sendSellId(this.itemId);
    }
}
