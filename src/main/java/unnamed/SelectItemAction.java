/*
 * Sends the chosen slot together with the kind of the stat entry selected on the map screen, after
 * showing the loading indicator.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

// SelectItemAction - Sends chosen slot and item kind to the server
final class SelectItemAction implements Action {
    private final byte slot;

    SelectItemAction(ServerMessageHandler2 handler, byte slot) {
        this.slot = slot;
    }

    @Override
    public final void execute() {
        StatEntry entry = (StatEntry) screen.MapScreen.getInstance().stats.elementAt(screen.MapScreen.getInstance().selectedIndex);
        CanvasAvatar.showLoading();
        // Kind and slot are stored in ChatState first because PacketSender.sendSlotShort later
        // reads them back from there.
        screen.ChatState.selectedKind = entry.kind;
        screen.ChatState.selectedSlot = this.slot;
        PacketSender.getInstance().sendByteShort(this.slot, entry.kind);
    }
}
