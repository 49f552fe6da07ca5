/*
 * A menu item that draws its label as its icon at the given position, passing 0 and 3 to the
 * icon's draw.
 */
package screen;

import unnamed.Graphics;
import unnamed.ItemIcon2;
import unnamed.MenuItem;

final class FrameRenderer extends MenuItem {

	private ItemIcon2 icon;

	public FrameRenderer(FarmScreen farmScreen, String name, Offset pos, ItemIcon2 icon) {
		super(name, pos);
		this.icon = icon;
	}

	@Override
	public final void drawLabel(Graphics g, int x, int y) {
		this.icon.draw(g, x, y, 0, 3);
	}

}
