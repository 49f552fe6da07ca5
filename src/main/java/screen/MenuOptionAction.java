package screen;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Option index of a server list's menu, applied to the selected row: -81 [i list id, b action,
 * s row, b option].
 */
final class MenuOptionAction implements unnamed.Action {
    private FriendListScreen owner;
    private int listId;
    private byte action;
    private byte[] options;
    private int index;

    public MenuOptionAction(FriendListScreen owner, int listId, byte action, byte[] options, int index) {
        this.owner = owner;
        this.listId = listId;
        this.action = action;
        this.options = options;
        this.index = index;
    }

    @Override
    public final void execute() {
        CanvasAvatar.showLoading();
        unnamed.PacketSender.getInstance().sendIntByteShortByte(this.listId, this.action, this.owner.selectedIndex3, this.options[this.index]);
    }
}
