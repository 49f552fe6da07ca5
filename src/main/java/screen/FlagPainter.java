/*
 * Menu entry whose label is a frame of FarmScreen.vpSprite. The int-action constructor picks frame
 * 0 and passes a fixed 1; the Action constructor picks frame 1.
 */
package screen;

final class FlagPainter extends unnamed.MenuItem {
	private int flag = 0;

	public FlagPainter(FarmScreen outer, String label, int action,
					   int barOffset) {
		super(label, 1);
		this.flag = 0;
	}

	public FlagPainter(FarmScreen outer, String label,
			unnamed.Action action, int barOffset) {
		super(label, action);
		this.flag = 1;
	}

	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		FarmScreen.vpSprite.drawFrame(this.flag, x, y, 0, 3, g);
	}

}
