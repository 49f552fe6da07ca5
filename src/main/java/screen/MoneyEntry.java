/*
 * Grid cell that draws an ItemIcon2 centred in the cell. While the menu is open with the cursor on
 * its index, it replaces the grid messages with the icon's name and a total line formatted from
 * its level and value.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

final class MoneyEntry extends unnamed.MenuItem {
	private unnamed.ItemIcon2 accountData;

	private int index;

	public MoneyEntry(final FarmScreen farm, final String name, final OpenPromptAction action, final unnamed.ItemIcon2 account, final int index) {
		super(name, action);
		accountData = account;
		this.index = index;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		// Adding half of cellSize centres the icon. For example, cellSize 40 at (100, 60) draws at
		// (120, 80).
		accountData.draw(graphics, px + unnamed.ItemGridMenu.cellSize / 2, py + unnamed.ItemGridMenu.cellSize / 2, 0, 3);
	}

	@Override
	public void onSelected() {
		if (unnamed.ItemGridMenu.open && index == unnamed.ItemGridMenu.cursor) {
			unnamed.ItemGridMenu.clearMessages();
			unnamed.ItemGridMenu.addMessage(accountData.name);
			unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.totalLabel)).append(CanvasAvatar.a(accountData.level, accountData.value, false)).toString());
		}
	}
}
