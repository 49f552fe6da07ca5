/*
 * Runs when a character is picked from a menu. The character becomes Board.activeMenu, and also
 * the chat character when its flags are 0. The item wheel is then pointed at its screen position
 * before a follow-up is chosen.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Board;
import screen.FarmScreen;
import screen.ItemWheelScreen;
import screen.ChatState;

final class TargetSelectAction implements Action
{
    public TargetSelectAction(FarmMenu slot, CharacterMover charactermover)
    {
        target = charactermover;
    }


    @Override
    public final void execute()
    {
        Board.activeMenu = target;
        if (target.flags == 0) {
            ChatState.selectedCharacter = (Character) target;
        }
        if(Board.activeMenu != null)
        {
            ItemWheelScreen itemscreens = ItemWheelScreen.getInstance();
            // World position times Stage.uiScale minus the camera offset: posX 50 at factor 2 with
            // currentX 30 gives 70.
            itemscreens.followTarget = new Point3((int)(Board.activeMenu.posX * Stage.uiScale - MapCamera.getInstance().currentX), (int)(Board.activeMenu.posY * Stage.uiScale - MapCamera.getInstance().currentY));
        }
        // Level 24 sends a touch-up to the farm screen. Otherwise, ids above 0x77359400 close the
        // dialog and send a decline with that id, and other ids open the main menu. The id checked
        // is ChatState.selectedCharacter, which stays the earlier character when flags is not 0.
        if(Board.currentLevel == 24)
        {
            FarmScreen.getInstance().onTouchUp(2, -1);
        } else
        if(ChatState.selectedCharacter.id > 0x77359400)
        {
            CanvasAvatar.closeDialog();
            PacketSender.getInstance().sendDeclineId(ChatState.selectedCharacter.id);
        } else
        {
            ItemWheelScreen.getInstance().showMainMenu();
        }
    }

    private CharacterMover target;
}
