package screen;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * A command shown by a MessageDialog: closes the dialog, then runs the item as the dialog's own
 * soft key would (listener, owner, else the screen behind the dialog).
 */
final class DialogCommand implements unnamed.Action {
    private MessageDialog dialog;
    private unnamed.MenuItem command;

    public DialogCommand(MessageDialog dialog, unnamed.MenuItem command) {
        this.dialog = dialog;
        this.command = command;
    }

    @Override
    public final void execute() {
        this.dialog.setCancelable(true);
        CanvasAvatar.closeDialog();
        this.dialog.runAction(this.command);
    }
}
