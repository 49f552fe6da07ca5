/*
 * Menu entry built with a fixed 11, whose label is GameData sprite 65 drawn with anchor 3.
 */
package screen;

final class ButtonPainter extends unnamed.MenuItem {
	public ButtonPainter(FarmScreen outer, String label, int action) {
		super(label, 11);
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		GameData.drawSprite(g, 65, x, y, 3);
	}

}
