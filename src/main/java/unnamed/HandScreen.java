/*
 * Runs one client's view of a four-seat card round. The calls startTurn, beginRound, playTiles,
 * showTiles and startGame change shared fields: the hand, the preview of the last play, dragX (the
 * id of the player on turn) and lastTime (the turn deadline). tick advances animations, sends a
 * pass when the local player's deadline runs out, and picks the menu buttons from that state.
 * update turns touches into selecting or reordering hand tiles, and onStart2 checks the selected
 * set against the previous play before sending it. drawBackground draws the preview, seat labels,
 * countdown, hand and centre tiles every frame.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.BaseScreen;
import screen.ByteArrays;
import screen.Font;
import screen.MovingPoint;

import java.util.Vector;

/**
 * 牌桌畫面：顯示自己的手牌、上一手出牌、桌面中央的牌與四個座位的玩家資訊。
 *
 * <p><b>觸控操作（手牌區）：</b></p>
 * <ul>
 * <li>點一張牌 → 浮起／放下（選取）</li>
 * <li>把牌拖到另一張牌上放開 → 調整手牌順序</li>
 * </ul>
 *
 * @see MovingPoint 單張牌的繪製與移動
 */
public final class HandScreen extends TeamScreen {

	/** 單例。 */
	private static HandScreen instance3;

	// ===============================================================
	//  狀態旗標
	// ===============================================================
	/** 上一手出牌的移動動畫進行中。 */
	private boolean previewing = false;

	/** 正在按住／拖曳手牌。 */
	private boolean dragging = false;

	/** 自己手中有牌值 0 的牌時為 true：出的牌必須包含這張牌。 */
	private boolean pendingCheck = false;

	/** 為 true 時，開局會檢查自己手中是否有牌值 0 的牌。 */
	public boolean active = true;

	// ===============================================================
	//  狀態資料
	// ===============================================================
	/** 自己的手牌（MovingPoint）。 */
	private Vector handTiles;

	/** 桌面中央顯示的牌。 */
	private Vector shownTiles;

	/** 手牌第一張的 x 座標。 */
	private int handX;

	/** 已選牌的牌型碼（-1 表示無效）。 */
	private byte handPattern;

	/** 已選牌的牌值（排序後）。 */
	private byte[] handBytes;

	/** 手牌區的基準 y 座標。 */
	private int baseY;

	/** 按住中的牌在手牌中的索引，沒有則為 -1。 */
	private int dragIndex;

	/** 上一手出牌。 */
	private Vector previewTiles;

	/** 上一手出牌的牌值。 */
	private byte[] previewBytes;

	/** 上一手出牌的牌型碼。 */
	private byte previewRank;

	/** 按下點與牌的水平偏移。 */
	private int dragDx;

	/** 按下點與牌的垂直偏移。 */
	private int dragOffsetY;

	/** 輪到自己時顯示的選單項目（編號 7）。 */
	private MenuItem passAction = new MenuItem(Text.skip, 7);

	/** 選了有效牌型時顯示的出牌項目（編號 4，交給 onStart2）。 */
	private MenuItem SpriteFrame = new MenuItem(Text.fire, 4);

	/** 牌局結束後顯示的繼續項目（編號 50，回到等待畫面）。 */
	private MenuItem LabelText = new MenuItem(Text.doContinue, 50);

	/** 收到別人的出牌後為 true。 */
	public static boolean waiting;

	/**
	 * 更新玩家的經驗值與金額，並在其頭上顯示泡泡。
	 *
	 * @param userId 玩家 ID
	 * @param compareIndex 泡泡中顯示的序號（顯示時加 1）
	 * @param asset 金額變動量
	 * @param delta 經驗值變動量
	 */
	public static void applyHit(int userId, byte compareIndex, int asset,
			int delta) {
		Character t = findMember(userId);
		if (t != null) {
			t.isBoss = false;
			// Experience is clamped at zero: exp 5 with delta -8 gives -3, which is stored as 0.
			int exp = t.exp + delta;
			t.setExperience(exp >= 0 ? exp : 0);
			t.setDisplayValue(t.getActiveValue() + asset);
			// Only for the local player is the shared game data gold synced to the new display
			// value.
			if (t.id == GameMidlet.gameData.id) {
				GameMidlet.gameData.setGold(t.getActiveValue());
			}
		}
		// The bubble is shown even when no member matched the id; compareIndex 0 shows as 1.
		showBubble(userId, Text.rankPrefix + (compareIndex + 1));
	}

	/**
	 * 依牌值由小到大排序。
	 *
	 * @param tiles 欲排序的牌
	 */
	private static void sortTiles(Vector tiles) {
		// Compares each position i with every later j and swaps whenever i holds the larger
		// pathIndex, so after pass i the smallest remaining value sits at i. Sorts the given
		// Vector in place.
		int n = tiles.size();
		for (int i = 0; i < n - 1; i++) {
			for (int j = i + 1; j < n; j++) {
				MovingPoint a = (MovingPoint) tiles.elementAt(i);
				MovingPoint b = (MovingPoint) tiles.elementAt(j);
				if (a.pathIndex > b.pathIndex) {
					Object tmp = tiles.elementAt(j);
					tiles.setElementAt(tiles.elementAt(i), j);
					tiles.setElementAt(tmp, i);
				}
			}
		}
	}

