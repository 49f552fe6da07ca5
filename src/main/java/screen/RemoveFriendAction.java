package screen;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Confirmed removal of the friend at index in the shown list: -19 [i id, z false] ends the
 * friendship, the entry leaves the list and the cached friend list is dropped.
 */
final class RemoveFriendAction implements unnamed.Action {
    private FriendListScreen owner;
    private int index;

    public RemoveFriendAction(FriendListScreen owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void execute() {
        CanvasAvatar.closeDialog();
        if (this.index < FriendListScreen.items.size()) {
            unnamed.Character friend = (unnamed.Character) FriendListScreen.items.elementAt(this.index);
            unnamed.ActionSender.getInstance().sendIntFlag(friend.id, false);
            FriendListScreen.items.removeElementAt(this.index);
            FriendListScreen.reset();
            this.owner.refreshList();
        }
    }
}
