/*
 * Menu entry built with a fixed 6 and the given bar action, whose label is the item icon passed at
 * construction.
 */
package screen;

final class ArrowPainter extends unnamed.MenuItem {
	private unnamed.ItemIcon2 icon;

	public ArrowPainter(FarmScreen outer, String label, int action,
			int barAction, unnamed.ItemIcon2 defaultIcon) {
		super(label, 6, barAction);
		this.icon = defaultIcon;
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		this.icon.draw(g, x, y, 0, 3);
	}

}
