/*
 * Opens the input dialog with the stored message and two choices for the character. Accept runs
 * ConfirmExitAction, and decline runs ShowInfoAction, which sends the character's id with a false
 * flag.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.Character;
import unnamed.MenuItem;
import unnamed.Text;

final class ShowDialogAction2 implements Action {
    private Character item;
    private String message;
    private ChatState owner;

    public ShowDialogAction2(ChatState screen, Character character, String text) {
        owner = screen;
        item = character;
        message = text;
    }

    @Override
    public final void execute() {
        CanvasAvatar.inputDialog.show(message, new MenuItem(Text.acceptLabel, new ConfirmExitAction(owner, item)), new MenuItem(Text.declineLabel, new ShowInfoAction(owner, item)));
    }
}
