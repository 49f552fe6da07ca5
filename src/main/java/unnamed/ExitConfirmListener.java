/*
 * Once the player confirms leaving, turns the tutorial off and drops it, stops camera follow,
 * clears chat state and clears dialogs.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.ChatState;

final class ExitConfirmListener implements Action {
    ExitConfirmListener(ExitPromptListener promptListener) {
    }

    @Override
    public final void execute() {
        CanvasAvatar.tutorialEnabled = false;
        CanvasAvatar.tutorial = null;
        MapCamera.autoFollow = false;
        ChatState.getInstance().clearState();
        CanvasAvatar.clearDialogs();
    }
}
