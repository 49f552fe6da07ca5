package screen;

import static unnamed.Stage.uiScale;

import android.graphics.Bitmap;

// Vẽ bảng thông tin nhân vật: 4 icon chỉ số bên trái, khung nhân vật bên phải
// và 3 hàng vách chỉ số phía dưới. 2 nhánh:
//   - subInfo == null       : vẽ nhân vật chính cùng bóng trong khung.
//   - subInfo != null       : vẽ cả hai nhân vật, tiêu đề, icon và chỉ số
//                             phần trăm ở giữa khung.
final class MyInfoPanel extends unnamed.MenuItem {
	private unnamed.Character                   mainInfo;       // nhân vật chính
	private unnamed.Character                   subInfo;        // nhân vật phụ, có thể null
	private String              title;
	private short               iconId;
	private byte                percentA;
	private byte                percentB;
	private int                 panelWidth;
	private int                 panelHeight;
	private Bitmap[]            icons;          // 4 icon stat
	private Bitmap              shadowImage;
	private Bitmap              backImage;      // khung nền nhân vật
	private Bitmap[]            barImages;
	private int                 barHeight;      // chiều cao 1 vách
	private int                 barsTop;        // Y bắt đầu vẽ các vách
	private int                 leftValueWidth;
	private int                 rightValueWidth;
	/**
	 * Scale 1 replaces this with 20 in the constructor, so the top offset is 20 at scale 1 and 25
	 * per scale unit otherwise.
	 */
	private int				    offsetY = 25 * uiScale;

