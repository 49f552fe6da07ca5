/*
 * Grid cell for one FarmScreen.sellItems entry, drawn as the GameData sprite for its id and
 * centered in the cell. When the open grid's cursor is on it, it shows the record's text and its
 * extra value after the number label.
 */
package screen;

final class VectorItemPainter extends unnamed.MenuItem {
	private int index;
	private unnamed.IdRecord record;

	public VectorItemPainter(FarmScreen outer, String label,
			NoOpActionV barOffset, int index) {
		super(label, barOffset);
		this.index = index;
		this.record = (unnamed.IdRecord) FarmScreen.sellItems
				.elementAt(index);
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		GameData.getSprite((int) this.record.id).draw(g, 7,
				x + unnamed.ItemGridMenu.cellSize / 2,
				y + unnamed.ItemGridMenu.cellSize / 2, 3);
	}

	@Override
	public final void onSelected() {
		// Sell cells come first in the grid, so the cursor is compared with the index directly.
		if ((unnamed.ItemGridMenu.open)
				&& (this.index == unnamed.ItemGridMenu.cursor)) {
			unnamed.ItemGridMenu.clearMessages();
			unnamed.ItemGridMenu
					.addMessage(this.record.text);
			unnamed.ItemGridMenu
					.addMessage(new StringBuilder(
							String.valueOf(unnamed.Text.numberLabel))
							.append(this.record.extra).toString());
		}
	}

}
