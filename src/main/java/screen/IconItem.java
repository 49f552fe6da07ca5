/*
 * Grid item whose label is the GameData sprite for the stored record's id, drawn at px, py on
 * every draw.
 */
package screen;

final class IconItem extends unnamed.MenuItem {
	private unnamed.IdRecord itemData;

	public IconItem(final FarmScreen farm, final String name, final SetLevelAction action, final unnamed.IdRecord farmEntity) {
		super(name, action);
		itemData = farmEntity;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		GameData.getSprite((int)itemData.id).draw(graphics, 7, px, py, 3);
	}
}
