/*
 * Grid cell for one FarmScreen.bagItems entry, drawn as the entity found by the record's id and
 * centered in its cell. When selected in the open grid, it shows that entity's name and a count.
 */
package screen;

final class TileActionPainter extends unnamed.MenuItem {
	private int index;
	private unnamed.IdRecord record;

	public TileActionPainter(FarmScreen outer, String label,
			NoOpActionV barOffset, int index) {
		super(label, barOffset);
		this.index = index;
		this.record = (unnamed.IdRecord) FarmScreen.bagItems
				.elementAt(index);
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		FarmScreen.findEntity(this.record.id).draw(g,
				x + unnamed.ItemGridMenu.cellSize / 2,
				y + unnamed.ItemGridMenu.cellSize / 2, 0, 3);
	}

	@Override
	public final void onSelected() {
		// Bag cells follow the sell cells in the grid, so the cursor is offset by sellItems' size;
		// with 3 sell items, cursor 5 selects bag index 2.
		if ((unnamed.ItemGridMenu.open)
				&& (this.index == unnamed.ItemGridMenu.cursor
						- FarmScreen.sellItems.size())) {
			unnamed.ItemGridMenu
					.clearMessages();
			unnamed.ItemGridMenu
					.addMessage(FarmScreen.findEntity(this.record.id).name);

			unnamed.ItemIcon2 entity = FarmScreen
					.findEntity(this.record.id);

			// The count is the record's extra value minus the matching entries already placed:
			// particleLists[1] for type 4, particleLists[0] for type 1, and nothing subtracted for
			// other types.
			int count = this.record.extra;
			if (entity.type == 4)
				count -= FarmScreen.particleLists[1].size();
			else if (entity.type == 1) {
				count -= FarmScreen.particleLists[0].size();
			}
			unnamed.ItemGridMenu
					.addMessage(new StringBuilder(
							String.valueOf(unnamed.Text.numberLabel)).append(count)
							.toString());
		}
	}
}
