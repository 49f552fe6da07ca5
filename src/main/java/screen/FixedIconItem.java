/*
 * Grid item whose label is always sprite 65 drawn at px, py; the constructor passes 11 as its
 * action.
 */
package screen;

final class FixedIconItem extends unnamed.MenuItem {
	public FixedIconItem(final FarmScreen farm, final String s, final int n) {
		super(s, 11);
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		GameData.drawSprite(graphics, 65, px, py, 3);
	}
}
