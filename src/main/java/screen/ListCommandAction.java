package screen;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * The action of a server list on its selected row, with no menu option: -81 [i list id,
 * b action, s row, b -1].
 */
final class ListCommandAction implements unnamed.Action {
    private FriendListScreen owner;
    private int listId;
    private byte action;

    public ListCommandAction(FriendListScreen owner, int listId, byte action) {
        this.owner = owner;
        this.listId = listId;
        this.action = action;
    }

    @Override
    public final void execute() {
        CanvasAvatar.showLoading();
        unnamed.PacketSender.getInstance().sendIntByteShortByte(this.listId, this.action, this.owner.selectedIndex3, (byte) -1);
    }
}
