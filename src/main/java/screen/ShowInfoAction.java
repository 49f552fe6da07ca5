/*
 * Sends the character's id with a false flag through ActionSender; the ChatState argument is
 * ignored.
 */
package screen;

import unnamed.Action;
import unnamed.ActionSender;
import unnamed.Character;

final class ShowInfoAction implements Action {
    private Character item;

    public ShowInfoAction(ChatState screen, Character character) {
        item = character;
    }

    @Override
    public final void execute() {
        ActionSender.getInstance().sendIntFlag(item.id, false);
    }
}
