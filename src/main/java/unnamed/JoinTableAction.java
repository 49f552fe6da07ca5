package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * OK of the password prompt of a locked table: joins it with the password typed.
 */
final class JoinTableAction implements Action {
    private byte table;

    JoinTableAction(byte table) {
        this.table = table;
    }

    @Override
    public final void execute() {
        String password = CanvasAvatar.inputDialog.getText();
        CanvasAvatar.closeDialog();
        Map.getInstance().join(this.table, password);
    }
}
