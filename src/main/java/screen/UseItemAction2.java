/*
 * Action that sends sendShortInt with the item's index and the selected character's id, or -1 when
 * no character is selected.
 */
package screen;

import unnamed.PacketSender;

final class UseItemAction2 implements unnamed.Action {
	private unnamed.Attribute item;
	public UseItemAction2(ItemWheelScreen parent, unnamed.Attribute item) {
		this.item = item;
	}
	@Override
	public void execute() {
		PacketSender.getInstance().sendShortInt( item.index, ChatState.selectedCharacter != null ? ChatState.selectedCharacter.id : -1);
	}
}
