/*
 * Menu item whose label is drawn as a cell of ContextMenu.commandLeft instead of text, the index
 * picking the cell across two pages.
 */
package screen;

import unnamed.Graphics;
import unnamed.MenuItem;

final class PageDrawer extends MenuItem {

	private int index;

	public PageDrawer(ChatState screen, String label, GoToScreenAction action, int index) {
		super(label, action);
		this.index = index;
	}

	@Override
	public final void drawLabel(Graphics g, int x, int y) {

		int pageNo = 0;
		int column = this.index;
		// With frameCount 5, index 7 draws page 1, column 2.
		if (this.index >= ContextMenu.commandLeft.frameCount) {
			pageNo = 1;
			column = this.index % ContextMenu.commandLeft.frameCount;
		}

		ContextMenu.commandLeft.drawCell(pageNo, column, x, y, 3, g);
	}
}
