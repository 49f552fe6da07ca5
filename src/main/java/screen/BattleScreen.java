/*
 * Runs the timed key-entry round for the player and keeps ChatState.battleSlots, one ChainPhysics
 * per actor and found by owner id, in step with incoming events. addSlot, assignSlot,
 * startPlayback, setResult and removeSlot create, update or drop those slots. When startPlayback
 * is for the player it decodes the frames and sizes inputBuffer. After that, update takes keypad
 * presses and tick fills in a 0 after frameInterval ms, both through recordInput, which sends the
 * buffer once it is full. inputBuffer is only allocated in startPlayback, so tick needs that to
 * have run before currentSlot is hanging without swinging.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

public final class BattleScreen extends BaseScreen {

	private int baseY;

	/**
	 * Where the current frame is drawn, copied from the second-to-last segment of currentSlot in
	 * startPlayback; render multiplies drawY by uiScale.
	 */
	private int drawX;

	private int drawY;

	/**
	 * Top-left of the keypad, used both to paint it and to hit-test it; set by selectTarget.
	 */
	private int keypadX;

	private int keypadY;

	private unnamed.MenuItem attackButton;

	private unnamed.MenuItem skillButton;

	private unnamed.MenuItem moveButton;

	/**
	 * The player's slot. The constructor gives it a placeholder so render, update and tick can
	 * read it before assignSlot replaces it.
	 */
	private ChainPhysics currentSlot;

	/**
	 * Counts recorded inputs and also picks the frame shown; render stops drawing once it reaches
	 * frames.length.
	 */
	private int frameIndex;

	private byte[] inputBuffer;

	/**
	 * Time of the last input or of playback start; tick measures the per-input timeout from it and
	 * render measures its 50 ms colour switch.
	 */
	private long lastFrameTime;

	private short frameInterval;

	/**
	 * Ticks left before tick restores pose 1.
	 */
	private int waitCounter;

	private Bitmap[] frames;

	/**
	 * Loaded once by the first assignSlot call and shared by every instance.
	 */
	public static Bitmap effectImage;

	public static unnamed.FrameImage effectSprite;

	private static BattleScreen instance;

	/**
	 * Returns the first slot in ChatState.battleSlots whose owner has this id, or null if none
	 * matches.
	 */
	public static ChainPhysics findSlotById(int id) {
		ChainPhysics slot = null;
		for (int i = 0; i < ChatState.battleSlots.size(); i++) {
			if ((slot = (ChainPhysics) ChatState.battleSlots
					.elementAt(i)).owner.id == id) {
				return slot;
			} else {
				// Clearing on each miss makes the return after the loop give null, including for
				// an empty vector.
				slot = null;
			}
		}
		return slot;
	}
	
	/**
	 * Created on first call; every later call returns the same object.
	 */
	public static BattleScreen getInstance() {
		if (instance == null) {
			instance = new BattleScreen();
		}
		return instance;
	}

	/**
	 * Stores the input while there is room and always advances frameIndex. Once frameIndex reaches
	 * the buffer length, setting swinging stops update and tick from recording more, and the whole
	 * buffer is sent. For example, with 3 frames the third call sends.
	 */
	private void recordInput(int input) {
		lastFrameTime = System.currentTimeMillis();
		if (frameIndex < inputBuffer.length) {
			inputBuffer[frameIndex] = (byte) input;
		}
		frameIndex++;
		if (GameMidlet.gameData.state != 2) {
			currentSlot.selectPose(0);
			waitCounter = 2;
		}
		if (frameIndex >= inputBuffer.length) {
			currentSlot.selectPose(0);
			currentSlot.swinging = true;
			unnamed.ActionSender.getInstance().sendBytes(true, inputBuffer);
			CanvasAvatar.clearDialogs();
		}
	}

	/**
	 * Only acts for a board actor in state 2 or 13. A state argument of 2 marks the new slot
	 * hanging, 3 also marks it swinging with segmentLength 2, and any other value leaves both
	 * flags false.
	 */
	public static void addSlot(int id, int state) {
		unnamed.Character ch;
		ChainPhysics slot;
		if ((ch = Board.findActorById(id)) != null) {
			if (ch.state == 2 || ch.state == 13) {
				slot = new ChainPhysics();
				ChatState.battleSlots.addElement(slot);
				slot.attachTo(ch);
				slot.reset();
				
				// With uiScale 2 the tail target lands at posX + 105 plus randomBelow(25), level
				// with the actor.
				slot.segmentTargets[slot.segmentCount - 1].x = (ch.posX + 70 + (uiScale - 1) * 35)
						+ unnamed.GameUtil.randomBelow(25);
				slot.segmentTargets[slot.segmentCount - 1].y = (ch.posY);
				slot.state = 1;
				slot.pendingCounter = -1;
				slot.selectPose(1);
				
				if (state == 2) {
					slot.hanging = true;
				} else if (state == 3) {
					slot.hanging = true;
					slot.swinging = true;
					slot.segmentLength = 2;
				}
			}
		}
	}

	/**
	 * Moves the player 18 px away from the facing side and 10 px up, then hands control back to
	 * ChatState.
	 */
	private void endBattle() {
		GameMidlet.gameData.resetAction();
		if (GameMidlet.gameData.defaultState == 0) {
			GameMidlet.gameData.posX -= 18;
		} else {
			GameMidlet.gameData.posX += 18;
		}
		GameMidlet.gameData.posY -= 10;
		// A finer scroll step than the screenWidth / 3 that handleResult sets on entry.
		unnamed.MapCamera.setScrollStep(CanvasAvatar.screenWidth / 10);
		// Removed before ChatState takes over, so the slot no longer appears among the battle
		// slots.
		ChatState.battleSlots.removeElement(currentSlot);
		ChatState.getInstance().enter();
	}

	/**
	 * Replaces any earlier slot for the actor. Only the player's slot becomes currentSlot. An
	 * actor outside state 2 just gets owner set, plus pendingRebuild when it is someone else; an
	 * actor in state 2 is attached at once.
	 */
	public final void assignSlot(int id) {
		unnamed.Character ch;
		if ((ch = Board.findActorById(id)) != null) {
			ChainPhysics slot;
			if ((slot = BattleScreen.findSlotById(ch.id)) != null) {
				ChatState.battleSlots.removeElement(slot);
			}

			slot = new ChainPhysics();
			if (effectImage == null) {
				FilePack.open2(unnamed.Text.effect + unnamed.Text.scaleSuffixes[CanvasAvatar.scale]);
				effectImage = FilePack.loadBitmap("cucphao");
				effectSprite = unnamed.FrameImage.load("ca", uiScale * 14, uiScale * 14);
				FilePack.instance = null;
				System.gc();
			}
			if (ch.id == GameMidlet.gameData.id) {
				CanvasAvatar.refreshScreen();
				currentSlot = slot;
				int unusedBaseY = baseY;
			}else{
				slot = new ChainPhysics();
			}
			ChatState.battleSlots.addElement(slot);
			
			if (ch.state != 2) {
				slot.owner = ch;
				if (ch.id != GameMidlet.gameData.id) {
					slot.pendingRebuild = true;
				}
			} else {
				slot.attachTo(ch);
			}
		}
	}

	/**
	 * Looks the id up on the board first, then in FriendListScreen.items, where the last match
	 * wins because the loop does not stop. If an actor is found, opens ItemGridMenu with a single
	 * ItemInfoButton whose action does nothing. The screen is refreshed either way.
	 */
	public final void showItemInfo(int oid, byte owner, byte quality, int price, short sprite) {
		unnamed.Character ch;
		if ((ch = Board.findActorById(oid)) == null && FriendListScreen.items != null) {
			for (int i = 0; i < FriendListScreen.items.size(); i++) {
				unnamed.Character chAgain;
				if ((chAgain = (unnamed.Character) FriendListScreen.items.elementAt(i)).id == oid) {
					ch = chAgain;
				}
				
			}
		}
		if(ch!= null){
			Vector<unnamed.MenuItem> subItem = new Vector<unnamed.MenuItem>();
			subItem.addElement(new ItemInfoButton(this, "", new NoOpCallback(this), ch, quality, sprite, price, owner));
			unnamed.ItemGridMenu.getInstance().init(new String[] { unnamed.Text.itemInfoTitle}, new Vector[1], subItem, null);
			unnamed.ItemGridMenu.getInstance().enter();
		}
		CanvasAvatar.refreshScreen();
	}
	
	
	/**
	 * Does nothing unless the slot exists, has a non-zero state, has an owner in state 13 or 2,
	 * and is not yet hanging, so a repeated event for the same slot is ignored. Only the player's
	 * own event starts input timing and decodes frames.
	 */
	public final void startPlayback(int actorId, int bitmapId, short intervalMs, byte[][] frameData) {
		ChainPhysics slot = findSlotById(actorId);
		if (slot != null && slot.state != 0) {
			if (slot.owner.state == 13 || slot.owner.state == 2) {
				if (!slot.hanging) {
					slot.hanging = true;
					slot.selectPose(0);
					slot.owner.state = 2;
					slot.hookedIndex = bitmapId;
					CanvasAvatar.showFloatingText(unnamed.Text.bitten, slot.owner.posX, slot.owner.posY - 60, -1, 1,
							-1);
					unnamed.SoundManager.playEffect(0);
					if (actorId == GameMidlet.gameData.id) {
						lastFrameTime = System.currentTimeMillis();
						frameIndex = 0;
						waitCounter = 2;
						frames = new Bitmap[frameData.length];
						inputBuffer = new byte[frameData.length];
						int f;
						for (f = 0; f < frames.length; f++) {
							frames[f] = unnamed.GameUtil.decodeBitmap(frameData[f]);
							// At scale 2 each frame is doubled, so 40x20 becomes 80x40.
							if (CanvasAvatar.scale == 2) {
								frames[f] = Bitmap.createScaledBitmap(frames[f],
										frames[f].getWidth() << 1, frames[f].getHeight() << 1, true);
							}
						}
						frameInterval = intervalMs;
						int targetX = currentSlot.segmentTargets[currentSlot.segmentCount - 2].x;
						int unusedBaseY = baseY;
						drawX = currentSlot.segments[currentSlot.segmentCount - 2].x;
						drawY = (currentSlot.segments[currentSlot.segmentCount - 2].y - 30);
					}
				}
			}
		}
	}

	/**
	 * Draws in world coordinates by undoing the camera offset. The colour is set to green once
	 * more than 50 ms have passed since the last input, otherwise red. The keypad and the base
	 * screen are painted on top.
	 */
	@Override
	public final void render(unnamed.Graphics g) {
		ChatState.getInstance().drawBackground(g);
		if (currentSlot.hanging && !currentSlot.swinging) {
			CanvasAvatar.resetGraphics(g);
			g.translate(-(int) unnamed.MapCamera.getInstance().currentX, -(int) unnamed.MapCamera.getInstance().currentY);
			g.setColor(0xFF82DBF6);
			if (frames != null && frameIndex < frames.length) {
				if (System.currentTimeMillis() - lastFrameTime > 50) {
					g.setColor(0xFF15B833);
				} else {
					g.setColor(0xFFEE3B3B);
				}
				unnamed.Graphics.drawImageAnchored(frames[frameIndex], drawX, drawY * uiScale, 0);
			}
		}
		CanvasAvatar.painter.paintAt(g, keypadX, keypadY);
		super.render(g);
	}

	/**
	 * On failure the dialog's OK item has index 4, which onTouchUp turns into endBattle.
	 */
	public final void handleResult(boolean success, String message) {
		if (success) {
			currentSlot.reset();
			centerButton = attackButton;
			enter();
			unnamed.MapCamera.setScrollStep(CanvasAvatar.screenWidth / 3);
			CanvasAvatar.refreshScreen();
		} else {
			CanvasAvatar.inputDialog.show(message, new unnamed.MenuItem(
					unnamed.Text.okLabel, 4, this));
		}
	}

	/**
	 * x carries the menu item index: 0, 1 and 2 from the constructor's buttons and 4 from
	 * handleResult's OK. Other values are ignored.
	 */
	@Override
	public final void onTouchUp(int x, int y) {
		switch (x) {
			case 0 :
				// Index 0 returns to ChatState unless the player is in state 2 or 13, but packet
				// 82 is sent in every case.
				if (GameMidlet.gameData.state != 2 && GameMidlet.gameData.state != 13) {
					((ChatState.getInstance())).enter();
				}
				unnamed.ActionSender sender = unnamed.ActionSender.getInstance();
				sender.startPacket((byte) 82);
				sender.send();
				CanvasAvatar.clearDialogs();
				centerButton = null;
				break;
			case 1 :
				unnamed.ActionSender.getInstance().sendSimpleAction();
				CanvasAvatar.clearDialogs();
				break;
			case 2 :
				endBattle();
				unnamed.ActionSender.getInstance().sendSimpleAction();
				break;
			case 4 :
				endBattle();
				break;
		}
	}

	@Override
	public final void update() {
		if (currentSlot.hanging) {
			boolean isMyTurn = currentSlot.swinging;
		}
		// getIndexAt returns -1 when no key is hit; presses count only while the slot hangs and is
		// not yet swinging.
		int input = CanvasAvatar.painter.getIndexAt(keypadX, keypadY);
		if (input != -1 && currentSlot.hanging && !currentSlot.swinging) {
			CanvasAvatar.touchLocked = false;
			recordInput(input);
		}
		super.update();
	}

	/**
	 * The player's buttons are restored even if no slot is found. A positive hookedIndex crops the
	 * sprite part scaled by CanvasAvatar.scale; at scale 2, an offset of 5,5 and size 10x10 crops
	 * 20x20 at 10,10. That image floats above the owner.
	 */
	public final void removeSlot(int id) {
		ChainPhysics slot = findSlotById(id);
		if (id == GameMidlet.gameData.id) {
			int unusedBaseY = baseY;
			centerButton = attackButton;
			rightButton = moveButton;
			CanvasAvatar.refreshScreen();
		}
		if (slot != null) {
			if (slot.hookedIndex > 0) {
				unnamed.StaticSprite sprite = (unnamed.StaticSprite) SpriteTable
						.get((short) slot.hookedIndex);
				if (sprite != null) {
					unnamed.SpritePart part = SpriteTable.parts[sprite.spriteIndex];
					Bitmap img = Bitmap.createBitmap(
							SpriteTable.get((int) part.imageIndex).image,
							part.offsetX * CanvasAvatar.scale, part.offsetY * CanvasAvatar.scale,
							part.sizeX * CanvasAvatar.scale, part.sizeY * CanvasAvatar.scale);
					CanvasAvatar.showFloatingImage(1, slot.owner.posX, slot.owner.posY + slot.owner.heightOffset - 50, -1, img, -1);
				}
			}

			ChatState.battleSlots.removeElement(slot);
		}
	}

	/**
	 * keypadY is capped at screenHeight - 70 * uiScale. keypadX is at least the centred board's
	 * left edge + 50 * uiScale; with width 480 and mapWidth 15 that is 110. Always returns true.
	 */
	public final boolean selectTarget(int x, int y) {
		keypadY = CanvasAvatar.screenHeight / 2;
		if (keypadY > CanvasAvatar.screenHeight - uiScale * 70) {
			keypadY = CanvasAvatar.screenHeight - uiScale * 70;
		}
		keypadX = 60;
		if (keypadX < (CanvasAvatar.screenWidth - Board.mapWidth * 24) / 2 + uiScale * 50) {
			keypadX = (CanvasAvatar.screenWidth - Board.mapWidth * 24) / 2 + uiScale * 50;
		}
		frameIndex = 0;
		int tileIndex = Board.tileIndexAt(x, y);
		// If the tile after the target is 100, 16 or 13, the player faces state 0 and the keypad
		// mirrors to the right side.
		if (Board.tileIndices[tileIndex + 1] != 100
				&& Board.tileIndices[tileIndex + 1] != 16
				&& Board.tileIndices[tileIndex + 1] != 13) {
			GameMidlet.gameData.defaultState = unnamed.Character.DEFAULT_MODE;
		} else {
			GameMidlet.gameData.defaultState = 0;
			keypadX = CanvasAvatar.screenWidth - keypadX;
		}
		GameMidlet.gameData.tryEnterTile(x, y);
		unnamed.ActionSender sender = unnamed.ActionSender.getInstance();
		sender.startPacket((byte) 86);
		sender.send();
		CanvasAvatar.clearDialogs();
		rightButton = moveButton;
		CanvasAvatar.refreshScreen();
		return true;
	}

	/**
	 * The value is stored in hookedIndex, so a later removeSlot shows a sprite only for results
	 * above 0. Setting swinging ends input for that slot. An owner no longer in state 2 or 13
	 * loses its slot instead.
	 */
	public final void setResult(int id, int state) {
		ChainPhysics slot;
		if ((slot = findSlotById(id)) != null) {
			if (slot.owner.state == 2 || slot.owner.state == 13) {
				if (state < 0) {
					CanvasAvatar.showFloatingText(unnamed.Text.missed, slot.owner.posX, slot.owner.posY - 60, -1, 1,
							-1);
				} else {
					unnamed.SoundManager.playEffect(1);
				}
				slot.hookedIndex = state;
				slot.swinging = true;
				slot.selectPose(0);
				if (slot.owner.id == GameMidlet.gameData.id){
					rightButton = skillButton;
					CanvasAvatar.refreshScreen();
				}
			} else {
				ChatState.battleSlots.removeElement(slot);
			}
		}
	}

	/**
	 * ChatState ticks first so the world keeps moving underneath. With waitCounter 2, pose 1
	 * returns on the third tick (2→1, 1→0, 0→-1) and is then reapplied on every tick after.
	 */
	@Override
	public final void tick() {
		ChainPhysics slot = null;
		ChatState.getInstance().tick();
		 if ((slot = currentSlot).hanging && !slot.swinging) {
			if (frameIndex < inputBuffer.length) {
				if (System.currentTimeMillis() - lastFrameTime > frameInterval) {
					recordInput(0);
				}
			}
			if (GameMidlet.gameData.state == 2) {
				if (--waitCounter < 0) {
					waitCounter = 0;
					slot.selectPose(1);
				}
			}
		}
	}

	/**
	 * The button indices 0, 1 and 2 match the cases in onTouchUp.
	 */
	public BattleScreen() {
		currentSlot = new ChainPhysics();
		frameIndex = 0;
		unnamed.MenuItem attackButton, skillButton, moveButton;
		this.attackButton = (attackButton = new unnamed.MenuItem(unnamed.Text.toss, 0, this));
		this.skillButton = (skillButton = new unnamed.MenuItem(unnamed.Text.finish, 1, this));
		this.moveButton = (moveButton = new unnamed.MenuItem(unnamed.Text.move, 2, this));
		centerButton = attackButton;
		baseY = 530;
	}
}
