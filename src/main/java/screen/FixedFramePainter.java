/*
 * Menu entry whose label is the GameData sprite numbered by the icon value given at construction,
 * drawn with anchor 3.
 */
package screen;

final class FixedFramePainter extends unnamed.MenuItem {
	//定位置のフレーム描画
	private int frameIndex;

	public FixedFramePainter(FarmScreen outer, String label, int action,
			int icon) {
		super(label, action);
		this.frameIndex = icon;
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		GameData.drawSprite(g, this.frameIndex, x, y, 3);
	}

}
