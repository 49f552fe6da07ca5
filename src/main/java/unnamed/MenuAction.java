package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Sends the input field text as a named value, then closes the input.
 */
final class MenuAction
        implements Action {
    MenuAction(final FarmScreen owner) {
    }

    @Override
    public final void execute() {
        RequestWriter.getInstance().sendNamedValue(CanvasAvatar.inputDialog.getText(),
                0, 0);
        CanvasAvatar.closeDialog();
    }
}
