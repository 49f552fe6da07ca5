/*
 * Menu entry built with a fixed 3 and the given stage, whose label is FarmScreen's coin icon drawn
 * with anchor 3.
 */
package screen;

final class MarkerPainter extends unnamed.MenuItem {
	public MarkerPainter(FarmScreen outer, String label, int action,
						 unnamed.Stage frame) {
		super(label, 3, frame);
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		unnamed.Graphics.drawImageAnchored(FarmScreen.coinIcon, x, y, 3);
	}

}
