package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.RequestSender;

/**
 * Asks to raise a plot's level (90 mode 0); the server answers with its price to confirm.
 */
final class SetLevelAction implements Action {
    public SetLevelAction(FarmScreen owner) {
    }

    @Override
    public final void execute() {
        CanvasAvatar.closeDialog();
        RequestSender.getInstance().sendTradeAccept(0, 0);
    }
}
