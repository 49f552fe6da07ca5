/*
 * Shows a confirm prompt with Text.exitMessage and passes an ExitConfirmListener as the action to
 * run.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class ExitPromptListener implements Action {
    ExitPromptListener(TutorialScreen tutorial) {
    }

    @Override
    public final void execute() {
        CanvasAvatar.showConfirm(Text.exitMessage, new ExitConfirmListener(this));
    }
}
