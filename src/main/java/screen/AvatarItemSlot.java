/*
 * Grid cell for a sprite-backed item. drawLabel and onSelected both use slotData, but fall back to
 * SpriteTable.get(slotIndex) when its imageId is -1, and do nothing more if the fallback also has
 * imageId -1. onSelected acts only while ItemGridMenu is open and its cursor equals this cell's
 * index. It then shows the sprite through ChatState and rebuilds the grid's message lines.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

final class AvatarItemSlot extends unnamed.MenuItem {
	private unnamed.SpriteObject slotData;
	private short slotIndex;
	private int index;
	private int avatarFlag;

	public AvatarItemSlot(final ChatState screen, final String name, final HandleItemAction action, final unnamed.SpriteObject slotData, final short slotIndex, final int index, final int avatarFlag, final int pad) {
		super(name, action);
		this.slotData = slotData;
		this.slotIndex = slotIndex;
		this.index = index;
		this.avatarFlag = avatarFlag;
	}

	@Override
	public void drawLabel(final unnamed.Graphics graphics, final int px, final int py) {
		unnamed.SpriteObject so = slotData;
		// An imageId of -1 on slotData switches to the table entry for slotIndex.
		if (slotData.imageId == -1) {
			so = SpriteTable.get(slotIndex);
		}
		if (so.imageId != -1) {
			so.drawAt(graphics, unnamed.ItemGridMenu.cellSize / 2 + px, unnamed.ItemGridMenu.cellSize / 2 + py, 3);
		}
	}

	@Override
	public void onSelected() {
		if (unnamed.ItemGridMenu.open && index == unnamed.ItemGridMenu.cursor) {
			unnamed.SpriteObject spriteObject = slotData;
			if (slotData.imageId == -1) {
				spriteObject = SpriteTable.get(slotIndex);
			}
			if (spriteObject.imageId != -1) {
				ChatState.show(spriteObject);
				unnamed.ItemGridMenu.clearMessages();
				unnamed.ItemGridMenu.addMessage(spriteObject.label);
				// The line built from the first two offsets is added only when avatarFlag is -1.
				if (avatarFlag == -1) {
					unnamed.ItemGridMenu.addMessage(CanvasAvatar.a(spriteObject.offsets[0], spriteObject.offsets[1], false));
				}
				// The cast to MonsterData is reached only when frameId is -1.
				if (spriteObject.frameId == -1) {
					unnamed.ItemGridMenu.addMessage(new StringBuilder(String.valueOf(unnamed.Text.namePrefix[0])).append(((unnamed.MonsterData)spriteObject).displayName).toString());
				}
			}
		}
	}
}
