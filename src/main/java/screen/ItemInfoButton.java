/*
 * A menu entry that draws an item-info panel in place of a plain label, using the values
 * showItemInfo passes in. drawLabel ignores its x and y. It centres rows one font height apart
 * below a fixed panel offset: the item's extra graphic, its name, level with percent, count and a
 * value label.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

final class ItemInfoButton extends unnamed.MenuItem {

	/**
	 * Holds the price argument.
	 */
	private int count;

	private short iconId;

	private byte level;

	private byte percent;

	private unnamed.Character item;
	
	public ItemInfoButton(BattleScreen screen,  String label,
			unnamed.Action taskHandler, unnamed.Character item, byte percent, short iconId, int price, byte owner) {
		super(label, taskHandler);
		this.item = item;
		this.percent = percent;
		this.iconId = iconId;
		this.count = price;
		this.level = owner;
	}


	@Override
	public final void drawLabel(unnamed.Graphics g, int x, int y) {
		CanvasAvatar.resetGraphics(g);
		Font font = Font.instance;
		int rowY = unnamed.ScrollMenu2.itemHeight + (BattleScreen.padding << 1) + BattleScreen.uiScale * 10
				+ (BattleScreen.uiScale - 1) * 30 + unnamed.ItemGridMenu.panelY;
		int LineHeight = Font.getHeight();
		this.item.renderExtra(g, CanvasAvatar.screenWidth / 2, rowY, false);
		Font.instance.drawString(g, unnamed.Text.nameLabel + this.item.label,
				CanvasAvatar.screenWidth / 2, rowY + LineHeight, 2);
		Font.instance.drawString(
				g,
				unnamed.Text.levelLabels[3] + this.level + " (" + this.percent + "%)",
				CanvasAvatar.screenWidth / 2, rowY + (LineHeight << 1), 2);
		Font.instance.drawString(g, unnamed.Text.fishBittenLabel + this.count,
				CanvasAvatar.screenWidth / 2, rowY + LineHeight * 3, 2);
		Font.instance.drawString(g, unnamed.Text.labelValue + ": ", CanvasAvatar.screenWidth / 2, rowY + (LineHeight << 2), 2);
		if (this.iconId != -1) {
			unnamed.StaticSprite staticSprite = (unnamed.StaticSprite) SpriteTable.get(this.iconId);
			staticSprite.drawAt(g, CanvasAvatar.screenWidth / 2, rowY + LineHeight * 6, 3);
		}
	}
}
