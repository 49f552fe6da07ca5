/*
 * Action attached to a ListScreen2 field: when its screen has an owner it delivers the text
 * through sendText, and in orientation 0 it also clears transitioning and the active field.
 */
package screen;

import com.TeaM.Avatar.GameMidlet;

import unnamed.Action;

final class BackListener implements Action {
    private ListScreen2 screen;

    public BackListener(ListScreen2 screen, ListScreen2 screen1) {
        this.screen = screen1;
    }

    @Override
    public final void execute() {
        if (screen != null && screen.owner != null) {
            this.screen.sendText();
            if (GameMidlet.getOrientation2() == 0) {
                ListScreen2.transitioning = false;
                TextInputField.activeField = null;
            }
        }
    }
}