	public MyInfoPanel(ChatState owner, String name, unnamed.Action action, unnamed.Character mainInfo, unnamed.Character subInfo, String rightLabel, byte percentA, byte percentB, short iconId) {
		super(name, action);
		this.mainInfo = mainInfo;
		this.subInfo = subInfo;
		this.iconId = iconId;
		this.title = rightLabel;
		this.percentA = percentA;
		this.percentB = percentB;
		panelWidth = unnamed.ItemGridMenu.panelWidth;
		panelHeight = unnamed.ItemGridMenu.panelHeight;

		if (uiScale == 1) {
			offsetY = 20;
		}

		// load 4 icon stat
		icons = new Bitmap[4];
		for (int k = 0; k < 4; k++) {
			icons[k] = unnamed.GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(unnamed.Text.getBasePath())).append("/myinfo/icon").append(k).append(".png").toString());
		}
		shadowImage = unnamed.GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(unnamed.Text.getBasePath())).append("/myinfo/shadow.png").toString());
		backImage = unnamed.GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(unnamed.Text.getBasePath())).append("/myinfo/back.png").toString());

		// 3 ảnh của vách: [0] lớp phủ trên, [1] phần đầy, [2] nền
		barImages = new Bitmap[3];
		for (int k = 0; k < barImages.length; k++) {
			barImages[k] = unnamed.GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(unnamed.Text.getBasePath())).append("/myinfo/thanh").append(k).append(".png").toString());
		}
		// One bar row is the background image height plus 10 px per scale unit, e.g. a 20 px image
		// at scale 2 gives a 40 px row.
		barHeight = barImages[2].getHeight() + 10 * uiScale;
		if (uiScale == 1) {
			// Reserve three rows plus a 40 px margin above the panel bottom, e.g. panelHeight 300
			// and barHeight 30 give barsTop 170.
			barsTop = panelHeight - (barHeight * 3 + 40);
		}
		else {
			barsTop = panelHeight - (barHeight * 3 + 84);
		}

		// tính chiều rộng lớn nhất của nhãn trái + của giá trị phải
		for (int k = 0; k < 3; k++) {
			String s;
			if (k == 0 && mainInfo.rangeBonus != -1) {
				s = "Lv NT " + (int)mainInfo.rangeBonus;
			}
			else {
				s = unnamed.Text.statLabels[k] + ((k == 0) ? ((int)mainInfo.level) : "");
			}

			int i = Font.titleFont.measure(s);
			if (i > leftValueWidth) {
				leftValueWidth = i;
			}
			// The right column shows extraData[2..4], so extraData needs at least five entries.
			int j = Font.titleFont.measure(String.valueOf(mainInfo.extraData[k + 2]));
			if (j > rightValueWidth) {
				rightValueWidth = j;
			}
		}
		// Labels are drawn right-aligned at leftValueWidth + inset, so this pulls them 4 px per
		// scale unit closer to the bars.
		leftValueWidth -= 4 * uiScale;
	}

	@Override
	public void onSelected() {
		if (unnamed.ItemGridMenu.getInstance().leftButton != null) {
			// Centre the focus button (this panel, ItemGridMenu.updateSelection) on the back image,
			// which drawLabel places at panelWidth - backWidth - 20 * scale. Skipped while it is null.
			unnamed.ItemGridMenu.getInstance().leftButton.paramA = unnamed.ItemGridMenu.panelX + unnamed.ItemGridMenu.panelWidth - backImage.getWidth() / 2 - 20 * uiScale;
			if (uiScale == 1) {
				// Y sits at the bottom of the back image and follows commandHeight. Other scales add
				// 20 px.
				unnamed.ItemGridMenu.getInstance().leftButton.paramB = unnamed.ItemGridMenu.panelY + offsetY + backImage.getHeight() + unnamed.ScrollMenu2.commandHeight;
			}
			else {
				unnamed.ItemGridMenu.getInstance().leftButton.paramB = unnamed.ItemGridMenu.panelY + offsetY + backImage.getHeight() + unnamed.ScrollMenu2.commandHeight + 20;
			}
		}
	}

	@Override
	public void drawLabel(unnamed.Graphics g, int px, int py) {
		// This shift is never reversed here, so every coordinate below is relative to it.
		g.translate(-8 * uiScale, -40 * uiScale);

		unnamed.Graphics.setClip(0, 0, panelWidth, panelHeight);

		// 4 icon stat bên trái
		int slotSize = 23 * uiScale;
		final int inset = 20 * uiScale;
		for (int k = 0; k < 4; k++) {
			// x and y are slot midpoints, 23 px apart per scale unit.
			unnamed.Graphics.drawImageAnchored(icons[k], slotSize / 2 + 16 * uiScale, slotSize / 2 + 20 * uiScale + k * slotSize, 3);
		}
		// The four text rows show stats[0], stats[2], stats[3] and level+progress%. stats[1] is
		// not shown. Subtracting half the line height centres each row on its icon.
		Font.normalFont.drawString(g, String.valueOf(mainInfo.stats[0]), slotSize + 16*uiScale, slotSize / 2 + 20*uiScale - Font.normalFont.lineHeight() / 2, 0);
		Font.normalFont.drawString(g, String.valueOf(mainInfo.stats[2]), slotSize + 16*uiScale, slotSize / 2 + 20*uiScale + slotSize - Font.normalFont.lineHeight() / 2, 0);
		Font.normalFont.drawString(g, String.valueOf(mainInfo.stats[3]), slotSize + 16*uiScale, slotSize / 2 + 20*uiScale + (slotSize << 1) - Font.normalFont.lineHeight() / 2, 0);
		Font.normalFont.drawString(g, new StringBuilder(String.valueOf(mainInfo.level)).append("+").append(mainInfo.levelProgress).append("%").toString(), slotSize + 16*uiScale, slotSize / 2 + 20*uiScale + slotSize * 3 - Font.normalFont.lineHeight() / 2, 0);

		// khung nền nhân vật bên phải
		unnamed.Graphics.drawImageAnchored(backImage, panelWidth - backImage.getWidth() - 20*uiScale, offsetY + 3 * uiScale, 0);

		// Without a second character the shadow takes the right-hand spot. With one, subInfo is
		// drawn there instead.
		if (subInfo == null) {
			// chỉ nhân vật chính, kèm bóng bên phải
			mainInfo.renderExtra(g, panelWidth - backImage.getWidth() - inset + 40*uiScale, offsetY + backImage.getHeight() - 10*uiScale, true);
			unnamed.Graphics.drawImageAnchored(shadowImage, panelWidth - 20*uiScale - shadowImage.getWidth() / 2 - 20*uiScale, offsetY + backImage.getHeight() - 10*uiScale - shadowImage.getHeight() / 2, 3);
		}
		else {
			// 2 nhân vật hai bên, tiêu đề ở trên + icon và chỉ số phần trăm bên dưới
			mainInfo.renderExtra(g, panelWidth - backImage.getWidth() - inset + 30*uiScale, offsetY + backImage.getHeight() - 10*uiScale, true);
			subInfo.renderExtra(g, panelWidth - 20*uiScale - shadowImage.getWidth() / 2 - 10*uiScale, offsetY + backImage.getHeight() - 10*uiScale, true);
			Font.titleFont.drawString(g, title, panelWidth - backImage.getWidth()/2 - 20*uiScale, (offsetY + backImage.getHeight()/2 + 8*uiScale - 10*uiScale) - Font.titleFont.lineHeight() - 2*uiScale, 2);
			SpriteTable.drawSprite(g, iconId, panelWidth - backImage.getWidth()/2 - 20*uiScale, offsetY + backImage.getHeight()/2 + 8*uiScale, 3);
			Font.titleFont.drawString(g, new StringBuilder(String.valueOf(percentA)).append("+").append(percentB).append("%").toString(), panelWidth - backImage.getWidth()/2 - 20*uiScale + Font.titleFont.measure("%") / 2, offsetY + backImage.getHeight()/2 + 8*uiScale + 10*uiScale + 2*uiScale, 2);
		}

		// 2 đường kẻ ngang dưới khung
		int barOffset = barsTop;
		// From here y is relative to the bar area, with 10 px extra at scale 1. Two 1 px lines,
		// dark then light, mark its top.
		g.translate(0, barOffset + (uiScale == 1 ? 10 : 0));
		g.setColor(0xFF00718C);
		g.fillRect(20 * uiScale, 0, panelWidth - 40 * uiScale, 1);
		g.setColor(0xFFBAFFF8);
		g.fillRect(20 * uiScale, 1, panelWidth - 40 * uiScale, 1);

		// tính Y bắt đầu vẽ 3 hàng vách
		int barStartY = (panelHeight - barsTop - unnamed.ScrollMenu2.itemHeight - barHeight * 3) / 2 - 2;
		int i;

		for (int k = 0; k < 3; k++) {
			// vẽ nền vách 2 bên (trái + phải) + tên stat
			unnamed.Graphics.drawImageAnchored(barImages[2], leftValueWidth + inset + barImages[2].getWidth() / 2, barHeight / 2 + barStartY + barHeight * k, 3);
			unnamed.Graphics.drawImageAnchored(barImages[2], panelWidth - inset - rightValueWidth - barImages[2].getWidth() / 2, barHeight / 2 + barStartY + barHeight * k, 3);
			// Row 0 uses the same choice as the width pass in the constructor. For k > 0 the
			// ternary always adds "".
			if (k == 0) {
				if (mainInfo.rangeBonus != -1) {
					Font.titleFont.drawString(g, "Lv NT " + (int)mainInfo.rangeBonus, leftValueWidth + inset - 2*uiScale, barHeight / 2 + barStartY + barHeight * k - Font.titleFont.lineHeight() / 2 - 2*uiScale, 1);
				}
				else {
					Font.titleFont.drawString(g, unnamed.Text.statLabels[k] + ((k == 0) ? ((int)mainInfo.level) : ""), leftValueWidth + inset - 2*uiScale, barHeight / 2 + barStartY + barHeight * k - Font.titleFont.lineHeight() / 2 - 2*uiScale, 1);
				}
			}
			else {
				Font.titleFont.drawString(g, unnamed.Text.statLabels[k] + ((k == 0) ? ((int)mainInfo.level) : ""), leftValueWidth + inset - 2*uiScale, barHeight / 2 + barStartY + barHeight * k - Font.titleFont.lineHeight() / 2 - 2*uiScale, 1);
			}
			// Right labels use statNames[3..5], so statNames needs six entries.
			Font.titleFont.drawString(g, unnamed.Text.statLabels[k + 3], panelWidth - inset - rightValueWidth - barImages[2].getWidth() - 2*uiScale, barHeight / 2 + barStartY + barHeight * k - Font.titleFont.lineHeight() / 2 - 2*uiScale, 1);
		}

		// phần trăm của vách đầu tiên (barLevel nếu có rangeBonus, ngược lại levelProgress)
		if (mainInfo.rangeBonus != -1) {
			i = mainInfo.barLevel;
		}
		else {
			i = mainInfo.levelProgress;
		}
		Font.titleFont.drawString(g, new StringBuilder(String.valueOf(i)).append("%").toString(), leftValueWidth + inset + barImages[2].getWidth() + 2*uiScale, barHeight / 2 + barStartY - Font.titleFont.lineHeight() / 2 - 3*uiScale, 0);

		// vẽ giá trị số cạnh các vách
		for (int k = 0; k < 3; k++) {
			// Left rows 1 and 2 show extraData[0] and [1]. Right rows show extraData[2..4].
			if (k > 0) {
				Font.titleFont.drawString(g, String.valueOf(mainInfo.extraData[k - 1]), leftValueWidth + inset + barImages[2].getWidth() + 2*uiScale, barHeight / 2 + barStartY + barHeight * k - Font.titleFont.lineHeight() / 2 - 2*uiScale, 0);
			}
			Font.titleFont.drawString(g, String.valueOf(mainInfo.extraData[k + 2]), panelWidth - inset - rightValueWidth + 2*uiScale, barHeight / 2 + barStartY + barHeight * k - Font.titleFont.lineHeight() / 2 - 2*uiScale, 0);
		}

		// fill phần trăm theo cỡ width vách + clip rect
		int barShift = ((uiScale == 2) ? 1 : 0);
		for (int k = 0; k < 3; k++) {
			if (k == 0) {
				if (mainInfo.rangeBonus != -1) {
					// The fill width is percent * image width / 100, truncated; 50 on an 80 px
					// image gives 40 px. A value of 0 gives an empty clip, so no fill.
					i = mainInfo.barLevel * barImages[1].getWidth() / 100;
				}
				else {
					i = mainInfo.levelProgress * barImages[1].getWidth() / 100;
				}
			}
			else {
				i = mainInfo.extraData[k - 1] * barImages[1].getWidth() / 100;
			}
			// clip(x, y, w, barHeight)
			unnamed.Graphics.setClip(inset + inset + 1 - inset + leftValueWidth + 0 + 0, barHeight * k + barStartY, i, barHeight);
			unnamed.Graphics.drawImageAnchored(barImages[1], leftValueWidth + inset + barImages[2].getWidth() / 2 + 1, barHeight / 2 + barStartY + barHeight * k - barShift, 3);
			int padding = mainInfo.extraData[k + 2] * barImages[1].getWidth() / 100;
			unnamed.Graphics.setClip(panelWidth - inset - rightValueWidth - barImages[2].getWidth() + 2, barHeight * k + barStartY, padding, barHeight);
			unnamed.Graphics.drawImageAnchored(barImages[1], panelWidth - inset - rightValueWidth - barImages[2].getWidth() / 2 + 1, barHeight / 2 + barStartY + barHeight * k - barShift, 3);
		}

		// reset clip rộng trước khi vẽ lớp phủ đè trên
		unnamed.Graphics.setClip(0, 0, panelWidth, panelHeight - unnamed.ScrollMenu2.itemHeight - barsTop);
		for (int k = 0; k < 3; k++) {
			unnamed.Graphics.drawImageAnchored(barImages[0], leftValueWidth + inset + barImages[2].getWidth() / 2 + 1, barHeight / 2 + barStartY + barHeight * k - 2*uiScale, 3);
			unnamed.Graphics.drawImageAnchored(barImages[0], panelWidth - inset - rightValueWidth - barImages[2].getWidth() / 2 + 1, barHeight / 2 + barStartY + barHeight * k - 2*uiScale, 3);
		}
	}
}
