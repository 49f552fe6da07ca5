package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.ActionSender;

/**
 * Asks for a player's profile by id (-22). The answer is shown by ChatState.showBattleResult,
 * which opens the info panel, only while ChatState.awaitingReply is set.
 */
public final class UserInfoScreen {
    private static UserInfoScreen instance;

    public static UserInfoScreen getInstance() {
        if (instance == null) {
            instance = new UserInfoScreen();
        }
        return instance;
    }

    /**
     * show false only asks (the answer updates the character without opening the panel).
     */
    public final void showUser(int id, boolean show) {
        ChatState.awaitingReply = show;
        ActionSender.getInstance().sendIntAltAction(id);
        if (show) {
            CanvasAvatar.showLoading();
        }
    }
}
