package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Board;
import screen.ChatState;
import screen.FarmScreen;
import screen.ItemWheelScreen;

/**
 * Carries the character chosen from a menu and makes it the active board selection.
 */
final class SelectTargetAction implements Action {
    private CharacterMover target;

    public SelectTargetAction(FarmMainMenu owner, CharacterMover target2) {
        this.target = target2;
    }

    @Override
    public final void execute() {
        // The active menu is set first, because the code below reads the target through
        // Board.activeMenu.
        Board.activeMenu = this.target;
        // flags 5 only sends the owner of the target, cast to MovingSprite2, and does nothing
        // else. flags 0 also records the target as the selected character. For any other flags the
        // previously selected character stays in place and is used below.
        if (this.target.flags == 5) {
            ActionSender.getInstance().sendZeroInt(((MovingSprite2) Board.activeMenu).owner);
        } else {
            if (this.target.flags == 0) {
                ChatState.selectedCharacter = (Character) this.target;
            }
            if (Board.activeMenu != null) {
                // Converts the map position to screen position: position * uiScale * zoom
                // minus the camera offset, truncated to int.
                ItemWheelScreen.getInstance().followTarget = new Point3(
                        (int) ((Board.activeMenu.posX * Stage.uiScale * Stage.zoom) - MapCamera.getInstance().currentX),
                        (int) ((Board.activeMenu.posY * Stage.uiScale * Stage.zoom) - MapCamera.getInstance().currentY));
            }
            // Level 24 hands off to the farm screen with touch code 2. Otherwise, an id above
            // 2000000000 closes the dialog and sends a decline for that id, and any other id opens
            // the item wheel's main menu.
            if (Board.currentLevel == 24) {
                FarmScreen.getInstance().onTouchUp(2, -1);
            } else if (ChatState.selectedCharacter.id > 2000000000) {
                CanvasAvatar.closeDialog();
                PacketSender.getInstance().sendDeclineId(ChatState.selectedCharacter.id);
            } else {
                ItemWheelScreen.getInstance().showMainMenu();
            }
        }
    }
}
