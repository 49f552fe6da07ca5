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
        // The house's receiver takes the answer (a -75 prompt), as before the other house requests.
        PacketReceiver.enterReceiveMode();
        RequestWriter.getInstance().sendNamedValue(CanvasAvatar.inputDialog.getText(),
                0, 0);
        CanvasAvatar.closeDialog();
    }
}
