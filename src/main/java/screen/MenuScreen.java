/*
 * Per mode (1 or 2), builds lists of MonsterData entries from SpriteTable by category 50, 20 and
 * 10 and points gameData's attributes at chosen entries. enter seeds gameData with a random entry
 * from each list plus two fixed attributes and opens ScrollMenu2; cycleChoice flips the mode or
 * the choice, and tick decays two timers and randomly toggles gameData's state. The lists stay
 * null until rebuildLists runs, so enter must come before cycleChoice or applySelection.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import unnamed.Attribute;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.MonsterData;
import unnamed.PacketSender;
import unnamed.ScrollMenu2;
import unnamed.Text;

import java.util.Vector;

public final class MenuScreen extends BaseScreen {
	public static MenuScreen instance;
	public byte mode = 1;
	public int state = 0;

	private int selectedIndex;
	private int tickCounter = 0;
	public int flashTimer;
	public int pulseTimer;

	public static MenuScreen getInstance() {
		if (instance == null) {
			instance = new MenuScreen();
		}
		return instance;
	}

	/**
	 * Rewrites each item whose SpriteTable entry has category 50, 20 or 10 to the imageId at
	 * selectedIndex in the matching list; an empty list or an index past its end leaves the item
	 * as it was.
	 */
	private void applySelection() {
		for (int i = 0; i < GameMidlet.gameData.items.size(); ++i) {
			Attribute attr = (Attribute) GameMidlet.gameData.items.elementAt(i);
			MonsterData monsterData = (MonsterData) SpriteTable.get(attr.index);

			if (monsterData.category == 50 && this.type50Items.size() != 0 && this.selectedIndex < this.type50Items.size()) {
				attr.index = ((MonsterData) this.type50Items.elementAt(this.selectedIndex)).imageId;
			}
			if (monsterData.category == 20 && this.type20Items.size() != 0 && this.selectedIndex < this.type20Items.size()) {
				attr.index = ((MonsterData) this.type20Items.elementAt(this.selectedIndex)).imageId;
			}
			if (monsterData.category == 10 && this.type10Items.size() != 0 && this.selectedIndex < this.type10Items.size()) {
				attr.index = ((MonsterData) this.type10Items.elementAt(this.selectedIndex)).imageId;
			}
		}
		GameMidlet.gameData.refresh();
	}

	/**
	 * selectedIndex wraps within 0..1: from 1, +1 gives 2 and wraps to 0; from 0, -1 gives -1 and
	 * wraps to 1. In state 0 the mode toggles instead, and rebuildLists sets the index back to 0.
	 */
	public final void cycleChoice(int n) {
		this.selectedIndex += n;
		if (this.selectedIndex < 0) {
			this.selectedIndex = 1;
		}
		if (this.selectedIndex > 1) {
			this.selectedIndex = 0;
		}
		if (this.state == 0) {
			if (this.mode == 1) {
				this.mode = 2;
			} else {
				this.mode = 1;
			}
			this.rebuildLists();
			return;
		}
		this.applySelection();
	}

	@Override
	public final void render(Graphics g) {

		CanvasAvatar.painter.paint(g);
		CanvasAvatar.painter.paintBack(g);
		CanvasAvatar.resetGraphics(g);

		// The menu and the translated painter content are skipped while a popup is open or loading
		// is set, as onDrag id 0 sets it.
		if (CanvasAvatar.activePopup == null && !CanvasAvatar.loading) {
			ScrollMenu2.getInstance().draw(g);
			CanvasAvatar.resetGraphics(g);

			g.translate(ScrollMenu2.getInstance().x, ScrollMenu2.getInstance().y);

			CanvasAvatar.painter.paintScaled(g, this.mode, this.flashTimer, this.pulseTimer);
			super.render(g);
		}
	}

	@Override
	public final void updateCommands() {
		CanvasAvatar.painter.onHide();
		super.updateCommands();
	}

	@Override
	public final void onDrag(int id, int n2) {

		switch (id) {
			case 0: {
				// Only id 0 is handled: it shows the loading message, requests the party list and
				// releases menuImages.
				CanvasAvatar.loading = true;
				CanvasAvatar.showLoading(Text.loadingMessage + "...");
				PacketSender.getInstance().sendPartyList();
				this.menuImages = null;
			} break;
		}
	}

	@Override
	public final void enter() {
		// Items are emptied before rebuildLists, so its applySelection changes nothing; the
		// attributes added below start from random picks.
		GameMidlet.gameData.items = new Vector<Attribute>();
		GameMidlet.gameData.attributeIndex = 0;
		this.rebuildLists();

		centerButton = new MenuItem(Text.okLabel, 0);
		Attribute attr = new Attribute();
		// Random.nextInt throws on 0, so each of the three lists must hold at least one entry for
		// the current mode.
		int index = GameUtil.random.nextInt(this.type10Items.size());
		attr.index = ((MonsterData) this.type10Items.elementAt(index)).imageId;
		GameMidlet.gameData.addItem(attr);
		Attribute attr2 = new Attribute();
		index = GameUtil.random.nextInt(this.type20Items.size());
		attr2.index = ((MonsterData) this.type20Items.elementAt(index)).imageId;
		GameMidlet.gameData.addItem(attr2);
		Attribute attr5 = new Attribute();
		attr5.index = 4;
		GameMidlet.gameData.addItem(attr5);
		Attribute attr3 = new Attribute();
		index = GameUtil.random.nextInt(this.type50Items.size());
		attr3.index = ((MonsterData) this.type50Items.elementAt(index)).imageId;
		GameMidlet.gameData.addItem(attr3);
		GameMidlet.gameData.addItem(new Attribute((short) 0));
		GameMidlet.gameData.refresh();
		// Height is 170, or 330 when uiScale is 2.
		ScrollMenu2.getInstance().open(Text.loadingMessage, 150 * uiScale,
		                              170 + (uiScale == 2 ? 160 : 0), 1, -1, null, null);
		CanvasAvatar.painter.onClose();
		// Four images a0 to a3 from the current resource set; onDrag id 0 sets them back to
		// null.
		this.menuImages = new Bitmap[4];
		for (int i = 0; i < 4; ++i) {
			this.menuImages[i] = GameUtil.loadAssetBitmap(Text.resourceDirs[CanvasAvatar.scale - 1] + "/menu/a" + i + ".png");
		}
		super.enter();
	}

	/**
	 * Keeps entries whose type is the mode or 0 and whose subtype is 0; other categories are
	 * skipped. Ends by applying choice 0 and setting gameData state 1 unless it is 10.
	 */
	public final void rebuildLists() {
		GameMidlet.gameData.type = this.mode;
		if (this.type50Items != null) {
			this.type50Items.removeAllElements();
			this.type20Items.removeAllElements();
			this.type10Items.removeAllElements();
		}
		this.type50Items = new Vector<Object>();
		this.type20Items = new Vector<Object>();
		this.type10Items = new Vector<Object>();

		for (int i = 0; i < SpriteTable.icons.length; ++i) {
			if (!(SpriteTable.icons[i] instanceof MonsterData)) continue;
			MonsterData monsterData = (MonsterData) SpriteTable.icons[i];
			if (monsterData == null || monsterData.type != this.mode && monsterData.type != 0 ||
			        monsterData.subtype != 0) continue;
			if (monsterData.category == 50) {
				this.type50Items.addElement(monsterData);
				continue;
			}
			if (monsterData.category == 20) {
				this.type20Items.addElement(monsterData);
				continue;
			}
			if (monsterData.category != 10) continue;
			this.type10Items.addElement(monsterData);
		}
		this.selectedIndex = 0;
		this.applySelection();
		GameMidlet.gameData.refresh();
		if (GameMidlet.gameData.state != 10) {
			GameMidlet.gameData.setState((byte) 1);
		}
	}

	/** 프레임 업데이트 */
	@Override
	public final void tick() {
		// Both timers count down to 0 and stop there; render passes them to paintScaled.
		if (this.flashTimer > 0) {
			--this.flashTimer;
		}
		if (this.pulseTimer > 0) {
			--this.pulseTimer;
		}
		this.tickCounter++;
		// The counter resets on reaching 51, so every 51 ticks state becomes 1 with chance one in
		// three and 0 otherwise, but never while it is 10.
		if (this.tickCounter > 50) {
			this.tickCounter = 0;
			int n = GameUtil.random.nextInt(3);
			if (GameMidlet.gameData.state != 10) {
				if (n == 0) {
					GameMidlet.gameData.setState((byte) 1);
				} else {
					GameMidlet.gameData.setState((byte) 0);
				}
			}
		}
		GameMidlet.gameData.update();
	}

	@Override
	public final void refresh() {
		Message2.getInstance().refresh();
	}

	/**
	 * true enables the tutorial and enters ChatState; false shows the createFailed message.
	 */
	public static void leave(boolean leaving) {
		CanvasAvatar.closeScreen();
		if (leaving) {
			// a new avatar's player is shown around the city (TutorialScreen)
			CanvasAvatar.tutorialEnabled = true;
			ChatState.getInstance().enter();
			return;
		}
		CanvasAvatar.showMessage(Text.createFailed);

	}
	private Vector type10Items;
	public Bitmap[] menuImages;
	private Vector type50Items;
	private Vector type20Items;

}
