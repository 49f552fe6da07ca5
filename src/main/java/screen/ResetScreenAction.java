/*
 * When run, sends touch code 0 with -1 to the FarmScreen and then closes the open dialog.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;

final class ResetScreenAction implements Action {
    private FarmScreen owner;

    public ResetScreenAction(FarmScreen owner2, FarmScreen owner) {
        // Only the second FarmScreen argument is kept; the first is ignored.
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.onTouchUp((byte) 0, -1);
        CanvasAvatar.closeDialog();
    }
}
