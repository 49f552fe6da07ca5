/*
 * Menu entry bound to an equip action, whose label is the item icon given at construction, drawn
 * with 0 and anchor 3.
 */
package screen;

final class ZonePainter extends unnamed.MenuItem {
	private unnamed.ItemIcon2 icon;

	public ZonePainter(FarmScreen outer, String label,
                       EquipEntryAction barAction, unnamed.ItemIcon2 defaultIcon) {
		super(label, barAction);
		this.icon = defaultIcon;
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		icon.draw(g,x,y,0,3);
	}

}
