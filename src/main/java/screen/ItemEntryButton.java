/*
 * Grid cell for an inventory record, where the record id picks the source. Ids under 50 use
 * GameData sprites and the record's own text; larger ids go through GameData.getAnimalDef for icon
 * and label. onSelected rebuilds the grid messages only while the menu is open and its cursor is
 * on this cell.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

final class ItemEntryButton extends unnamed.MenuItem {
	private unnamed.IdRecord itemData;
	private int index;

	public ItemEntryButton(final FarmScreen farm, final String name, final UseItemAction3 action, final unnamed.IdRecord board, final int index) {
		super(name, action);
		itemData = board;
		this.index = index;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		if (itemData.id < 50) {
			GameData.getSprite((int)itemData.id).draw(graphics, 7, px + unnamed.ItemGridMenu.cellSize / 2, py + unnamed.ItemGridMenu.cellSize / 2, 3);
		}
		else {
			SpriteTable.drawSprite(graphics, GameData.getAnimalDef((int)itemData.id).iconId, unnamed.ItemGridMenu.cellSize / 2 + px, unnamed.ItemGridMenu.cellSize / 2 + py, 3);
		}
	}

	@Override
	public void onSelected() {
		if (unnamed.ItemGridMenu.open && index == unnamed.ItemGridMenu.cursor) {
			unnamed.ItemGridMenu.clearMessages();
			if (itemData.id < 50) {
				unnamed.ItemGridMenu.addMessage(itemData.text);
			}
			else {
				unnamed.ItemGridMenu.addMessage(GameData.getAnimalDef((int)itemData.id).label);
			}
			unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.numberLabel)).append(itemData.extra).toString());
			// The price multiplies values[0] by the count in extra. For example, values[0] 20 and
			// extra 3 give the formatted 60 followed by the unit suffix.
			unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.priceLabel)).append(CanvasAvatar.a(itemData.values[0] * itemData.extra)).append(unnamed.Text.unitSuffix).toString());
		}
	}
}
