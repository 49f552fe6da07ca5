/*
 * Menu entry whose label is the GameData sprite for the held record's id, drawn by passing 7 and
 * anchor 3.
 */
package screen;

final class ElementPainter extends unnamed.MenuItem {
	//オブジェクトの描画
	private unnamed.IdRecord record;

	public ElementPainter(FarmScreen outer, String label, unnamed.Action action,
			unnamed.IdRecord item) {
		super(label, action);
		this.record = item;
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		GameData.getSprite((int) this.record.id).draw(g, 7,
				x, y, 3);
	}

}
