/*
 * Answers the confirmation opened by GameFlow.showConfirm: choice 0 sends accept id 1, any other
 * value sends remove id 1, then the loading indicator is shown.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

// RelationChoiceAction - Sends accept or decline response for the chosen option
final class RelationChoiceAction implements Action {
    private final byte choice;

    RelationChoiceAction(GameFlow parent, byte choice) {
        this.choice = choice;
    }

    @Override
    public final void execute() {
        if (this.choice == 0) {
            PacketSender.getInstance().sendAcceptId(1);
        } else {
            PacketSender.getInstance().sendRemoveId(1);
        }
        CanvasAvatar.showLoading();
    }
}
