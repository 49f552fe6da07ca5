package screen;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * A command shown in CanvasAvatar.inputDialog: closes the dialog, then runs the item it stands
 * for.
 */
final class DialogCommand implements unnamed.Action {
    private unnamed.MenuItem command;

    public DialogCommand(unnamed.MenuItem command) {
        this.command = command;
    }

    @Override
    public final void execute() {
        CanvasAvatar.closeDialog();
        this.command.activate();
    }
}
