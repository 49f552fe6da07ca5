/*
 * Cancels a placement on a farm screen: it resets the screen state, closes the dialog, sets the
 * building index back to -1 and leaves the static relocate mode.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class ResetAction implements Action {
    private FarmScreen screen;

    public ResetAction(FarmScreen owner, FarmScreen screen) {

        this.screen = screen;
    }

    @Override
    public final void execute() {
        screen.resetState();
        CanvasAvatar.closeDialog();
        screen.buildingIndex = -1;
        FarmScreen.relocateMode = false;

    }
}
