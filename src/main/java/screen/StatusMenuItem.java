/*
 * Grid cell for a NamedRecord. It draws the sprite at info.y centred in an ItemGridMenu cell.
 * While the open grid's cursor minus offset equals stepLimit, it replaces the grid messages with
 * the record's name and price.
 */
package screen;

import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.NamedRecord;
import unnamed.Text;

final class StatusMenuItem extends MenuItem {
		
        private int stepLimit;
		private NamedRecord info;
        private int offset;
		
		/**
		 * index2 becomes stepLimit. For example, cursor 7 with offset 4 matches stepLimit 3.
		 */
		public StatusMenuItem(ChatState instance, String la, GridAction action, int index2, unnamed.NamedRecord info2, int offset) {
			super(la, action);
			this.stepLimit = index2;
			this.info = info2;
            this.offset = offset;
		}
		
		@Override
		public void drawLabel(Graphics g, int lx, int ly) {
			SpriteTable.drawSprite(
				g,
				this.info.y,
				lx+ItemGridMenu.cellSize/2,
				ly+ItemGridMenu.cellSize/2,
				3);
		}
		
		@Override
		public void onSelected() {
			// show this record's details while the grid cursor is on it
			if (ItemGridMenu.open && ItemGridMenu.cursor - offset == this.stepLimit) {
				ItemGridMenu.clearMessages();
				ItemGridMenu.addMessage(Text.nameLabel+this.info.label);
				// kind 0 appends primaryUnit, and every other kind appends secondaryUnit.
				ItemGridMenu
						.addMessage(
								Text.priceLabel
										+ this.info.value
										+ (this.info.kind == 0 ? Text.primaryUnit: Text.secondaryUnit));
			}
		}

	}
