/*
 * After confirmation, sends the amount in the owner's selected cell through PacketSender.sendBuyId
 * and closes the dialog.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class TransferConfirm implements Action {
    private TransferScreen owner;

    TransferConfirm(TransferScreen menu) {
        this.owner = menu;
    }

    @Override
    public final void execute() {
        PacketSender.getInstance().sendBuyId(this.owner.amounts[this.owner.selectedIndex]);
        CanvasAvatar.closeDialog();
    }
}
