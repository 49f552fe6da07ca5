/*
 * Grid cell for an ItemIcon2 priced by a record's count, placed after FarmScreen.items in the same
 * grid. It draws the icon centred in the cell. On selection it lists the name, a price and the
 * count.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

final class RankRewardEntry extends unnamed.MenuItem {
	private unnamed.ItemIcon2 accountData;

	private int index;

	private unnamed.IdRecord itemData;

	public RankRewardEntry(final FarmScreen farm, final String name, final UseZoneAction action, final unnamed.ItemIcon2 account, final int index, final unnamed.IdRecord data) {
		super(name, action);
		accountData = account;
		this.index = index;
		itemData = data;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		accountData.draw(graphics, px + unnamed.ItemGridMenu.cellSize / 2, py + unnamed.ItemGridMenu.cellSize / 2, 0, 3);
	}

	@Override
	public void onSelected() {
		// index counts from the end of FarmScreen.items, so with 5 items, index 0 matches cursor
		// 5.
		if (unnamed.ItemGridMenu.open && index == unnamed.ItemGridMenu.cursor - FarmScreen.items.size()) {
			unnamed.ItemGridMenu.clearMessages();
			unnamed.ItemGridMenu.addMessage(accountData.name);
			// The price prefers value, then level, multiplied by the count in extra. For example,
			// extra 2 and value 30 give 60. With both at zero, only the name and count lines
			// appear.
			if (accountData.value > 0) {
				unnamed.ItemGridMenu.addMessage(String.valueOf(unnamed.Text.priceLabel) + CanvasAvatar.a(itemData.extra * accountData.value) + unnamed.Text.unitSuffix + "(T\u00e0i kho\u1ea3n ch\u00ednh)");
			}
			else if (accountData.level > 0) {
				unnamed.ItemGridMenu.addMessage(String.valueOf(unnamed.Text.priceLabel) + CanvasAvatar.a(itemData.extra * accountData.level) + unnamed.Text.unitSuffix);
			}
			unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.numberLabel)).append(itemData.extra).toString());
		}
	}
}
