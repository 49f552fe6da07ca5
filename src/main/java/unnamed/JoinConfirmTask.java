package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Confirms moving the entry under the grid cursor to the other list. The server answers with
 * -89, which FarmScreen.onDialogResult applies.
 */
final class JoinConfirmTask implements Action {
    JoinConfirmTask(final FarmScreen owner) {
    }

    @Override
    public final void execute() {
        PacketSender.getInstance().sendMutualAction(ItemGridMenu.tabIndex, ItemGridMenu.cursor, 1);
        CanvasAvatar.closeDialog();
    }
}
