/*
 * Singleton screen that paints a tiled panel near the bottom, draws each string in lines one row
 * apart at x 40, then the HUD and its single Close button, whose ListScreenCloser drops the
 * instance.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.Text;

import java.util.Vector;

public final class ListScreen extends AbstractScreen {
	static ListScreen instance;
	public Vector lines = new Vector();
	private int drawY = 0;

	public static ListScreen getInstance() {
		if (instance == null) {
			instance = new ListScreen();
		}
		return instance;
	}

	@Override
	public final void render(Graphics g) {

		// The panel sits 10 px above the bottom inset, or above the menu bar when bottomInset is
		// 0; text then starts below the header, raised by half a font height.
		this.drawY = CanvasAvatar.screenHeight - (bottomInset != 0 ? bottomInset : CanvasAvatar.menuBarHeight) - 10;
		CanvasAvatar.painter.paintTiles(g, 8, this.drawY, CanvasAvatar.screenWidth - 16, 0, -1, false);
		this.drawY += headerHeight + 5 - Font.getHeight() / 2;
		for (int i = 0; i < this.lines.size(); ++i) {
			String text = (String) this.lines.elementAt(i);
			Font.instance.drawString(g, text, 40, this.drawY + 3, 0);
			this.drawY += Font.getHeight();
		}
		CanvasAvatar.resetGraphics(g);
		CanvasAvatar.painter.paintHud(g);
		CanvasAvatar.painter.paintGroup(g, this.leftButton, this.centerButton, this.rightButton);
	}

	@Override
	public final void updateCommands() {
		CanvasAvatar.painter.pickFarthest(this.leftButton, this.centerButton, this.rightButton);
	}

	public ListScreen() {
		this.centerButton = new MenuItem(Text.close, new ListScreenCloser(this));
	}
}
