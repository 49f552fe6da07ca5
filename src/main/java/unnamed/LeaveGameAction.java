/*
 * Tears a session down when its dialog is dismissed. It clears the chat view except on Message2 or
 * the chapter list, shows the leave notice and records mode 8. It then drops the handler state,
 * shuts the connection and resets the stored game data.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

// LeaveGameAction - Shuts down the connection and resets the client state
final class LeaveGameAction implements Action {
    LeaveGameAction(GameFlow parent) {
    }

    @Override
    public final void execute() {
        if (CanvasAvatar.currentScreen != screen.Message2.instance && (CanvasAvatar.currentScreen != screen.ChapterListScreen.instance)) {
            screen.ChatState.getInstance();
            screen.ChatState.clearView();
        }

        CanvasAvatar.showMessage(Text.leaveNotice);
        GameMidlet.retryLimit = 8;
        // With this state null, GameFlow.changeState skips its per-mode set-up until a handler is
        // installed again.
        ServerMessageHandler2.getInstance().state = null;
        NetworkClient.getInstance().shutdown();
        screen.Message2.getInstance().refresh();
        CanvasAvatar.activePopup = null;
        SoundPlayer.stop();
        screen.GameData.reset();
    }
}
