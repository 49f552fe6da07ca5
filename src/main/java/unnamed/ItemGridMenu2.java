/*
 * Shows a popup grid of item icons, five columns with four rows visible, drawn over the screen it
 * was opened from. Callers run open with that parent and setItems with the item values, which size
 * the panel and set up the shared list view scroll. Confirming a non-empty cell sends its index
 * and returns to the parent; tapping the close corner returns after a short press effect.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

public final class ItemGridMenu2 extends screen.BaseScreen {
	public static ItemGridMenu2 instance;

	private int columns;

	private int rows;

	private int cellSize;

	private int gridX;

	private int gridY;

	private int gridWidth;

	private int gridHeight;

	private int[] items;

	private Bitmap focusBitmap;

	private FrameImage parkIcon;

	private screen.BaseScreen parentMenu;

	/**
	 * Set to 5 by a close-corner hit; render passes value/3 to the panel, so 5 to 3 give 1 and 2
	 * to 1 give 0, and tick closes the menu when it reaches 0.
	 */
	private byte clickFeedbackTimer;

	private int panelStyle;

	public ItemGridMenu2() {
		this.columns = 5;
		this.rows = 4;
		this.cellSize = 50 * CanvasAvatar.scale;
		this.gridHeight = this.cellSize * this.rows;
		// Only the two bitmaps are kept, so the pack reference is dropped and gc requested.
		screen.FilePack.open2("temp" + Text.scaleSuffixes[CanvasAvatar.scale]);
		this.parkIcon = new FrameImage(screen.FilePack.loadBitmap("parkIcon"),
				34 * uiScale, 16 * uiScale);
		this.focusBitmap = screen.FilePack.loadBitmap("statfocus");
		screen.FilePack.instance = null;
		System.gc();
	}

	public static ItemGridMenu2 getInstance() {
		if(instance == null) {
			instance = new ItemGridMenu2();
		}

		return instance;
	}

	@Override
	public final void setMode(int newMode, boolean selected) {
		if(selected && this.mode == newMode) {
			// Items are indexed by mode; value 0 is an empty slot and keeps the menu open.
			if(this.items[this.mode] == 0) {
				CanvasAvatar.showMessage(Text.emptySlotMessage);
			} else {
				CanvasAvatar.listView.active = false;
				this.parentMenu.enter();
				ActionSender.getInstance().sendPosition(screen.ChatState.targetId,
						this.mode);
			}
		}

		super.setMode(newMode, selected);
	}

	@Override
	public final void render(Graphics g) {
		g.translate(0, 0);
		Graphics.setClip(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
		this.parentMenu.render(g);
		GameCallbacks callbacks = CanvasAvatar.painter;
		int left = this.gridX;
		int top = this.gridY - 40 * uiScale;
		int height = this.gridHeight;
		int headerHeight = 40 * uiScale;
		int width = this.gridWidth;
		int spacing = ScrollMenu2.getInstance().itemSpacing;
		int style = panelStyle;
		byte itemHeight = ScrollMenu2.itemHeight;
		int[] heights = ScrollMenu2.getInstance().heights;
		int[] widths = ScrollMenu2.getInstance().widths;
		callbacks.drawComplexPanel(g, left, top, height + headerHeight, width, 0, style, itemHeight,
				1, Text.gridTitle, this.clickFeedbackTimer / 3, -1, false,
				null, null);
		g.translate(CanvasAvatar.centerX - (this.cellSize * this.columns + 10) / 2
				+ 4, CanvasAvatar.listView.mapOriginY);
		Graphics.setClip(0, 3, this.cellSize * this.columns + 2,
				CanvasAvatar.listView.viewWidth);
		g.translate(1, -CameraScroller.savedScrollX);
		// Hidden after open, which sets pressed; mode 7 with cellSize 50 marks column 2, row 1, at
		// point (125, 75).
		if(!pressed) {
			Graphics.drawImageAnchored(this.focusBitmap,
					mode % this.columns * this.cellSize + this.cellSize / 2,
					mode / this.columns * this.cellSize + this.cellSize / 2, 3);
		}

		// Only the rows around the visible scroll window are drawn.
		int first = CameraScroller.savedScrollX / this.cellSize * this.columns
				- this.columns;
		if(first < 0) {
			first = 0;
		}

		// With cellSize 50 and scroll 120, first is 120/50*5-5 = 5 and last is 4*5+5+10 = 35: one
		// row above and two below the visible four, clamped to the item count.
		int last = this.rows * this.columns + first + (this.columns << 1);
		if(last > this.items.length) {
			last = this.items.length;
		}

		int index = first;

		int end;
		for(end = last; index < end; ++index) {
			this.parkIcon.drawFrame(this.items[index], index % this.columns
					* this.cellSize + this.cellSize / 2, index / this.columns
					* this.cellSize + this.cellSize / 2, 0, 3, g);
		}

		// Labels take a second pass over the same range so they draw over the icons.
		for(; first < last; ++first) {
			screen.Font font = screen.Font.smallFont;
			String label = new StringBuilder(String.valueOf(first)).toString();
			int cellLeft = first % this.columns * this.cellSize;
			font.drawString(g, label, cellLeft + this.cellSize / 2, first
					/ this.columns * this.cellSize + this.cellSize / 2 - textHeight / 2,
					2);
		}

		super.render(g);
	}

	public final void open(screen.BaseScreen parent) {
		// parentMenu set here is read by render, tick and setMode.
		super.enter();
		this.parentMenu = parent;
		mode = 0;
		pressed = true;
	}

	public final void setItems(int[] items) {
		this.items = items;
		int[] currentItems = this.items;
		int columnCount = this.columns;
		int[] sameItems = this.items;
		int sameColumns = this.columns;
		this.gridX = CanvasAvatar.centerX - (this.cellSize * this.columns + 10) / 2;
		// Centres the grid together with the 40*uiScale header that render draws above gridY.
		this.gridY = CanvasAvatar.screenHeight / 2 - this.cellSize * this.rows / 2 + 40
				* uiScale / 2;
		this.gridWidth = this.cellSize * this.columns + 10;
		// The title tab fits the title, as MessageBox sizes its own.
		this.panelStyle = 20 * uiScale + screen.Font.instance.measure(Text.gridTitle);
		// Rounds up: 23 items give 4 full rows plus 1.
		int rowCount = this.items.length / this.columns;
		if(this.items.length % this.columns != 0) {
			++rowCount;
		}

		CanvasAvatar.listView.setup(this.gridX, this.gridY, this.cellSize, this.cellSize,
				this.columns * this.cellSize, rowCount * this.cellSize,
				this.cellSize * this.columns, this.gridHeight - bottomInset,
				items.length);
	}

	@Override
	public final void update() {
		if(CanvasAvatar.touchDown) {
			// A hit consumes the touch so super.update does not act on it as well.
			if(CanvasAvatar
					.hitTest(this.gridX + this.gridWidth + 5 - Stage.uiScale * 5 - Stage.uiScale * 20,
							this.gridY + margin + 2 - Stage.uiScale * 20, 40 * uiScale,
							40 * uiScale)) {
				this.clickFeedbackTimer = 5;
				CanvasAvatar.touchDown = false;
			}
		}

		super.update();
	}

	@Override
	public final void tick() {
		// On expiry the parent is re-entered and not ticked this frame; otherwise it keeps ticking
		// beneath the grid.
		if(this.clickFeedbackTimer > 0) {
			--this.clickFeedbackTimer;
			if(this.clickFeedbackTimer == 0) {
				CanvasAvatar.listView.active = false;
				this.parentMenu.enter();
				return;
			}
		}

		this.parentMenu.tick();
	}
}
