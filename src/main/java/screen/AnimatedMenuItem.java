/*
 * Menu item for an inventory attribute. It draws the attribute's sprite once SpriteTable reports a
 * current frame for it. Until then it draws a looping loading animation, which onSelected calls
 * advance.
 */
package screen;

import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.Attribute;

final class AnimatedMenuItem extends MenuItem {
	
		private byte frame;
		private Attribute item;
		
		public AnimatedMenuItem(ItemWheelScreen parent, String la, UseItemAction2 x, Attribute item2) {
			super(la, x);
			this.item = item2;
		}

		@Override
		public void drawLabel(Graphics g, int lx, int ly) {
			if( SpriteTable.getSpriteInfo( this.item.index ).currentFrame != -1 )
			{
				SpriteTable.drawSprite( g, this.item.index, lx, ly, 3 );
			}
			else
			{
				// frame cycles 0..8, so frame/3 selects cells 0, 1 and 2, and each cell shows for
				// three onSelected calls.
				ItemWheelScreen.loadingImage.drawFrame( this.frame / 3, lx, ly, 0, 3, g);
			}
		}
		
		@Override
		public void onSelected() {
			this.frame++;
			if( this.frame >= 9 )
			{
				this.frame = 0;
			}
		}

	}
