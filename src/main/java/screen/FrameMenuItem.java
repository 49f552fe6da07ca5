package screen;

import unnamed.Graphics;
import unnamed.MenuItem;

final class FrameMenuItem extends MenuItem {
	
		private int frameIndex;
		
		public FrameMenuItem(ItemWheelScreen parent, String la, int t, int h) {
			super(la, t);
			this.frameIndex = h;
		}
	

		@Override
		public void drawLabel(Graphics g, int lx, int ly) {
			// indices past the first row of the sheet continue on the second row
			int fic = 0; int fi = frameIndex;
			// With 10 columns, index 13 draws row 1, cell 3.
			if (frameIndex>=ContextMenu.commandLeft.frameCount) {
				fic=1;
				fi = frameIndex%ContextMenu.commandLeft.frameCount;
			}
			ContextMenu.commandLeft.drawCell( fic, fi, lx, ly, 3, g);
		}
}
