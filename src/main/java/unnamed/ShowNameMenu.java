/*
 * Runs a settings panel of three rows, each changed by a left and a right arrow, and saves the
 * values to the "ShowName" file. enter lays out the panel, takes the current screen as parent,
 * loads the saved record and loads four arrow bitmaps. update turns an arrow press that is
 * released without sliding off into adjustOption, and the back button's touch-up saves and returns
 * to the parent. Row 2 holds the volume, 0 to 100 in steps of 10, passed to SoundPlayer as a 0 to
 * 10 level; the other rows flip between 0 and 1.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ShowNameMenu extends screen.BaseScreen {
	public int[] toggles;

	public static ShowNameMenu instance;

	private screen.BaseScreen parentMenu;

	public int volume;

	private int panelX;

	private int panelY;

	private int panelWidth;

	private int panelHeight;

	private int rowHeight;

	private int toggleCount;

	private boolean[] enabled;

	/**
	 * Indexes 0 and 1 are the left and right arrows, 2 and 3 their pressed images; dropped on exit
	 * and reloaded by enter.
	 */
	private Bitmap[] icons;

	private int animFrame = 0;

	private int slideOffset;

	private boolean dragging;

	private int leftPressedIndex;

	private int rightPressedIndex;

	public ShowNameMenu() {
		this.toggleCount = 5;
		this.volume = 50;
		this.panelY = 0;
		this.dragging = false;
		this.leftPressedIndex = -1;
		this.rightPressedIndex = -1;
		this.centerButton = new MenuItem(Text.back, 0, this);
		this.centerButton.paramA = CanvasAvatar.centerX;
		this.centerButton.paramB = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight;
		this.enabled = new boolean[this.toggleCount];
		this.toggles = new int[this.toggleCount];
	}

	public static ShowNameMenu getInstance() {
		if(instance == null) {
			instance = new ShowNameMenu();
		}

		return instance;
	}

	private void adjustOption(int delta, int index) {
		// Volume moves 10 per step and is clamped: 50 plus one step is 60, giving level 6, while 0
		// minus one stays 0.
		if(index == 2) {
			this.volume += delta * 10;
			if(this.volume < 0) {
				this.volume = 0;
			}

			if(this.volume > 100) {
				this.volume = 100;
			}

			SoundPlayer.setSoundEnabled(this.volume / 10);
		} else if(this.toggles[index] == 0) {
			this.toggles[index] = 1;
		} else {
			this.toggles[index] = 0;
		}

	}

	private static void refreshMenuState() {
		CanvasAvatar.painter.onStop();
	}

	// Stores the volume followed by one byte per toggle.
	public final void saveShowName(int volume) {
		// The record is six bytes, the volume then the five toggles; writeByte keeps the low 8
		// bits, which holds 0 to 100.
		ByteArrayOutputStream saveStream = new ByteArrayOutputStream();
		DataOutputStream saveOut = new DataOutputStream(saveStream);

		int i;
		try {
			saveOut.writeByte(volume);

			for(i = 0; i < this.toggleCount; ++i) {
				saveOut.writeByte(this.toggles[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A failed write prints its trace and the menu state refresh still follows.
		try {
			GameUtil.writeFileBytes("ShowName", saveStream.toByteArray(),
					CanvasAvatar.context);
			saveOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		refreshMenuState();
		// Below 10 the level is 0, so music is stopped: volume 5 gives 5/10 = 0.
		if(volume / 10 <= 0) {
			SoundManager soundManager = SoundManager.instance;
			SoundManager.stopMusic();
		}

	}

	@Override
	public final void render(Graphics g) {
		this.parentMenu.drawBackground(g);
		this.drawBackground(g);
		super.render(g);
		g.setColor(0);
	}

	@Override
	public final void onTouchUp(int id, int buttonIndex) {
		switch(id) {
		// Id 0 is the back button built in layoutPanel; it saves, returns to the parent and frees
		// the arrow bitmaps.
		case 0:
			this.saveShowName(this.volume);
			this.parentMenu.enter();
			this.icons = null;
		default:
		}
	}

	@Override
	public final void drawBackground(Graphics g) {
		CanvasAvatar.resetGraphics(g);
		// Panel tiles are inset 10*uiScale at top and bottom before drawing moves to the panel
		// origin.
		CanvasAvatar.painter.paintTiles(g, this.panelX, this.panelY + 10 * ShowNameMenu.uiScale,
				this.panelWidth, this.panelHeight - 20 * ShowNameMenu.uiScale, -1, false);
		g.translate(this.panelX, this.panelY);
		if(this.animFrame >= 4) {
			this.animFrame = 0;
		}

		// Rows are centred at multiples of rowHeight: with uiScale 1 and rowHeight 50 they sit at
		// 50, 100 and 150.
		int y = this.rowHeight;

		int row;
		for(row = 0; row < 3; ++row) {
			if(this.enabled[row]) {
				Graphics.drawImageAnchored(this.icons[this.leftPressedIndex == row?2:0], 90 * ShowNameMenu.uiScale, y, 3);
				Graphics.drawImageAnchored(this.icons[this.rightPressedIndex == row?3:1], this.panelWidth - 30 * ShowNameMenu.uiScale, y, 3);
				screen.Font font = screen.Font.instance;
				String label = Text.settingOptions[row][2];
				int textX = 10 * Stage.uiScale;
				screen.Font sameFont = screen.Font.instance;
				font.drawString(g, label, textX, y - screen.Font.getHeight() / 2, 0);
				font = screen.Font.instance;
				label = Text.settingOptions[row][this.toggles[row]];
				// The value text is placed at the midpoint between the left arrow at 90*uiScale
				// and the right one at panelWidth-30*uiScale.
				textX = 90 * ShowNameMenu.uiScale + (this.panelWidth - 30 * ShowNameMenu.uiScale - 90 * ShowNameMenu.uiScale) / 2;
				sameFont = screen.Font.instance;
				font.drawString(g, label, textX, y - screen.Font.getHeight() / 2, 2);
				int step = this.rowHeight;
				y += step;
			}
		}

		screen.Font valueFont = screen.Font.instance;
		String volumeText = new StringBuilder(String.valueOf(this.volume)).toString();
		// After three rows y is 200, so y - rowHeight = 150 puts the volume number on row 2's
		// value spot.
		row = 90 * ShowNameMenu.uiScale + (this.panelWidth - 30 * ShowNameMenu.uiScale - 90 * ShowNameMenu.uiScale) / 2;
		screen.Font sameValueFont = screen.Font.instance;
		valueFont.drawString(g, volumeText, row, y - screen.Font.getHeight() / 2 - this.rowHeight, 2);
		++this.animFrame;
	}

	@Override
	public final void update() {
		int firstRow;
		int row;
		int rowStep;
		super.update();
		if(CanvasAvatar.touchDown) {
			firstRow = this.rowHeight;

			for(row = 0; row < 3; ++row) {
				// Each arrow's hit area is a 40*uiScale square centred where drawBackground draws
				// it while all rows are enabled; a hit consumes the touch.
				if(CanvasAvatar.hitTest(
						this.panelX + 90 * ShowNameMenu.uiScale - 20
								* ShowNameMenu.uiScale,
						this.panelY + (row + 1) * this.rowHeight - 20
								* ShowNameMenu.uiScale, 40 * ShowNameMenu.uiScale,
						40 * ShowNameMenu.uiScale)) {
					this.dragging = true;
					this.leftPressedIndex = row;
					CanvasAvatar.touchDown = false;
				} else if(CanvasAvatar.hitTest(this.panelX + this.panelWidth
						- 30 * ShowNameMenu.uiScale - 20 * ShowNameMenu.uiScale,
						this.panelY + (row + 1) * this.rowHeight - 20
								* ShowNameMenu.uiScale, 40 * ShowNameMenu.uiScale,
						40 * ShowNameMenu.uiScale)) {
					this.dragging = true;
					this.rightPressedIndex = row;
					CanvasAvatar.touchDown = false;
				}

				rowStep = this.rowHeight;
			}
		}

		// Sliding off the held arrow clears it, so releasing then changes nothing.
		if(this.dragging) {
			if(CanvasAvatar.pointerDragged) {
				if(this.leftPressedIndex != -1
						&& !CanvasAvatar.hitTest(
								this.panelX
										+ 90
										* ShowNameMenu.uiScale
										- 20
										* ShowNameMenu.uiScale,
								this.panelY
										+ (this.leftPressedIndex + 1)
										* this.rowHeight - 20
										* ShowNameMenu.uiScale,
								40 * ShowNameMenu.uiScale, 40 * ShowNameMenu.uiScale)) {
					this.leftPressedIndex = -1;
				} else if(this.rightPressedIndex != -1 && !CanvasAvatar.hitTest(
						this.panelX + this.panelWidth
								- 30 * ShowNameMenu.uiScale
								- 20 * ShowNameMenu.uiScale,
						this.panelY + (this.rightPressedIndex + 1)
								* this.rowHeight - 20 * ShowNameMenu.uiScale,
						40 * ShowNameMenu.uiScale, 40 * ShowNameMenu.uiScale)) {
					this.rightPressedIndex = -1;
				}
			}

			// Release ends the press and applies -1 for a left arrow or +1 for a right arrow; the
			// left one is checked first.
			if(CanvasAvatar.pointerReleased) {
				CanvasAvatar.pointerReleased = false;
				this.dragging = false;
				if(this.leftPressedIndex != -1) {
					this.adjustOption(-1, this.leftPressedIndex);
					this.leftPressedIndex = -1;
				} else if(this.rightPressedIndex != -1) {
					this.adjustOption(1, this.rightPressedIndex);
					this.rightPressedIndex = -1;
				}
			}
		}
	}

	@Override
	public final void enter() {
		// layoutPanel resets toggles, so loadShowName must follow it; loadShowName also lays out
		// again itself before reading.
		this.layoutPanel();
		this.parentMenu = CanvasAvatar.currentScreen;
		super.enter();
		this.loadShowName();
		this.toggles[2] = 1;
		if(this.volume == 0) {
			this.toggles[2] = 0;
		}

		this.icons = new Bitmap[4];

		for(int i = 0; i < 4; ++i) {
			this.icons[i] = GameUtil.loadAssetBitmap(Text.resourceDirs[CanvasAvatar.scale
					- 1]
					+ "/menu/a" + i + ".png");
		}

	}

	public final void layoutPanel() {
		this.centerButton = new MenuItem(Text.back, 0, this);
		this.centerButton.paramA = CanvasAvatar.centerX;
		this.centerButton.paramB = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight;
		int offset = screen.BaseScreen.scrollOffset;
		// Starts the slide at screen height; tick halves it toward 0.
		this.slideOffset = CanvasAvatar.screenHeight;
		byte itemHeight = ScrollMenu2.itemHeight;
		int bottom = ShowNameMenu.bottomInset;
		if(this.enabled != null) {
			com.TeaM.Avatar.DebugLog.log("");
			// The panel is 200 by 200 uiScale units centred on screen, split into rows a quarter
			// of its height.
			this.panelWidth = 200 * ShowNameMenu.uiScale;
			this.panelHeight = 200 * ShowNameMenu.uiScale;
			this.panelX = (CanvasAvatar.screenWidth - this.panelWidth) / 2;
			this.panelY = (CanvasAvatar.screenHeight - this.panelHeight) / 2;
			this.rowHeight = this.panelHeight / 4;

			int i;
			for(i = 0; i < 3; ++i) {
				this.enabled[i] = true;
			}

			this.enabled[3] = true;
			this.toggles = new int[this.toggleCount];
			return;
		}
	}

	@Override
	public final void tick() {
		this.parentMenu.tick();
		if(this.slideOffset != 0) {
			// Halves the offset each tick; the arithmetic shift makes 1 step to 0, since 1 + (-1
			// >> 1) = 0.
			this.slideOffset += -this.slideOffset >> 1;
			if(this.slideOffset < 0) {
				this.slideOffset = 0;
			}
		}

	}

	// Reads back the record written by saveShowName; toggle values above 1 are reset to 0.
	public final void loadShowName() {
		this.layoutPanel();
		byte[] loadedData = GameUtil.readFileBytes("ShowName",
				CanvasAvatar.context);

		// With no saved file the toggles stay at 0 from layout and the volume keeps its current
		// value.
		if(loadedData != null) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					loadedData);
			DataInputStream dataInputStream = new DataInputStream(inputStream);

			try {
				this.volume = dataInputStream.readByte();
				this.toggles = new int[this.toggleCount];

				for(int i = 0; i < this.toggleCount; ++i) {
					this.toggles[i] = dataInputStream.readByte();
					if(this.toggles[i] > 1) {
						this.toggles[i] = 0;
					}
				}

				inputStream.close();
			} catch (IOException e) {
				screen.SpriteTable.remove("avatarShowName");
			}

			refreshMenuState();
			SoundPlayer.setSoundEnabled(this.volume / 10);
		}

	}
}
