/*
 * Grid item whose label is its ItemIcon2 drawn straight at px, py, not shifted to the cell centre,
 * with no selection handling.
 */
package screen;

final class ImagePanel extends unnamed.MenuItem {
	private unnamed.ItemIcon2 accountData;

	public ImagePanel(final FarmScreen farm, final String name, final unnamed.Action action, final unnamed.ItemIcon2 image) {
		super(name, action);
		accountData = image;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		accountData.draw(graphics, px, py, 0, 3);
	}
}
