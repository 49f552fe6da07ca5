/*
 * Action whose execute sends position values 21 and 0 through the shared ActionSender instance.
 */
package unnamed;

final class ActionCallback implements Action {
    ActionCallback(PacketHandler3 packetHandler3) {
    }

    @Override
    public final void execute() {
        ActionSender.getInstance().sendPosition(21, 0);
    }
}
