/*
 * Grid cell for a StageData entry, labelled with the icon of the entity found by prizeData.width.
 * When this cell is under the cursor and the menu is not hidden, the panel also lists every
 * required item with its needed count. Drawing happens in a translated, clipped area that is
 * reverted at the end. onSelected writes the stage label, time, value and hint into the grid
 * messages.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Vẽ vật phẩm của StageData; khi đang được chọn vẽ thêm danh sách vật phẩm
 * yêu cầu cùng số lượng.
 */
final class ItemRewardPanel extends unnamed.MenuItem {
	private unnamed.StageData prizeData;

	private int index;

	public ItemRewardPanel(final FarmScreen farm, final String name, final RequirementCheckAction action, final int i, final unnamed.StageData board) {
		super(name, action);
		prizeData = board;
		index = i;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		GameData.drawSprite(graphics, FarmScreen.findEntity(prizeData.width).itemId, unnamed.ItemGridMenu.cellSize / 2 + px, unnamed.ItemGridMenu.cellSize / 2 + py, 3);
		// Moves into scrolled panel space with savedScrollY as x and savedScrollX as y. The
		// negative translate at the end mirrors this, so the two calls must stay paired.
		graphics.translate(unnamed.CameraScroller.savedScrollY, unnamed.CameraScroller.savedScrollX);
		unnamed.Graphics.setClip(0, 0, unnamed.ItemGridMenu.cellSize * 6, unnamed.ItemGridMenu.panelHeight);
		int mpx, mpy;
		// mpx and mpy are fixed nudges for the requirement row: 40/20 at scale 1, 0/70 otherwise.
		if (FarmScreen.uiScale == 1) {
			mpx = 40;
			mpy = 20;
		}
		else {
			mpx = 0;
			mpy = 70;
		}
		if (index == unnamed.ItemGridMenu.cursor && !unnamed.ItemGridMenu.getInstance().hidden) {
			// py2 is the baseline of the requirement row: ScrollMenu2 width minus its item height,
			// twice the padding, and 5 per uiScale.
			final int py2 = unnamed.ScrollMenu2.getInstance().width - unnamed.ScrollMenu2.itemHeight - (FarmScreen.padding << 1) - FarmScreen.uiScale * 5;
			// For each requirement, its count is drawn below the icon. smallFont is used when no
			// record is found or the record's extra is below the needed count; otherwise valueFont
			// is used.
			for (int i = 0; i < prizeData.spawnList.length; ++i) {
				unnamed.IdRecord record;
				// Ids under 50 are GameData sprites, 50 to 99 are animal icons, and 100 and above
				// are entity icons whose record comes from the stored items.
				if (prizeData.spawnList[i] < 50) {
					record = FarmScreen.findItem(prizeData.spawnList[i]);
					// Slots form a row length*50*uiScale wide, centred on panelWidth/2. For
					// example, panelWidth 240, uiScale 1, 3 items and mpx 40 give 120-75+0+0+10+40
					// = 95 for i=0, then 145 and 195.
					GameData.getSprite((int)prizeData.spawnList[i]).draw(graphics, 7, unnamed.ItemGridMenu.panelWidth / 2 - prizeData.spawnList.length * 50 * FarmScreen.uiScale / 2 + i * 50 * FarmScreen.uiScale + (FarmScreen.uiScale - 1) * 25 + FarmScreen.uiScale * 10 + mpx, py2 - mpy, 3);
				}
				else if (prizeData.spawnList[i] < 100) {
					record = FarmScreen.findItem(prizeData.spawnList[i]);
					SpriteTable.drawSprite(graphics, GameData.getAnimalDef((int)prizeData.spawnList[i]).iconId, unnamed.ItemGridMenu.panelWidth / 2 - prizeData.spawnList.length * 50 * FarmScreen.uiScale / 2 + i * 50 * FarmScreen.uiScale + (FarmScreen.uiScale - 1) * 25 + FarmScreen.uiScale * 10 + mpx, py2 - mpy, 3);
				}
				else {
					record = FarmScreen.findStoredItem(prizeData.spawnList[i]);
					GameData.drawSprite(graphics, FarmScreen.findEntity(prizeData.spawnList[i]).itemId, unnamed.ItemGridMenu.panelWidth / 2 - prizeData.spawnList.length * 50 * FarmScreen.uiScale / 2 + i * 50 * FarmScreen.uiScale + (FarmScreen.uiScale - 1) * 25 + FarmScreen.uiScale * 10 + mpx, py2 - mpy, 3);
				}
				((record == null || record.extra < prizeData.requirementList[i]) ? Font.smallFont : Font.valueFont).drawString(graphics, new StringBuilder(String.valueOf(prizeData.requirementList[i])).toString(), unnamed.ItemGridMenu.panelWidth / 2 - prizeData.spawnList.length * 50 * FarmScreen.uiScale / 2 + i * 50 * FarmScreen.uiScale - 1 + (FarmScreen.uiScale - 1) * 25 + FarmScreen.uiScale * 10 + mpx, FarmScreen.uiScale * 10 + py2 - mpy, 2);
				// A plus sign sits 25*uiScale right of each slot start, skipped after the last
				// slot.
				if (i != prizeData.spawnList.length - 1) {
					Font.valueFont.drawString(graphics, "+", unnamed.ItemGridMenu.panelWidth / 2 - prizeData.spawnList.length * 50 * FarmScreen.uiScale / 2 + i * 50 * FarmScreen.uiScale + FarmScreen.uiScale * 25 + (FarmScreen.uiScale - 1) * 25 + FarmScreen.uiScale * 10 + mpx, FarmScreen.uiScale * 10 + py2 - mpy, 2);
				}
			}
		}
		// Restores a clip cellSize*6 wide and columns*cellSize high, not the panelHeight clip set
		// before the row.
		unnamed.Graphics.setClip(0, 0, unnamed.ItemGridMenu.cellSize * 6, unnamed.ItemGridMenu.columns * unnamed.ItemGridMenu.cellSize);
		graphics.translate(-unnamed.CameraScroller.savedScrollY, -unnamed.CameraScroller.savedScrollX);
	}

	@Override
	public void onSelected() {
		// This check, unlike the cursor checks in the other cells, does not require
		// ItemGridMenu.open.
		if (index == unnamed.ItemGridMenu.cursor) {
			unnamed.ItemGridMenu.clearMessages();
			unnamed.ItemGridMenu.addMessage(prizeData.label);
			unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.timeLabel)).append(prizeData.rank).append("phut").toString());
			final unnamed.ItemIcon2 board = FarmScreen.findEntity(prizeData.width);
			// The value line prefers board.level and uses board.value only when level is not
			// positive. No value line appears when both are zero or less.
			if (board.level > 0) {
				unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.valueLabel)).append(CanvasAvatar.a(board.level)).append(unnamed.Text.unitSuffix).toString());
			}
			else if (board.value > 0) {
				unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.valueLabel)).append(CanvasAvatar.a(board.value)).append(unnamed.Text.unitSuffix).toString());
			}
			unnamed.ItemGridMenu.addMessage(unnamed.Text.hintText);
		}
		// At scale 1, the centre button's paramB is set to 70 above the panel bottom whatever the
		// cursor. For example, panelY 40 and panelHeight 300 give 270.
		if (unnamed.ItemGridMenu.getInstance().centerButton != null && FarmScreen.uiScale == 1) {
			unnamed.ItemGridMenu.getInstance().centerButton.paramB = unnamed.ItemGridMenu.getInstance().panelY + unnamed.ItemGridMenu.getInstance().panelHeight - 70;
		}
	}
}