	/**
	 * 從手牌區移除與指定牌值相符的所有牌。
	 *
	 * @param win 要移除的牌值
	 */
	private void removeTiles(byte[] win) {
		// Walks backwards so a removal at i does not shift the indices still to visit; each hand
		// tile is compared against every value in win.
		for (int i = handTiles.size() - 1; i >= 0; i--) {
			MovingPoint m = (MovingPoint) handTiles.elementAt(i);
			for (int j = 0; j < win.length; j++) {
				if (m.pathIndex == win[j]) {
					handTiles.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * 重新計算手牌間距與起始 x，並設定每張牌的目標位置（選取的牌上移）。
	 *
	 * @param cardStepMoved 未使用
	 */
	private void layoutHand(boolean cardStepMoved) {
		// Spacing is recomputed only for a non-empty hand; an empty hand keeps the previous handX
		// and sets no targets.
		if (this.handTiles.size() > 0) {
			// The step spreads the hand over the screen width less half a slot, capped at two
			// thirds of slotWidth. For example, width 240, slotWidth 30 and 8 tiles give
			// (240-15)/8 = 28, capped to 20.
			int step = (CanvasAvatar.screenWidth - slotWidth / 2)
					/ this.handTiles.size();
			if (step > slotWidth / 3 << 1) {
				step = slotWidth / 3 << 1;
			}
			fadeTicks = (CanvasAvatar.screenWidth - 60) / this.handTiles.size() + 1;
			if (fadeTicks > step) {
				fadeTicks = step;
			}
			if (fadeTicks < 9) {
				fadeTicks = 9;
			}
			// The final spacing equals step. fadeTicks is also read by playTiles as the pile
			// fan-out and by drawBar's paint choice.
			fadeTicks = step;
			// Total width is one step per tile plus the rest of the last tile shown in full. For 8
			// tiles at step 20 with slot 30, this is 160+10 = 170, so handX = (240-170)/2 + 15 =
			// 50.
			int totalW = fadeTicks * this.handTiles.size()
					+ (slotWidth - fadeTicks);
			this.handX = (CanvasAvatar.screenWidth - totalW >> 1) + slotWidth / 2;
			// Keeps the first tile's centre at least half a slot from the left edge when the hand
			// is wider than the screen.
			if (this.handX < slotWidth / 2) {
				this.handX = slotWidth / 2;
			}
		}
		int i = this.handTiles.size();
		int startX = this.handX;
		for (int i2 = 0; i2 < i; i2++) {
			MovingPoint m = (MovingPoint) this.handTiles.elementAt(i2);
			// Selected tiles (moving true) target 15 ui units above baseY; the others target
			// baseY.
			m.setTarget(
					startX,
					(m.moving ? BaseScreen.uiScale * -15
							: 0) + this.baseY);
			startX += fadeTicks;
		}
	}

	/**
	 * 繪製自己的手牌。
	 *
	 * @param g Graphics context
	 */
	private void drawBar(Graphics g) {
		// Nothing is drawn outside local mode, or when the hand is missing or empty.
		if (!this.localMode || this.handTiles == null
				|| this.handTiles.size() <= 0) {
			return;
		}
		for (int i = 0; i < this.handTiles.size(); i++) {
			MovingPoint m = (MovingPoint) this.handTiles.elementAt(i);
			// For a tile that has arrived, a placeholder with value -1 at the tile's position is
			// drawn. A tile whose arrived flag tick has cleared is drawn itself.
			MovingPoint mTmp = new MovingPoint((byte) -1,
					false);
			mTmp.x = m.x;
			mTmp.y = m.y;
			MovingPoint other = mTmp;
			if (!m.arrived) {
				other = (MovingPoint) this.handTiles.elementAt(i);
			}
			// Screens narrower than 150 use the flagged paint. Otherwise the last tile and any
			// selected tile use paintFront, while the rest use paint only when the step is 14 or
			// less and the tile sits at its target, and paintBack otherwise.
			if (CanvasAvatar.screenWidth < 150) {
				other.paintWithFlag(g, false);
			} else if (i == this.handTiles.size() - 1 || m.moving
					|| (other != null && other.moving)) {
				other.paintFront(g);
			} else {
				if (fadeTicks <= 14 && other.x == other.targetX
						&& other.y == other.targetY) {
					other.paint(g);
				} else {
					other.paintBack(g);
				}
			}
			if (i == this.dragY) {
				int y = other.y;
				int height = slotHeight;
				int frame = CanvasAvatar.frameCounter;
				int x = other.x;
				int width = slotWidth;
				int unit = BaseScreen.uiScale;
			}
		}
	}

	/**
	 * 在桌面中央橫排繪製 {@link #shownTiles}。
	 */
	private void paintShown(Graphics g) {
		// Returns early on a null or empty list, which also keeps the division below from seeing
		// zero.
		if (this.shownTiles == null || this.shownTiles.size() == 0) {
			return;
		}
		// Spacing shrinks as tiles are added but never exceeds 12. For example, width 240 with 13
		// tiles gives 180/13+1 = 14, capped to 12.
		int ban = (CanvasAvatar.screenWidth - 60)
				/ this.shownTiles.size() + 1;
		if (ban > 12) {
			ban = 12;
		}
		int endX = CanvasAvatar.centerX;
		int endY = (CanvasAvatar.rowTop + CanvasAvatar.screenBottom) / 2;
		// The row is centred on centerX and sits halfway between rowTop and screenBottom.
		// Positions are overwritten on every draw, so these tiles are placed rather than animated.
		int startX = endX - (ban * this.shownTiles.size() >> 1) + 6;
		for (int i = 0; i < this.shownTiles.size(); i++) {
			MovingPoint cp = (MovingPoint) this.shownTiles.elementAt(i);
			cp.x = startX;
			cp.y = endY;
			startX += BaseScreen.uiScale * ban;
			if (CanvasAvatar.screenWidth < 150) {
				cp.paintWithFlag(g, false);
			} else if (i == this.shownTiles.size() - 1) {
				cp.paintFront(g);
			} else {
				cp.paint(g);
			}
		}
	}

	/**
	 * 取得單例，第一次呼叫時建立。
	 */
	public static HandScreen resetMemberFlags() {
		// Creates the shared instance on the first call and returns that same instance afterwards.
		if (instance3 == null) {
			instance3 = new HandScreen();
		}
		return instance3;
	}

	/**
	 * 設定 isReady 旗標；設定後 {@link #updateTick()} 會收起選單。
	 */
	public static void startGame() {
		// isReady is static; while it is set, tick shows only the continue item.
		isReady = true;
	}

	/**
	 * 建立畫面並計算手牌的基準位置。
	 */
	public HandScreen() {
		openInviteMenu();
	}

	/** 將手牌置於螢幕底部。 */
	private void openInviteMenu() {
		// baseY sits 10 ui units above the command bar; initLayout recomputes it when the layout
		// changes.
		this.baseY = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight
				- BaseScreen.uiScale * 10;
	}

	/**
	 * 收集已選取（浮起）的牌值並排序。
	 *
	 * @return byte[] 排序後的牌值
	 */
	private byte[] openKickMenu() {
		// Selected tiles are those with moving set. No selection gives an empty array, which
		// callers use to choose between the pass and play items.
		Vector picked = new Vector();
		int n = this.handTiles.size();
		for (int i = 0; i < n; i++) {
			MovingPoint m = (MovingPoint) this.handTiles.elementAt(i);
			if (m.moving) {
				picked.addElement(m);
			}
		}
		byte[] bs = new byte[picked.size()];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = ((MovingPoint) picked.elementAt(i)).pathIndex;
		}
		// Sorted ascending, so onStart2 can compare fixed positions, such as the last entry as the
		// largest.
		ByteArrays.sort(bs);
		return bs;
	}

	/**
	 * 開始新的一局：設定手牌、每回合秒數與先出牌的玩家。
	 *
	 * @param userId 先出牌的玩家 ID
	 * @param openerSeat 每回合的秒數
	 * @param cards 自己的手牌
	 */
	public final void startTurn(int userId, byte openerSeat, Vector cards) {
		computeSeats();
		this.localMode = true;
		this.pendingCheck = false;
		// The value-0 check runs only when active is set and the local player opens; pendingCheck
		// then forces the first play to include value 0.
		if (this.active && userId == GameMidlet.gameData.id) {
			for (int i = 0; i < cards.size(); i++) {
				if (((MovingPoint) cards.elementAt(i)).pathIndex == 0) {
					this.pendingCheck = true;
					break;
				}
			}
		}
		this.shownTiles = null;
		this.previewTiles = new Vector();
		this.previewRank = -1;
		this.previewBytes = new byte[0];
		isReady = false;
		// The given Vector becomes the hand itself and is sorted in place, so the caller's list
		// changes too.
		this.handTiles = cards;
		sortTiles(cards);
		for (int i = 0; i < this.handTiles.size(); i++) {
			MovingPoint m = (MovingPoint) this.handTiles.elementAt(i);
			// All tiles start stacked at the table centre with arrived set; layoutHand at the end
			// gives them targets that tick moves them toward.
			m.x = CanvasAvatar.centerX;
			m.y = (CanvasAvatar.rowTop + CanvasAvatar.screenBottom) / 2;
			m.arrived = true;
		}
		for (int i = 0; i < maxMembers; i++) {
			int id = ((Character) members.elementAt(i)).id;
		}
		// openerSeat is kept as the per-turn seconds. The deadline is now plus that many seconds,
		// e.g. 20 gives a deadline 20000 ms ahead.
		this.turnCounter = openerSeat;
		this.lastTime = System.currentTimeMillis() + openerSeat * 1000;
		if (userId == GameMidlet.gameData.id) {
			this.rightButton = this.passAction;
		}
		// userId must be seated, because the label and id are read without a null check.
		Character t2 = findMember(userId);
		showBubbleAt(t2.label + Text.goesFirst, 20, t2.id);
		this.previewRank = -1;
		this.previewBytes = new byte[0];
		// dragX holds the id of the player on turn; tick, drawBackground and onTouchUp compare it
		// with the local id.
		this.dragY = 2;
		this.dragX = userId;
		applySeats();
		layoutHand(false);
	}

	/**
	 * 在玩家頭上顯示泡泡，並輪到下一位玩家。
	 *
	 * @param userId 顯示泡泡的玩家 ID
	 * @param leftTurnSec 輪到的玩家 ID
	 * @param clearPreview 若為 true，清除上一手出牌
	 */
	public final void beginRound(int userId, int leftTurnSec, boolean clearPreview) {
		Character t = findMember(userId);
		// A member with an empty label gets the anonymous pass text and others get the skip text.
		// userId must be seated, since t is not null-checked.
		showBubbleAt(t.label.equals("") ? Text.passAnonymous : Text.skip, 60, t.id);
		this.dragX = leftTurnSec;
		if (clearPreview) {
			this.previewTiles = new Vector();
			this.previewRank = -1;
			this.previewBytes = new byte[0];
		}
		if (this.dragX == GameMidlet.gameData.id) {
			// On the local turn, the right button becomes pass when nothing is selected and the
			// play item otherwise. While in local or spectating mode, tick reassigns both buttons
			// every frame.
			byte[] avail = openKickMenu();
			if (avail.length == 0) {
				this.rightButton = this.passAction;
			} else {
				this.rightButton = this.SpriteFrame;
			}
		} else {
			this.rightButton = null;
		}
		// The deadline restarts from the stored per-turn seconds.
		this.lastTime = System.currentTimeMillis()
				+ this.turnCounter * 1000;
	}

	/**
	 * 在桌面中央顯示玩家的牌；找到該玩家且手牌存在時清空手牌區。
	 *
	 * @param userId 玩家 ID
	 * @param win 要顯示的牌值
	 */
	public final void showTiles(int userId, byte[] win) {
		Character t = findMember(userId);
		// win is sorted in place, so the caller's array changes.
		ByteArrays.sort(win);
		this.shownTiles = new Vector();
		for (int i = 0; i < win.length; i++) {
			this.shownTiles.addElement(new MovingPoint(win[i]));
		}
		// The hand is emptied whenever a member with this id is found and a hand exists, whichever
		// player revealed.
		if (t != null && t.id == userId && this.handTiles != null) {
			this.handTiles.removeAllElements();
		}
	}

	/**
	 * 處理出牌：牌從出牌者的座位移到桌面中央，並輪到下一位玩家。
	 *
	 * @param userId 出牌的玩家 ID，-1 表示沒有出牌
	 * @param tiles 出的牌值
	 * @param nextUserId 下一位輪到的玩家 ID
	 */
	public final void playTiles(int userId, byte[] tiles, int nextUserId) {
		// Any play or pass clears the must-include-0 requirement.
		this.pendingCheck = false;
		if (userId != -1) {
			// The pile's start point depends on the seat's screen position: 0 above the top edge,
			// 1 off the left edge, 3 off the right edge. Position 2 starts at the bottom, or at
			// the lowest-index hand tile whose value was played, because the backward loop
			// overwrites earlier matches.
			int seat = indexOf(userId);
			int pileX;
			int pileY;
			switch (seatOrder[seat]) {
			case 0:
				pileX = CanvasAvatar.centerX;
				pileY = -27;
				break;
			case 1:
				pileX = -10;
				pileY = (CanvasAvatar.rowTop + CanvasAvatar.screenBottom) / 2 - 20;
				break;
			case 2:
				pileX = CanvasAvatar.centerX;
				pileY = CanvasAvatar.rowTop + CanvasAvatar.screenBottom - 20;
				for (int i = this.handTiles.size() - 1; i >= 0; i--) {
					MovingPoint m = (MovingPoint) this.handTiles.elementAt(i);
					for (int j = 0; j < tiles.length; j++) {
						if (m.pathIndex == tiles[j]) {
							pileX = m.x;
							pileY = m.y;
							break;
						}
					}
				}
				break;
			case 3:
				pileX = CanvasAvatar.screenWidth + 10;
				pileY = (CanvasAvatar.rowTop + CanvasAvatar.screenBottom) / 2 - 20;
				break;
			default:
				pileY = 0;
				pileX = 0;
				break;
			}
			// The landing point gets a random offset of 0–19 to the right and 0–24 downward from a
			// spot 20 ui units above centre.
			int tX = CanvasAvatar.centerX
					+ GameUtil.random.nextInt(20);
			int tY = CanvasAvatar.centerY
					- BaseScreen.uiScale * 20
					+ GameUtil.random.nextInt(25);
			if (CanvasAvatar.screenWidth < 150) {
				tY += 20;
			}
			// A real play needs at least one value, since n divides the screen width.
			int n = tiles.length;
			int ban = (CanvasAvatar.screenWidth - 60) / n + 1;
			if (ban > 12) {
				ban = 12;
			}
			// For 5 tiles at ban 12, the row starts (60>>1)+6 = 36 left of tX.
			int startX = tX - ((ban * n >> 1) + 6);
			this.previewing = true;
			this.previewTiles = new Vector();
			this.previewBytes = tiles;
			for (int i = 0; i < n; i++) {
				MovingPoint m = new MovingPoint(tiles[i]);
				// Each tile starts fanned out by fadeTicks from the pile point and animates to its
				// slot in the centre row. tick steps the tiles until all of them report -1, which
				// clears previewing.
				m.x = pileX + fadeTicks * i;
				m.y = pileY;
				m.targetX = startX;
				m.targetY = tY;
				startX += BaseScreen.uiScale * ban;
				this.previewTiles.addElement(m);
			}
			// The pattern code from classify is what onStart2 compares the next selection against.
			this.previewRank = ByteArrays.classify(this.previewBytes);
		}
		// The local player's own plays remove the played values from the hand, set dragY to 0 and
		// lay out the hand again.
		if (userId == GameMidlet.gameData.id) {
			removeTiles(tiles);
			this.dragY = 0;
			layoutHand(false);
		}
		this.dragX = nextUserId;
		if (this.dragX == GameMidlet.gameData.id) {
			this.rightButton = this.passAction;
			this.centerButton = this.SpriteFrame;
		} else {
			this.rightButton = null;
		}
		// A per-turn value of zero falls back to 30 seconds.
		if (this.turnCounter == 0) {
			this.turnCounter = 30;
		}
		this.lastTime = System.currentTimeMillis()
				+ this.turnCounter * 1000;
	}

	// ===============================================================
	//  繪製 / 觸控
	// ===============================================================
	/**
	 * 先繪製牌桌內容，再交由父類別繪製。
	 */
	@Override
	public final void render(Graphics g) {
		drawBackground(g);
		super.render(g);
	}

	/**
	 * 關閉本地模式。
	 */
	public final void clearActive(boolean f) {
		this.localMode = false;
	}

	/**
	 * 項目 0：結束自己的回合並送出請求；其餘交給父類別。
	 */
	@Override
	public final void onTouchUp(int x, int y) {
		// x carries the menu item number; item 0 comes from the OK item of the confirm dialog that
		// onDrag opens for item 7.
		switch (x) {
		case 0:
			this.dragX = -1;
			this.pendingCheck = false;
			// The turn is given up locally before the pass request is sent, so tick hides the turn
			// buttons on its next run.
			ServerSender.getInstance().sendOpFortyNine();
			CanvasAvatar.closeDialog();
			break;
		default:
			super.onTouchUp(x, y);
			break;
		}
	}

	/**
	 * 繪製上一手出牌、玩家金額、輪到者的倒數計時、手牌與桌面中央的牌。
	 */
	@Override
	public final void drawBackground(Graphics g) {
		super.drawBackground(g);
		if (this.previewTiles != null && this.previewTiles.size() != 0) {
			for (int i = 0; i < this.previewTiles.size(); i++) {
				MovingPoint m = (MovingPoint) this.previewTiles.elementAt(i);
				if (CanvasAvatar.screenWidth < 150) {
					m.paintWithFlag(g, false);
				} else if (i == this.previewTiles.size() - 1) {
					m.paintFront(g);
				} else {
					m.paint(g);
				}
			}
		}
		drawMembers(g);
		// Gold labels and the countdown appear when playing and when spectating. Labels for
		// position 2 are raised 60 px, and the side seats are nudged 10 px outward.
		if (this.localMode || this.isSpectating) {
			for (int i = 0; i < 4; i++) {
				Character t = (Character) members.elementAt(i);
				if (t.id != -1) {
					int typeId = seatOrder[i] == 2 ? -60
							: 0;
					int dx = seatOrder[i] == 1 ? -10
							: seatOrder[i] == 3 ? 10
									: 0;
					// Gold is drawn only on screens wider than 160.
					if (CanvasAvatar.screenWidth > 160) {
						Font.smallFont.drawString(g,
								t.getActiveValue() + " "
										+ Text.goldUnit(),
								dx + LayoutState.labelAnchors[seatOrder[i]].x,
								LayoutState.labelAnchors[seatOrder[i]].y + 5 + typeId,
								LayoutState.labelAnchors[seatOrder[i]].z);
					}
					// The countdown shows only over the player on turn, and not once the centre
					// button is the continue item.
					if (t.id == this.dragX
							&& this.centerButton != this.LabelText) {
						String time = "";
						if (this.lastTime != 0) {
							// startTime is refreshed by tick, so this shows the whole seconds
							// left: 12500 ms left gives -12500/1000 = -12, shown as 12. A cleared
							// deadline shows an empty box.
							long totalTime = (this.startTime - this.lastTime) / 1000L;
							time += -totalTime;
						}
						int titleX = LayoutState.labelAnchors[seatOrder[i]].x;
						int titleY = LayoutState.labelAnchors[seatOrder[i]].y + this.labelHeight;
						// For position 2, the timer box sits just above the hand instead of below
						// the label.
						if (seatOrder[i] == 2) {
							titleY = this.baseY - slotHeight / 2 - (Font.getHeight() + 4);
						}
						ScrollMenu2.drawFrame(
								titleX
										- BaseScreen.uiScale * 10,
								titleY, BaseScreen.uiScale * 22,
								Font.getHeight() + 2,
								-851, g);
						g.setColor(-16444672);
						g.drawRect(titleX - BaseScreen.uiScale * 10,
								titleY, BaseScreen.uiScale * 22,
								Font.getHeight() + 2);
						Font.instance.drawString(g, time,
								titleX,
								(titleY + (Font.getHeight() + 2) / 2)
										- Font.getHeight() / 2,
								2);
					}
				}
			}
		}
		if (this.localMode) {
			drawBar(g);
		}
		if (this.localMode || this.isSpectating) {
			paintShown(g);
		}
		drawBubbles(g);
		CanvasAvatar.resetGraphics(g);
	}

	/**
	 * 處理手牌的點選（選取／取消）與拖曳換位。
	 */
	@Override
	public final void update() {
		super.update();
		// On a new touch, the search starts from the last tile, which is drawn on top, and grabs
		// the first tile under the pointer. The pointer's offset from that tile is kept so the
		// tile does not jump when moved.
		if (CanvasAvatar.touchDown) {
			this.dragIndex = -1;
			if (this.localMode && this.handTiles != null
					&& this.handTiles.size() > 0) {
				for (int i = this.handTiles.size() - 1; i >= 0; i--) {
					MovingPoint m = (MovingPoint) this.handTiles.elementAt(i);
					if (m.isTouched()) {
						this.dragging = true;
						this.dragIndex = i;
						this.dragDx = CanvasAvatar.pointerX - m.x;
						this.dragOffsetY = CanvasAvatar.pointerY - m.y;
						break;
					}
				}
			}
			// The touch flag is consumed even when no tile is hit.
			CanvasAvatar.touchDown = false;
		}
		if (this.dragging) {
			if (CanvasAvatar.pointerDragged) {
				// A tile follows the pointer only after it has moved more than 5 units on either
				// axis.
				if (GameUtil.abs(CanvasAvatar.dragDeltaX()) > BaseScreen.uiScale * 5
						|| GameUtil.abs(CanvasAvatar.dragDistanceY()) > BaseScreen.uiScale * 5) {
					if (this.dragIndex != -1) {
						MovingPoint m = (MovingPoint) this.handTiles.elementAt(this.dragIndex);
						m.x = CanvasAvatar.pointerX - this.dragDx;
						m.y = CanvasAvatar.pointerY - this.dragOffsetY;
					}
				}
			} else if (CanvasAvatar.pointerReleased) {
				// A release within 10 ui units on both axes counts as a tap. Between 5 and 10 the
				// tile may already have followed the pointer, but it still toggles instead of
				// moving.
				if (GameUtil.abs(CanvasAvatar.dragDeltaX()) < BaseScreen.uiScale * 10
						&& GameUtil.abs(CanvasAvatar.dragDistanceY()) < BaseScreen.uiScale * 10) {
					// 點一下：切換選取狀態
					if (this.dragIndex != -1) {
						// dragY records the tapped index. The selection is then rebuilt and
						// classified, so tick shows the play item only for a valid pattern; -1
						// means invalid.
						this.dragY = this.dragIndex;
						MovingPoint m = (MovingPoint) this.handTiles.elementAt(this.dragIndex);
						boolean moving = !((MovingPoint) this.handTiles.elementAt(this.dragY)).moving;
						((MovingPoint) this.handTiles.elementAt(this.dragY)).moving = moving;
						this.handBytes = openKickMenu();
						this.handPattern = ByteArrays.classify(this.handBytes);
						layoutHand(false);
						// The target height is set again after layoutHand, to the raised or base
						// height that matches the new state.
						if (m.moving) {
							m.targetY = this.baseY - BaseScreen.uiScale
									* 15;
						} else {
							m.targetY = this.baseY;
						}
					}
				} else {
					// 拖到其他牌上：調整手牌順序
					if (this.dragIndex != -1 && this.handTiles != null
							&& this.handTiles.size() > 0) {
						// Dropping on another tile moves the dragged tile's contents to that
						// index. The tiles in between shift one place toward the old index, and
						// each slot keeps its own target but takes the position of the tile moving
						// into it. For example, dragging index 1 onto 4 moves the old 2, 3, 4 to
						// 1, 2, 3 and puts the dragged tile at 4.
						MovingPoint moved = (MovingPoint) this.handTiles.elementAt(this.dragIndex);
						for (int i = this.handTiles.size() - 1; i >= 0; i--) {
							MovingPoint c = (MovingPoint) this.handTiles.elementAt(i);
							if (i != this.dragIndex && c.isTouched()) {
								MovingPoint m = (MovingPoint) this.handTiles.elementAt(this.dragIndex);
								m.x = CanvasAvatar.pointerX - this.dragDx;
								m.y = CanvasAvatar.pointerY - this.dragOffsetY;
								if (this.dragIndex < i) {
									MovingPoint from = (MovingPoint) this.handTiles.elementAt(this.dragIndex);
									int tempX = from.x;
									int tempY = from.y;
									MovingPoint to = (MovingPoint) this.handTiles.elementAt(i);
									MovingPoint temp = new MovingPoint((byte) -1);
									// temp saves the dragged tile's contents before the shift
									// overwrites slot dragIndex.
									MovingPoint.copyFrom(temp, from);
									for (int index = this.dragIndex; index < i; index++) {
										MovingPoint tarA = (MovingPoint) this.handTiles.elementAt(index);
										int tarTempX = tarA.targetX;
										int tarTempY = tarA.targetY;
										MovingPoint tarB = (MovingPoint) this.handTiles.elementAt(index + 1);
										int tempX2 = tarB.x;
										int tempY2 = tarB.y;
										MovingPoint.copyFrom(tarA, tarB);
										tarA.targetX = tarTempX;
										tarA.targetY = tarTempY;
										tarA.x = tempX2;
										tarA.y = tempY2;
									}
									// The destination slot receives the saved contents and the
									// dragged tile's dropped position.
									MovingPoint.copyFrom(to, temp);
									to.x = tempX;
									to.y = tempY;
								} else if (this.dragIndex > i) {
									MovingPoint from = (MovingPoint) this.handTiles.elementAt(this.dragIndex);
									int tempX = from.x;
									int tempY = from.y;
									MovingPoint to = (MovingPoint) this.handTiles.elementAt(i);
									MovingPoint temp = new MovingPoint((byte) -1);
									MovingPoint.copyFrom(temp, from);
									for (int index = this.dragIndex; index > i; index--) {
										MovingPoint tarA = (MovingPoint) this.handTiles.elementAt(index);
										int tarTempX = tarA.targetX;
										int tarTempY = tarA.targetY;
										MovingPoint tarB = (MovingPoint) this.handTiles.elementAt(index - 1);
										int tempX2 = tarB.x;
										int tempY2 = tarB.y;
										MovingPoint.copyFrom(tarA, tarB);
										tarA.targetX = tarTempX;
										tarA.targetY = tarTempY;
										tarA.x = tempX2;
										tarA.y = tempY2;
									}
									MovingPoint.copyFrom(to, temp);
									to.x = tempX;
									to.y = tempY;
								}
								break;
							}
						}
					}
				}
				// Every release ends the drag and consumes the release flag, whether or not
				// anything changed.
				this.dragIndex = -1;
				this.dragging = false;
				CanvasAvatar.pointerReleased = false;
			}
		}
	}

	/**
	 * 項目 7：開啟確認對話框；其餘交給父類別。
	 */
	@Override
	public final void onDrag(int optionIndex, int seed) {
		// Item 7, the pass item, asks for confirmation first; its OK item, number 0 and owned by
		// this screen, leads to onTouchUp.
		switch (optionIndex) {
		case 7:
			CanvasAvatar.inputDialog.show(Text.skipQuestion,
					new MenuItem(Text.okLabel, 0, this),
					CanvasAvatar.cancelItem);
			break;
		default:
			super.onDrag(optionIndex, seed);
			break;
		}
	}

	/**
	 * 在自己頭上顯示訊息，並將輪到的玩家設為自己。
	 *
	 * @param text 要顯示的訊息
	 */
	public final void startMessage(String text) {
		showBubbleAt(text, 100, GameMidlet.gameData.id);
		this.dragX = GameMidlet.gameData.id;
	}

	/**
	 * 重新計算版面並清除上一手出牌。
	 */
	@Override
	public final void initLayout() {
		super.initLayout();
		openInviteMenu();
		if (this.localMode) {
			layoutHand(false);
		}
		// A null previewTiles is treated as no previous play by drawBackground, tick and onStart2.
		this.previewTiles = null;
	}

	/**
	 * 推進動畫、處理倒數逾時，並依狀態更新選單。
	 */
	@Override
	public final void tick() {
		super.tick();
		if (this.localMode && this.handTiles != null
				&& this.handTiles.size() > 0) {
			// Tiles are stepped from last to first. A step result of 1 stops stepping the rest
			// this tick, and -1 clears arrived so that drawBar paints the tile itself.
			for (int i = this.handTiles.size() - 1; i >= 0; i--) {
				MovingPoint m = (MovingPoint) this.handTiles.elementAt(i);
				int state = m.step();
				if (state == 1) {
					break;
				}
				if (state == -1) {
					m.arrived = false;
				}
			}
		}
		// 倒數結束
		if (this.lastTime != 0 && (this.startTime = System.currentTimeMillis()) > this.lastTime) {
			if (this.dragX == GameMidlet.gameData.id) {
				ServerSender.getInstance().sendOpFortyNine();
				this.dragX = -1;
			}
			this.lastTime = 0L;
		}
		if (this.localMode || this.isSpectating) {
			// After startGame, only the continue item remains.
			if (isReady) {
				this.leftButton = null;
				this.centerButton = this.LabelText;
				this.rightButton = null;
			} else {
				if (this.dragX == GameMidlet.gameData.id) {
					this.rightButton = this.passAction;
					// The play item needs a non-empty selection and a valid pattern code from the
					// last tap.
					if (openKickMenu().length > 0) {
						if (this.handPattern != -1) {
							this.centerButton = this.SpriteFrame;
						} else {
							this.centerButton = null;
						}
					} else {
						this.centerButton = null;
					}
				} else {
					this.rightButton = null;
					this.centerButton = null;
				}
			}
			// While the preview animates, every tile is stepped, and previewing ends once all of
			// them report -1.
			if (this.previewTiles != null && this.previewing) {
				int done = 0;
				for (int i2 = 0; i2 < this.previewTiles.size(); i2++) {
					if (((MovingPoint) this.previewTiles.elementAt(i2)).step() == -1) {
						done++;
					}
				}
				if (done == this.previewTiles.size()) {
					this.previewing = false;
				}
				return;
			}
		} else {
			// Outside local and spectating mode, only the status is updated and the right button
			// is hidden.
			updateStatus();
			this.rightButton = null;
		}
	}

	/**
	 * 出牌：檢查是否包含必須出的牌、是否大過上一手，通過後送出已選的牌。
	 */
	@Override
	public final void onStart2() {
		super.onStart2();
		// Value 0 must be among the selected values. The flag is cleared as soon as it is found,
		// before the comparison with the previous play.
		if (this.pendingCheck) {
			boolean has = false;
			for (int i = 0; i < this.handBytes.length; i++) {
				if (this.handBytes[i] == 0) {
					has = true;
				}
			}
			if (has) {
				pendingCheck = false;
			} else {
				showBubble(GameMidlet.gameData.id, Text.mustFireSpades);
				return;
			}
		}
		// With no previous play, the selection is sent without a pattern check.
		if (this.previewTiles != null && this.previewTiles.size() != 0) {
			byte[] win = this.handBytes;
			byte cat = this.handPattern;
			byte[] last = this.previewBytes;
			boolean beat = false;
			// Each case compares the selected pattern code with the previous one. Plays of the
			// same code win by comparing a fixed sorted position, e.g. code 3 compares index 2.
			// Some higher codes beat lower ones outright: 5 and 6 beat 4, and 5 beats 6.
			switch (this.previewRank) {
			case -1:
				if (cat != -1) {
					beat = true;
					break;
				}
				// 已選牌型無效時沿用 case 0 的判斷
			case 0:
				// For code 0, a previous value whose value/4 is 12, meaning values 48 to 51, is
				// also beaten by codes 4, 5 and 6.
				if (cat == 0 && win[0] > last[0]) {
					beat = true;
				} else if (last[0] / 4 == 12
						&& (cat == 4 || cat == 5 || cat == 6)) {
					if (last[0] % 4 < 2) {
						String[] names = Text.comboNames;
						beat = true;
					} else {
						String[] names = Text.comboNames;
						beat = true;
					}
				}
				break;
			case 1:
				// Code 1 needs the same length and a larger last, highest, value.
				if (cat == 1 && win.length == last.length
						&& win[win.length - 1] > last[last.length - 1]) {
					beat = true;
				}
				break;
			case 2:
				if (cat == 2 && win[1] > last[1]) {
					beat = true;
				} else if (last[0] / 4 == 12
						&& (cat == 6 || cat == 5)) {
					if (last[1] % 4 < 2) {
						String[] names = Text.comboNames;
						beat = true;
					} else {
						if (last[0] % 4 >= 2) {
							String[] names = Text.comboNames;
							beat = true;
						} else {
							String[] names = Text.comboNames;
							beat = true;
						}
					}
				}
				break;
			case 3:
				if (cat == 3 && win[2] > last[2]) {
					beat = true;
				}
				break;
			case 4:
				// Code 4 compares the sixth sorted value, so both arrays need at least six
				// entries.
				if (cat == 4 && win[5] > last[5]) {
					String[] names = Text.comboNames;
					beat = true;
				} else if (cat == 6 || cat == 5) {
					String[] names = Text.comboNames;
					beat = true;
				}
				break;
			case 5:
				if (cat == 5 && win[7] > last[7]) {
					String[] names = Text.comboNames;
					beat = true;
				}
				break;
			case 6:
				if (cat == 6 && win[3] > last[3]) {
					String[] names = Text.comboNames;
					beat = true;
				} else if (cat == 5) {
					String[] names = Text.comboNames;
					beat = true;
				}
				break;
			}
			// A failed comparison shows a bubble and keeps both the turn and the selection.
			if (!beat) {
				showBubble(GameMidlet.gameData.id, Text.notSameOrSmaller);
				return;
			}
		}
		// The sorted selection is sent with roomX and roomY; the turn is then given up locally
		// until the next playTiles.
		ServerSender.getInstance().sendByteArrayMessage(
				this.roomX,
				this.roomY, this.handBytes);
		this.dragX = -1;
		this.rightButton = null;
	}

	/**
	 * 清除上一手出牌、已選的牌與桌面中央的牌，再交由父類別重設。
	 */
	@Override
	public final void reset() {
		// Restores empty defaults instead of nulls for the preview, selection and centre tiles, so
		// later draws and checks see empty lists.
		this.previewTiles = new Vector();
		this.previewRank = -1;
		this.previewBytes = new byte[0];
		this.dragY = -1;
		this.handBytes = new byte[0];
		this.handPattern = -1;
		this.dragX = -1;
		this.shownTiles = new Vector();
		super.reset();
	}

	/**
	 * 重設後交由父類別處理。
	 */
	@Override
	public final void onPause() {
		// Pausing discards the round's local state through reset before the parent handles the
		// pause.
		reset();
		super.onPause();
	}
}
