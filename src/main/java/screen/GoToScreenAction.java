/*
 * Action that switches ChatState to the stored tab, doing nothing while the game data state is 2.
 */
package screen;

import com.TeaM.Avatar.GameMidlet;

import unnamed.Action;

final class GoToScreenAction implements Action {
    private byte screenId;

    public GoToScreenAction(ChatState screen, byte newScreenId) {
        screenId = newScreenId;
    }

    @Override
    public final void execute() {
        if (GameMidlet.gameData.state != 2) {
            ChatState.switchTab(screenId);
        }
    }
}
