/*
 * Holds one avatar's profile, farm and battle values and worn items, and drives it each frame.
 * update advances its particle effect, retries item sorting and drops idle waiting actors from the
 * Board, then calls step. step moves the avatar toward its anchor, replays queued actions from
 * actions, resolves paired interactions with partnerId and targetId, and runs hop, flash, hit and
 * chat timers before CharacterMover.update. For the local player, handleInput turns key state into
 * movement through checkCollision, tryMove2 and tryEnterTile. paint draws the shadow image, item
 * layers in list order and the name row, sharing static state with Board, ChatState and
 * GameMidlet.gameData.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.Board;
import screen.ChatState;
import screen.Font;
import screen.ItemWheelScreen;
import screen.MessageBubble;
import screen.SpriteTable;

import java.util.Vector;

public final class Character extends CharacterMover {
    /**
     * Frames drawn beside the name row by drawEquipment, chosen by iconSlot.
     */
    public static FrameImage iconSprites;
    /**
     * Two-frame effect drawn over the avatar while hitTimer runs in mode -2.
     */
    public static FrameImage hitSprites;
    /**
     * Frames for the three bobState particles; each particle's phase divided by 3 picks frame 0 or
     * 1.
     */
    public static FrameImage healSprites;
    /**
     * Shortens actionTimer cycles in step (the random part is divided by tier + 1) and widens the
     * window in which paint adds the extra layer 606.
     */
    public byte tier;
    public String fullName;
    public short level;
    public int exp;
    public short hp;
    public short maxHp;
    public short armor;
    public short shield;
    public short maxLevel;
    public byte levelProgress;
    public byte rank;
    public byte grade;
    public String title;
    public String shortName;
    /**
     * Slot 0 is the main value shown in title, slot 2 is set by setSecondary, and slot 3 replaces
     * slot 0 while ChatState.limitLevel is set; starts as {0, -1, 0, 0}.
     */
    public int[] stats;
    public short maxHp2;
    public boolean isBoss;
    public short sprite;
    public short savedSprite;
    /**
     * Attribute entries; each index resolves through SpriteTable.get to a SpriteObject whose alpha
     * acts as the layer key. Stays null until the first addItem, and paint draws the layers in
     * list order, which sortItems keeps ascending by alpha.
     */
    public Vector items;
    public short weaponSlot;
    public short auraSlot;
    public short extraSlot;
    public short statusSlot;
    public short maxLiftY;
    public byte iconSlot;
    /**
     * Frames the target side of a pair waits in step before the pair's mode is resolved.
     */
    public short attackDelay;
    /**
     * Set when sortItems meets a sprite with imageId -1 or throws; update then retries the sort
     * once every 20 frames.
     */
    public boolean needsSort;
    public boolean canClimb;
    /**
     * QueueEntry list; update counts frames in queueIndex and, when an entry's slot equals the
     * count, switches sprite to that entry and restarts the count.
     */
    public Vector queue2;
    public short queueIndex;
    public int partnerId;
    /**
     * Index of the chatLines entry last shown, -1 before the first, so the first increment in step
     * selects entry 0.
     */
    private int chatIndex;
    public String[] chatLines;
    /**
     * Whole seconds of the clock while a bubble is on screen, or -1 after a new bubble has been
     * created.
     */
    private int lastChatTime;
    public int attackTargetId;
    public byte moveMode;
    public byte bounceY;
    public int targetId;
    public byte homeSlot;
    public byte tutorialState;
    /**
     * Queue of Point3 entries consumed one per arrival in step: an entry with x and y of -1 is an
     * in-place action whose z becomes the state, otherwise x and y are a waypoint and z becomes
     * the facing.
     */
    public Vector actions;
    public boolean selected;
    public byte lastCommand;
    /**
     * -1 when off; otherwise counts idle frames after a hop and starts another hop every 6 frames
     * until idleLimit is passed.
     */
    public int idleTimer;
    /**
     * 0 when free; step treats -5 as a snap to the anchor and -3, -2, 9, 11 and 12 as paired
     * interactions with other actors.
     */
    public int mode;
    public boolean waiting;
    /**
     * Actor sharing a timed effect; step reads it while hitTimer runs and sets it to null when the
     * timer ends.
     */
    public Character partner;
    public short speed;
    /**
     * Countdown refilled in step with 10 plus a random part; paint checks it against tier + 1.
     */
    private short actionTimer;
    /**
     * Frames left of a paired effect: 20 for mode -2, 30 for mode 11.
     */
    private byte hitTimer;
    public byte savedDirection;
    /**
     * Counts frames of sprite flashing in step; 0 means not flashing.
     */
    public short flashTimer;
    public short bounceLimit;
    /**
     * Column 0 to 9 into frameTable; the random start in the constructor keeps avatars from
     * animating in lockstep.
     */
    private byte animFrame;
    private byte idleLimit;
    /**
     * Angle from GameUtil.atan2Angle toward the anchor, fed to cos and sin in step.
     */
    private int heading;
    public byte[] extraData;
    /**
     * Pixel width of the label in the small font, used to place icons at both ends of the name.
     */
    private short nameWidth;
    /**
     * Three rising particles started by mode 11 in step and moved in update; null when inactive.
     */
    private FlakeGroup bobState;
    /**
     * Frames a side key has been held; movement only happens once it exceeds 2.
     */
    private int turnDelay;
    public byte baseOffset;
    public byte heightOffset;
    public short iconId;
    // kind of avatar chosen at creation, sent with its items
    public byte type;
    public byte attributeIndex;
    public boolean colorsPrimary;
    public boolean inputLocked;
    // farm: coins in assets[1], gold in assets[2]; energy and mood; the house map it is on
    public int[] assets = new int[3];
    public byte energy;
    public byte mood;
    public byte mapId = -1;
    public int holding;
    public int offsetX;
    public int offsetY;
    public int drawOffsetY;
    // second level ("Lv NT"), -1 for none, and its progress in percent
    public short rangeBonus = -1;
    public byte barLevel;
    // friend list entry: status text and its icons (-1 none)
    public String status;
    public short badgeIcon = -1;
    public short nameIcon = -1;
    public short statusIcon = -1;
    // battle: energy bar, pending hp and energy changes and charges
    public short mp;
    public short maxMp = 1;
    public short hpPending;
    public short mpPending;
    public byte charges;
    public int blinkTimer;
    public int speedFactor = 1;
    public int stateTimer;
    /**
     * The code compares state with literals; besides these, 10 is the hop started by startHop and
     * 14 is the state tied to the FarmScreen anchor.
     */
    public static byte STATE_IDLE = (byte) 0;
    public static byte STATE_WALK = (byte) 1;
    public static byte STATE_ATTACK = (byte) 2;
    public static byte STATE_HURT = (byte) 3;
    public static byte STATE_DEAD = (byte) 4;
    // Animation frame per state, indexed by state and then by the running frame counter
    private static byte[][] frameTable = new byte[15][];
    /**
     * Horizontal nudge of the name row, indexed by defaultState, so defaultState must be 0, 1 or
     * 2.
     */
    private static byte[] offsetTable;

    static {
        // Rows 0 and 14 give frame 0 for columns 0 to 4 and frame 1 for 5 to 9, a two-frame cycle
        // over ten ticks; row 1 alternates 0 and 2; rows 2 to 13 hold one frame equal to row + 1.
        byte[] objArr = new byte[10];
        objArr[5] = (byte) 1;
        objArr[6] = (byte) 1;
        objArr[7] = (byte) 1;
        objArr[8] = (byte) 1;
        objArr[9] = (byte) 1;
        frameTable[0] = objArr;
        objArr = new byte[10];
        objArr[5] = (byte) 2;
        objArr[6] = (byte) 2;
        objArr[7] = (byte) 2;
        objArr[8] = (byte) 2;
        objArr[9] = (byte) 2;
        frameTable[1] = objArr;
        frameTable[2] = new byte[]{(byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3};
        frameTable[3] = new byte[]{(byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4};
        frameTable[4] = new byte[]{(byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5};
        frameTable[5] = new byte[]{(byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6};
        frameTable[6] = new byte[]{(byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7};
        frameTable[7] = new byte[]{(byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8};
        frameTable[8] = new byte[]{(byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9};
        frameTable[9] = new byte[]{(byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10};
        frameTable[10] = new byte[]{(byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11};
        frameTable[11] = new byte[]{(byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12};
        frameTable[12] = new byte[]{(byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13};
        frameTable[13] = new byte[]{(byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14};
        objArr = new byte[10];
        objArr[5] = (byte) 1;
        objArr[6] = (byte) 1;
        objArr[7] = (byte) 1;
        objArr[8] = (byte) 1;
        objArr[9] = (byte) 1;
        frameTable[14] = objArr;
        offsetTable = new byte[]{(byte) -3, (byte) 0, (byte) 1};
    }

    /**
     * Defaults: full hp of 1000, sprite 4 as the normal sprite that flashing returns to, every
     * slot -1, and a random idleLimit between 10 and 39.
     */
    public Character() {
        this.stats = new int[]{0, -1, 0, 0};
        this.title = "";
        this.actions = new Vector();
        this.waiting = false;
        this.lastCommand = (byte) -1;
        this.needsSort = false;
        this.canClimb = false;
        this.mode = 0;
        this.idleTimer = -1;
        this.turnDelay = 0;
        this.sprite = (short) 4;
        this.flashTimer = (short) 0;
        this.weaponSlot = (short) -1;
        this.auraSlot = (short) -1;
        this.maxLiftY = (short) 0;
        this.statusSlot = (short) -1;
        this.extraSlot = (short) -1;
        this.heading = 0;
        this.iconSlot = (byte) -1;
        this.moveMode = (byte) 0;
        this.homeSlot = (byte) -1;
        this.hp = (short) 1000;
        this.speed = (short) 300;
        this.armor = (short) 0;
        this.shield = (short) 0;
        this.maxHp = (short) 1000;
        this.maxHp2 = (short) 1000;
        this.hitTimer = (byte) 0;
        this.queueIndex = (short) 0;
        this.chatIndex = -1;
        this.baseOffset = (byte) 0;
        this.spriteHeight = (byte) 42;
        // Random start column desynchronises the idle animation of actors created together.
        this.animFrame = (byte) GameUtil.randomBelow(9);
        this.idleLimit = (byte) (GameUtil.randomBelow(30) + 10);
    }

    /**
     * Creates the list on first use, so items is null until an item is added.
     */
    public final void addItem(Attribute attr) {
        if (this.items == null) {
            this.items = new Vector();
        }
        this.items.addElement(attr);
    }

    /**
     * Keeps one item per layer: the sprite's alpha selects the existing item to replace. Items
     * without a sprite or with frameId -2 are ignored, and items must already exist.
     */
    public final void replaceItem(Attribute attr) {
        SpriteObject spr = SpriteTable.get(attr.index);
        if (spr != null && spr.frameId != (short) -2) {
            Attribute existing = SpriteTable.findIn(spr.alpha, this.items);
            if (existing != null) {
                this.items.removeElement(existing);
            }
            this.items.addElement(attr);
        }
    }

    /**
     * Removes every item whose sprite alpha is -1 and stores the index of the last one removed in
     * weaponSlot. Any exception, such as a missing sprite, ends the pass silently.
     */
    public final void removeEmptyItems() {
        try {
            for (int i = 0; i < this.items.size(); i++) {
                Attribute item = (Attribute) this.items.elementAt(i);
                if (SpriteTable.get(item.index).alpha == (byte) -1) {
                    this.items.removeElement(item);
                    this.weaponSlot = item.index;
                    // Stays on the same position, since removal shifts the next element into slot
                    // i.
                    i--;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the first item whose layer alpha equals newIndex and adds a new item with oldIndex;
     * when no item matches, the new item is still added.
     */
    public final void swapItem(int oldIndex, int newIndex) {
        int i = 0;
        while (i < this.items.size()) {
            Attribute item = (Attribute) this.items.elementAt(i);
            if (newIndex == SpriteTable.get(item.index).alpha) {
                this.items.removeElement(item);
                addItem(new Attribute((short) oldIndex));
                return;
            }
            i++;
        }
        addItem(new Attribute((short) oldIndex));
    }

    /**
     * Selection sort by ascending alpha: next always holds the element currently at position i,
     * and each smaller one found at j swaps into i. Example alphas [30, 10, 20]: i=0 swaps to [10,
     * 30, 20]; i=1 swaps to [10, 20, 30].
     */
    public final void sortItems() {
        this.needsSort = false;
        try {
            Attribute curr;
            int i = 0;
            while (i < this.items.size() - 1) {
                curr = (Attribute) this.items.elementAt(i);
                if (SpriteTable.get(curr.index) != null) {
                    int j = i + 1;
                    Attribute next = curr;
                    while (j < this.items.size()) {
                        Attribute next2 = (Attribute) this.items.elementAt(j);
                        // A sprite with imageId -1 flags the sort for another pass, though the
                        // current pass goes on.
                        if (SpriteTable.get(next2.index).imageId == (byte) -1) {
                            this.needsSort = true;
                        }
                        if (SpriteTable.get(next2.index) != null && SpriteTable.get(next.index).alpha > SpriteTable.get(next2.index).alpha) {
                            this.items.setElementAt(next, j);
                            this.items.setElementAt(next2, i);
                        } else {
                            next2 = next;
                        }
                        j++;
                        next = next2;
                    }
                }
                i++;
            }
        } catch (Exception e) {
            this.needsSort = true;
        }
    }

    @Override
    public final void update() {
        int i;
        if (this.bobState != null) {
            FlakeGroup p = this.bobState;
            // Each particle rises one unit per frame and restarts at offset 0 with radius 6 once
            // above -60; phase cycles 0 to 5.
            for (i = 0; i < 3; i++) {
                p.offsetY[i] = (short) (p.offsetY[i] - 1);
                if (p.offsetY[i] < -60) {
                    p.offsetY[i] = (short) 0;
                    p.radius[i] = (short) 6;
                }
                p.phase[i] = (byte) (p.phase[i] + 1);
                if (p.phase[i] == (byte) 6) {
                    p.phase[i] = (byte) 0;
                }
                // Sideways sway of 2 units per frame between plus and minus (10 - |offsetY / 10|),
                // so the swing narrows as the particle rises: at offsetY -40 the bound is 6.
                p.offsetX[i] = (short) (p.offsetX[i] + (p.direction[i] << 1));
                if (p.direction[i] == (byte) 1) {
                    if (p.offsetX[i] > 10 - GameUtil.abs(p.offsetY[i] / 10)) {
                        p.direction[i] = (byte) -1;
                        if (p.radius[i] > (short) 0) {
                            p.radius[i] = (short) (p.radius[i] - 1);
                        }
                    }
                } else {
                    if (p.offsetX[i] < -(10 - GameUtil.abs(p.offsetY[i] / 10))) {
                        p.direction[i] = (byte) 1;
                    }
                    // Radius shrinks on every frame of leftward travel and when turning back at
                    // the right edge, stopping at 0.
                    if (p.radius[i] > (short) 0) {
                        p.radius[i] = (short) (p.radius[i] - 1);
                    }
                }
            }
        }
        if (this.needsSort && CanvasAvatar.frameCounter % 20 == 10) {
            sortItems();
        }
        // A waiting actor leaves the board once its queue is empty and it stands on its anchor,
        // unless a locked chat involves it; selection and menu are cleared if they pointed at it.
        if (this.waiting && ((!ChatState.locked || (this.id != ChatState.firstPartner && this.id != ChatState.secondPartner)) && this.actions.size() == 0 && this.posX == this.anchorX && this.posY == this.anchorY)) {
            Board.removeActor(this);
            if (!(ChatState.selectedCharacter == null || ChatState.selectedCharacter.id != this.id)) {
                ChatState.selectedCharacter = null;
                Board.activeMenu = null;
            }
        }
        step();
        // Entries are checked before the frame count advances, so an entry with slot 0 fires right
        // after the previous switch.
        if (this.queue2 != null) {
            for (i = 0; i < this.queue2.size(); i++) {
                QueueEntry entry = (QueueEntry) this.queue2.elementAt(i);
                if (entry.slot == this.queueIndex) {
                    this.queueIndex = (short) 0;
                    this.sprite = entry.spriteId;
                    this.queue2.removeElement(entry);
                    break;
                }
            }
            this.queueIndex = (short) (this.queueIndex + 1);
        }
    }

    /**
     * Only applies in state 4 with a tile 18 pixels above the feet; if the tile 12 pixels ahead in
     * the move direction, 10 up, reads 80, the actor drops back to state 0.
     */
    private void checkTrap(int dx, int dy) {
        if (this.state == (byte) 4 && Board.tileIndexAt(this.posX, this.posY - 18) != -1 && Board.tileAt(this.posX + (dx * 12), (this.posY + (dy * 12)) - 10) == 80) {
            this.state = (byte) 0;
            this.bounceY = (byte) 0;
        }
    }

    /**
     * Equal x leaves the facing unchanged.
     */
    private void faceToward(int targetX) {
        if (targetX > this.posX) {
            this.defaultState = (byte) 0;
        } else if (targetX < this.posX) {
            this.defaultState = DEFAULT_MODE;
        }
    }

    public final void step() {
        short s;
        // Refill is 10 plus a random part divided by tier + 1, so higher tiers get shorter cycles.
        if (this.actionTimer <= (short) 0) {
            this.actionTimer = (short) (GameUtil.randomBelow(70) / (this.tier + 1));
            this.actionTimer = (short) (this.actionTimer + 10);
        }
        this.actionTimer = (short) (this.actionTimer - 1);
        this.animFrame = (byte) (this.animFrame + 1);
        if (this.animFrame >= (byte) 10) {
            this.animFrame = (byte) 0;
        }
        // Negative states use row 0; states beyond the table keep the previous frameCount.
        if (this.state < (byte) 0) {
            this.frameCount = frameTable[0][this.animFrame];
        } else if (this.state < frameTable.length) {
            this.frameCount = frameTable[this.state][this.animFrame];
        }
        // Starting the flash for sprites 11, 7 or 9 saves the sprite first. Counts 1 to 5 show the
        // saved sprite and 6 to 9 show sprite 4, repeating; at count 46 the timer resets and
        // sprite 4 stays, which ends the flash because sprite 4 does not restart it.
        if (this.flashTimer != (short) 0 || this.sprite == (short) 11 || this.sprite == (short) 7 || this.sprite == (short) 9) {
            if (this.flashTimer == (short) 0) {
                this.savedSprite = this.sprite;
            }
            this.flashTimer = (short) (this.flashTimer + 1);
            if (this.flashTimer % 10 > 5) {
                if (this.flashTimer > 45) {
                    this.flashTimer = (short) 0;
                    s = (short) 4;
                } else {
                    s = (short) 4;
                }
            } else {
                s = this.savedSprite;
            }
            this.sprite = s;
        }
        // The local player in mode 0 is moved by handleInput instead, except on TeamScreen;
        // nothing here runs during a hop.
        if ((this != GameMidlet.gameData || this.mode != 0 || CanvasAvatar.currentScreen == TeamScreen.instance) && this.state != (byte) 10) {
            // Arrival test: within one step of the anchor counts as arrived.
            if (GameUtil.distance(this.posX, this.posY, this.anchorX, this.anchorY) <= this.step) {
                int idx;
                byte cellType;
                // Starts a paired effect once per partner: mode -2 runs 20 frames, mode 11 runs 30
                // frames with sprite 107 on both and a particle group at the current position.
                if (!(this.partner == null || this.hitTimer != (byte) 0)) {
                    if (this.mode == -2) {
                        this.hitTimer = (byte) 20;
                    } else if (this.mode == 11) {
                        this.hitTimer = (byte) 30;
                        this.sprite = (short) 107;
                        this.partner.sprite = (short) 107;
                        this.bobState = new FlakeGroup(this.posX, this.posY);
                    }
                }
                // Mode -5 pins the actor to its anchor and returns to mode 0 once Board.loadStep
                // reaches 0; the chat display moves along unless a popup is open.
                if (this.mode == -5) {
                    this.savedDirection = this.defaultState;
                    this.posX = this.anchorX;
                    this.posY = this.anchorY;
                    if (Board.loadStep <= 0) {
                        this.mode = 0;
                    }
                    if (CanvasAvatar.activePopup == null) {
                        ChatState.clear();
                        ChatState.show(this.posX, this.posY, this.defaultState);
                    }
                } else {
                    // Other actors pin their anchor to where they stand, so small drift does not
                    // start a walk on the next frame.
                    if (this.id != GameMidlet.gameData.id) {
                        this.anchorX = this.posX;
                        this.anchorY = this.posY;
                    }
                    // With nothing queued, walking becomes idle and the saved facing is restored.
                    if (this.actions.size() == 0) {
                        if (this.state == (byte) 1) {
                            this.state = (byte) 0;
                        }
                        this.defaultState = this.savedDirection;
                    } else {
                        Point3 nextA = (Point3) this.actions.elementAt(0);
                        setTargetPosition(nextA.x, nextA.y);
                        // An anchor of (-1, -1) marks an in-place action; resetting the anchor to
                        // the position keeps the actor from walking toward (-1, -1).
                        if (this.anchorX == -1 && this.anchorY == -1) {
                            this.anchorX = this.posX;
                            this.anchorY = this.posY;
                            // Leaving state 14 writes 112 into the cell under the feet and
                            // entering it writes 90; the index is row times mapWidth plus column.
                            if (this.state == (byte) 14) {
                                Board.cellTypes[(this.posY / Board.tileSize) * Board.mapWidth + (this.posX / Board.tileSize)] = (byte) 112;
                            }
                            this.state = (byte) nextA.z;
                            if (this.state == (byte) 14) {
                                Board.cellTypes[(this.posY / Board.tileSize) * Board.mapWidth + (this.posX / Board.tileSize)] = (byte) 90;
                            }
                            // For states 2, 13 and 4 the cell one tile above decides the bounce:
                            // -10 for cell 67 in state 4 or cell 92. Cells 79, 92, 90 and 54 are
                            // marked 90, which resetAction maps back using tileIndices.
                            if (this.state == (byte) 2 || this.state == (byte) 13 || this.state == (byte) 4) {
                                idx = ((this.posY - Board.tileSize) / Board.tileSize) * Board.mapWidth;
                                int p = (this.posX / Board.tileSize) + idx;
                                if (p >= 0 && p < Board.cellTypes.length) {
                                    if (this.state == (byte) 4 && Board.cellTypes[p] == (byte) 67) {
                                        this.bounceY = (byte) -10;
                                    }
                                    idx = Board.tileIndexAt(this.posX, this.posY - 10);
                                    this.anchorY = this.posY;
                                    if (idx != -1) {
                                        cellType = Board.cellTypes[idx];
                                        if (cellType == (byte) 92) {
                                            this.bounceY = (byte) -10;
                                        }
                                        if (cellType == (byte) 79 || cellType == (byte) 92 || cellType == (byte) 90 || cellType == (byte) 54) {
                                            Board.cellTypes[idx] = (byte) 90;
                                        }
                                    }
                                }
                            }
                        } else {
                            this.savedDirection = (byte) nextA.z;
                            this.defaultState = this.savedDirection;
                        }
                        this.actions.removeElementAt(0);
                    }
                }
                // Pair handling runs only for modes other than 0 and -5.
                if (!(this.mode == 0 || this.mode == -5)) {
                    // The else branch covers an actor that is its own partner while its target is
                    // gone: it simply returns to mode 0.
                    if (this.id != this.partnerId || Board.findActorById(this.targetId) != null) {
                        if (this.targetId != -1 && this.partnerId != -1) {
                            Character target = Board.findActorById(this.targetId);
                            Character target2 = Board.findActorById(this.partnerId);
                            // When either side is missing from the board, the one still present is
                            // freed from the pair.
                            if (target2 == null || target == null) {
                                if (target != null) {
                                    target.mode = 0;
                                    target.blocked = false;
                                }
                                if (target2 != null) {
                                    target2.mode = 0;
                                    target2.blocked = false;
                                }
                            } else {
                                // The two partners turn to face each other
                                if (target2.posX > target.posX) {
                                    target2.savedDirection = DEFAULT_MODE;
                                    target2.defaultState = DEFAULT_MODE;
                                    target.savedDirection = (byte) 0;
                                    target.defaultState = (byte) 0;
                                } else {
                                    target2.savedDirection = (byte) 0;
                                    target2.defaultState = (byte) 0;
                                    target.savedDirection = DEFAULT_MODE;
                                    target.defaultState = DEFAULT_MODE;
                                }
                                // Only the target side resolves the pair, after attackDelay
                                // frames; ids are cleared for every mode, including unhandled
                                // ones.
                                if (this.id == this.targetId) {
                                    if (this.attackDelay > 0) {
                                        this.attackDelay--;
                                    } else {
                                        WeatherEffect w;
                                        switch (this.mode) {
                                            case -3:
                                                if (Board.mode == -1) {
                                                    w = new WeatherEffect(2, 0);
                                                    CanvasAvatar.effects.addElement(w);
                                                }
                                                this.mode = 0;
                                                target2.mode = 0;
                                                break;
                                            // Mode 9 opens chat mode 9 for the local player, or
                                            // mode 8 when the local player was in mode 8 aiming at
                                            // this actor, then binds the chat to the partner.
                                            case 9:
                                                if (this == GameMidlet.gameData) {
                                                    ChatState.setMode((byte) 9);
                                                } else if (GameMidlet.gameData.mode == 8 && this.id == GameMidlet.gameData.targetId) {
                                                    ChatState.setMode((byte) 8);
                                                    GameMidlet.gameData.mode = 0;
                                                }
                                                ChatState.clear();
                                                ChatState.setTarget(target2);
                                                this.mode = 0;
                                                target2.mode = 0;
                                                break;
                                            case 12:
                                                target2.mode = 0;
                                                this.mode = 0;
                                                break;
                                            default:
                                                break;
                                        }
                                        this.attackTargetId = -1;
                                        this.targetId = -1;
                                        this.partnerId = -1;
                                    }
                                }
                            }
                        }
                    } else {
                        this.mode = 0;
                        this.targetId = -1;
                    }
                }
            } else {
                // Y is negated because screen y grows downward; the trigonometry results times
                // step are shifted right by 10, i.e. divided by 1024.
                this.heading = GameUtil.atan2Angle(this.anchorX - this.posX, -(this.anchorY - this.posY));
                int speedX = (GameUtil.cos(this.heading) * this.step) >> 10;
                int speedY = -(GameUtil.sin(this.heading) * this.step) >> 10;
                // tryEnterTile runs on the local player only while climbing in mode -5; if it
                // enters a tile, the board target is reset and the actor stops instead of walking.
                if (!this.canClimb || this.mode != -5 || !GameMidlet.gameData.tryEnterTile(this.posX + speedX, this.posY + speedY)) {
                    this.velX = speedX;
                    this.velY = speedY;
                    this.dirX = 0;
                    this.dirY = 0;
                    this.bounceY = (byte) 0;
                    faceToward(this.velX + this.posX);
                    // Any remaining distance first leaves a sitting or farm state through
                    // resetAction.
                    if (this.posX != this.anchorX) {
                        resetAction();
                    }
                    if (this.posY != this.anchorY) {
                        resetAction();
                    }
                    this.state = (byte) 1;
                } else {
                    Board.resetTarget();
                    this.velY = 0;
                    this.velX = 0;
                }
            }
        }
        // While moving is set, vertical velocity goes into liftY, capped at maxLiftY, and posY
        // does not change.
        if (this.moving) {
            this.posX += this.velX;
            this.liftY += this.velY;
            if (this.liftY > this.maxLiftY) {
                this.liftY = this.maxLiftY;
            }
        } else {
            this.posX += this.velX;
            this.posY += this.velY;
        }
        // Hop arc: dirY accumulates dirX, which grows by one per frame in state 10. With padding
        // 5, dirY runs -5, -9, -12, -14, -15, -15, -14, -12, -9, -5, and the hop ends when dirX
        // reaches 5.
        this.dirY += this.dirX;
        if (this.state == (byte) 10) {
            this.dirX++;
        }
        // Also ends any offset that has drifted beyond the hop range, in any state.
        if (Math.abs(this.dirX) >= this.padding || Math.abs(this.dirY) > 28) {
            this.state = (byte) 0;
            this.dirX = 0;
            this.dirY = 0;
        }
        // An idle series repeats hops every 6 idle frames until idleTimer passes idleLimit.
        if (this.idleTimer != -1 && this.state == (byte) 0) {
            this.idleTimer++;
            if (this.idleTimer > this.idleLimit) {
                this.idleTimer = -1;
            } else if (this.idleTimer % 6 == 0) {
                startHop();
            }
        }
        if (this.state == (byte) 0) {
            this.bounceY = (byte) 0;
        }
        if (this.state == (byte) 1 && this.velX == 0 && this.velY == 0) {
            this.state = (byte) 0;
        }
        // Velocities are consumed each frame; step and handleInput must set them again.
        this.velX = 0;
        this.velY = 0;
        // When the effect ends, mode -2 puts both actors in state 4 with sprite 20 and mode 11
        // gives both sprite 12 and removes the particles; partner is non-null here because the
        // timer only starts with a partner.
        if (this.hitTimer > (byte) 0) {
            this.hitTimer = (byte) (this.hitTimer - 1);
            if (this.hitTimer == (byte) 0) {
                if (this.mode == -2) {
                    this.partner.state = (byte) 4;
                    this.partner.sprite = (short) 20;
                    this.state = (byte) 4;
                    this.sprite = (short) 20;
                } else if (this.mode == 11) {
                    this.sprite = (short) 12;
                    this.partner.sprite = (short) 12;
                    this.bobState = null;
                }
                this.mode = 0;
                this.partner.mode = 0;
                this.partner = null;
            }
        }
        // Lines cycle: the first shows at once because lastChatTime starts at 0, and later lines
        // need more than one second after the previous bubble is gone. Bubble style 1 is used when
        // targetId is at least 2000000000.
        if (this.chatLines != null) {
            if (this.currentBubble == null) {
                if (this.lastChatTime != -1 && (System.currentTimeMillis() / 1000) - ((long) this.lastChatTime) > 1) {
                    this.chatIndex++;
                    if (this.chatIndex >= this.chatLines.length) {
                        this.chatIndex = 0;
                    }
                    this.lastChatTime = -1;
                    this.currentBubble = new MessageBubble(100, this.chatLines[this.chatIndex], (byte) (this.targetId >= 2000000000 ? 1 : 0));
                }
            } else {
                this.lastChatTime = (int) (System.currentTimeMillis() / 1000);
            }
        }
        super.update();
    }

    /**
     * Ignored during a hop. For actions 2, 13 and 4 the cell 15 pixels above sets the bounce (cell
     * 81 scales it by uiScale); other actions drop to state 0 unless in state 14.
     */
    public final void setAction(byte action) {
        if (this.state != (byte) 10) {
            if (action == (byte) 2 || action == (byte) 13 || action == (byte) 4) {
                byte cellType = Board.cellTypes[((this.posY - 15) / Board.tileSize) * Board.mapWidth + (this.posX / Board.tileSize)];
                if (cellType == (byte) 79 || cellType == (byte) 81 || cellType == (byte) 54) {
                    this.bounceY = (byte) -6;
                    if (cellType == (byte) 81) {
                        this.bounceY = (byte) (Stage.uiScale * -6);
                    }
                } else if (cellType == (byte) 92 || cellType == (byte) 67) {
                    this.bounceY = (byte) -10;
                }
                this.state = action;
            } else if (this.state != (byte) 14) {
                this.state = (byte) 0;
            }
            // Action 10 starts a hop; other actors queue an in-place action replayed by step on
            // arrival, while the local player takes the state at once.
            if (action == (byte) 10) {
                startHop();
            } else if (this.id != GameMidlet.gameData.id) {
                this.actions.addElement(new Point3(-1, -1, action));
            } else {
                this.state = action;
            }
        }
    }

    public final void stopMoving() {
        this.dirX = 0;
        this.dirY = 0;
        this.state = (byte) 0;
    }

    /**
     * For the local player in state 14, a new target also leaves that state: the anchor goes to
     * the FarmScreen map position, request code 57 is sent with 0 and the chat display moves.
     */
    public final void setTargetPosition(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
        if (this.id == GameMidlet.gameData.id && this.state == (byte) 14) {
            GameMidlet.gameData.state = (byte) 0;
            GameMidlet.gameData.setAnchor(FarmScreen.getInstance().mapX, FarmScreen.getInstance().mapY);
            RequestWriter.getInstance().sendIntCode57(0);
            ChatState.clear();
            ChatState.show(GameMidlet.gameData.posX, GameMidlet.gameData.posY, GameMidlet.gameData.defaultState);
        }
        faceToward(x);
    }

    /**
     * Drops the board block with the same id and re-adds the actor; refresh runs removeEmptyItems,
     * which can overwrite weaponSlot with the index of a removed item.
     */
    public final void setWeapon(short weaponId) {
        this.weaponSlot = weaponId;
        Hopper hopper = Board.findBlockById(this.id);
        if (hopper != null) {
            Board.removeEntity(hopper);
            this.weaponSlot = weaponId;
        }
        refresh();
    }

    /**
     * Never blocks in state -1 or while a popup is open; being blocked while walking drops to
     * idle.
     */
    public final boolean checkCollision(int dx, int dy) {
        boolean blocked = false;
        if (this.state != (byte) -1 && CanvasAvatar.activePopup == null) {
            blocked = CanvasAvatar.board.isBlocked(this.posX + dx, this.posY + dy);
            if (blocked && this.state == (byte) 1) {
                this.state = (byte) 0;
            }
        }
        return blocked;
    }

    @Override
    public final void paint(Graphics g) {
        // Culls actors more than 15 units beyond the visible horizontal range, in scaled
        // coordinates; blocked actors and the item wheel and grid screens draw nothing.
        if ((this.posX + 15) * Stage.uiScale >= MapCamera.getInstance().currentX && (this.posX - 15) * Stage.uiScale <= MapCamera.getInstance().currentX + CanvasAvatar.screenWidth && !this.blocked && CanvasAvatar.currentScreen != ItemWheelScreen.getInstance() && CanvasAvatar.currentScreen != ItemGridMenu2.getInstance()) {
            SpriteObject spr;
            if (this.state != (byte) 14) {
                Bitmap logo = Board.logoImage;
                // The shadow image shifts 2 units toward the facing; it is hidden in state 14.
                Graphics.drawImageAnchored(logo, ((this.defaultState == DEFAULT_MODE ? 2 : -2) + this.posX) * Stage.uiScale, (this.posY - 1) * Stage.uiScale, 3);
            }
            int size = this.items.size();
            boolean drawHat = false;
            for (int draw = 0; draw < size; draw++) {
                spr = SpriteTable.get(((Attribute) this.items.elementAt(draw)).index);
                // In state 14 only layers 30, 40 and 50 are drawn. Layer 40 is replaced by the
                // current sprite when that is not 4; with sprite 4, layer 606 is drawn right after
                // it during the last tier + 1 frames of each actionTimer cycle.
                if (spr != null && (this.state != (byte) 14 || spr.alpha == (byte) 30 || spr.alpha == (byte) 40 || spr.alpha == (byte) 50)) {
                    if (spr.alpha == (byte) 40) {
                        if (this.sprite != (short) 4) {
                            spr = SpriteTable.get(this.sprite);
                        } else if ((this.sprite == (short) 4 || this.sprite == (short) 6) && this.actionTimer < this.tier + 1) {
                            drawHat = true;
                        }
                    }
                    // On levels 24 and 53 only layers known to SpriteTable.has, or layer 52, are
                    // drawn.
                    if ((Board.currentLevel != 24 && Board.currentLevel != 53) || SpriteTable.has(spr.alpha) || spr.alpha == (byte) 52) {
                        spr.drawLayer(g, this.frameCount, this.posX * Stage.uiScale, (((this.posY + this.dirY) + this.bounceY) + this.liftY) * Stage.uiScale, this.defaultState);
                        if (drawHat) {
                            SpriteObject hat = SpriteTable.get((short) 606);
                            if ((Board.currentLevel != 24 && Board.currentLevel != 53) || SpriteTable.has(hat.alpha) || hat.alpha == (byte) 52) {
                                hat.drawLayer(g, this.frameCount, this.posX * Stage.uiScale, (((this.posY + this.dirY) + this.bounceY) + this.liftY) * Stage.uiScale, this.defaultState);
                            }
                            drawHat = false;
                        }
                    }
                }
            }
            int[] toggles = ShowNameMenu.getInstance().toggles;
            ShowNameMenu.getInstance();
            // The name row shows when the first toggle is 0 or for the active menu actor, never on
            // level 24.
            if ((toggles[0] == 0 || this == Board.activeMenu) && Board.currentLevel != 24) {
                drawEquipment(g, this.posX * Stage.uiScale, (this.posY + this.liftY) * Stage.uiScale - Stage.lastStateD);
            }
            if (this.bobState != null) {
                FlakeGroup particle = this.bobState;
                for (int i2 = 0; i2 < 3; i2++) {
                    // Particles use CanvasAvatar.scale rather than Stage.uiScale.
                    healSprites.drawFrame(particle.phase[i2] / 3, (particle.originX + particle.offsetX[i2]) * CanvasAvatar.scale, (particle.originY + particle.offsetY[i2]) * CanvasAvatar.scale, 0, 3, g);
                }
            }
            if (this.hitTimer > (byte) 0 && this.mode == -2) {
                // Hit frames alternate every 3 ticks, drawn half the sprite height above the feet.
                hitSprites.drawFrame(CanvasAvatar.frameCounter % 6 >= 3 ? 0 : 1, this.posX * Stage.uiScale, (this.posY * Stage.uiScale) - (this.spriteHeight / 2), 0, 3, g);
            }
            if (CanvasAvatar.currentScreen != ItemWheelScreen.getInstance()) {
                super.paint(g);
            }
        }
    }

    /**
     * Places the name row above the sprite top and follows the hop and bounce. An aura shifts the
     * name 7 units right: with uiScale 2 and defaultState 0 (offset -3), the name centre is x + 8.
     */
    public final void drawEquipment(Graphics g, int x, int y) {
        int weaponOffset;
        int y2 = (y - ((this.spriteHeight + 3) * Stage.uiScale)) + ((this.dirY + this.bounceY) * Stage.uiScale);
        if (this.auraSlot != (short) -1) {
            weaponOffset = 7;
            int i = ((offsetTable[this.defaultState] * Stage.uiScale) + x) - (this.nameWidth / 2);
            SpriteTable.drawSprite(g, this.auraSlot, i, (Font.getHeight() / 2) + y2, 3);
        } else {
            weaponOffset = 0;
        }
        int temp = x + ((weaponOffset + offsetTable[this.defaultState]) * Stage.uiScale);
        if (this.statusSlot != (short) -1) {
            // Status sprite and icon frame both sit 7 units past the right end of the name.
            int i = ((this.nameWidth / 2) + temp) + (Stage.uiScale * 7);
            SpriteTable.drawSprite(g, this.statusSlot, i, ((Font.getHeight() / 2) + y2) - (Stage.uiScale * 2), 3);
        }
        if (this.iconSlot != (byte) -1) {
            iconSprites.drawFrame(this.iconSlot, ((this.nameWidth / 2) + temp) + (Stage.uiScale * 7), (Font.getHeight() / 2) + y2, 0, 3, g);
        }
        // The local player's name uses the main font, others the small font.
        if (this.id == GameMidlet.gameData.id) {
            Font.instance.drawString(g, this.label, temp, y2, 2);
        } else {
            Font.smallFont.drawString(g, this.label, temp, y2, 2);
        }
    }

    @Override
    public final void renderExtra(Graphics g, int x, int y, boolean equipped) {
        Graphics.drawImageAnchored(Board.logoImage, (this.defaultState == DEFAULT_MODE ? 2 : -2) + x, y - 1, 3);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                SpriteObject spr = SpriteTable.get(((Attribute) this.items.elementAt(i)).index);
                if (spr != null) {
                    if (spr.alpha == (byte) 40 && this.sprite != (short) 4) {
                        spr = SpriteTable.get(this.sprite);
                    }
                    spr.drawLayer(g, this.frameCount, x, y, this.defaultState);
                }
            }
        }
        if (equipped) {
            drawEquipment(g, x, y - Stage.lastStateD);
        }
        super.paint(g);
    }

    /**
     * The climb check only runs after a successful move.
     */
    public final boolean tryMove2(int dx, int dy) {
        boolean yes = tryMove(dx, dy);
        if (yes) {
            tryClimb(dx, dy);
        }
        return yes;
    }

    /**
     * Only idle or walking actors in mode 0 or -5 can enter a tile. Cells 79, 81, 54 and 92 give
     * state 2, cell 67 gives state 4; others return false without changes.
     */
    public final boolean tryEnterTile(int localX, int localY) {
        if ((this.state != (byte) 0 && this.state != (byte) 1) || (this.mode != 0 && this.mode != -5)) {
            return false;
        }
        byte cellType = Board.cellTypes[(localY / Board.tileSize) * Board.mapWidth + (localX / Board.tileSize)];
        if (cellType == (byte) 79 || cellType == (byte) 81 || cellType == (byte) 54) {
            this.state = (byte) 2;
            this.bounceY = (byte) -6;
            // Snaps to the tile centre and bottom pixel row: with tileSize 16, local (37, 50)
            // becomes (40, 63).
            this.posX = ((localX / Board.tileSize) * Board.tileSize) + (Board.tileSize / 2);
            this.posY = ((localY / Board.tileSize) * Board.tileSize) + (Board.tileSize - 1);
            ChatState.clear();
            ChatState.show(this.posX, this.posY, this.defaultState);
            ChatState.setMode(this.state);
            return true;
        } else if (cellType == (byte) 92) {
            this.state = (byte) 2;
            this.bounceY = (byte) -10;
            this.posX = ((localX / Board.tileSize) * Board.tileSize) + (Board.tileSize / 2);
            this.posY = ((localY / Board.tileSize) * Board.tileSize) + (Board.tileSize - 1);
            ChatState.clear();
            // Unlike the first case, the chat display uses localY rather than the snapped y.
            ChatState.show(this.posX, localY, this.defaultState);
            ChatState.setMode((byte) 2);
            return true;
        } else if (cellType != (byte) 67) {
            return false;
        } else {
            this.state = (byte) 4;
            this.bounceY = (byte) -10;
            // Cell 67 snaps only x; y stays as it was.
            this.posX = ((localX / Board.tileSize) * Board.tileSize) + (Board.tileSize / 2);
            ChatState.clear();
            ChatState.show(this.posX, localY, this.defaultState);
            ChatState.setMode((byte) 4);
            return true;
        }
    }

    /**
     * frame must be below 15; negative rows use row 0.
     */
    public final void setAnimRow(int frame) {
        if (frame < 0) {
            this.frameCount = frameTable[0][this.animFrame];
        } else {
            this.frameCount = frameTable[frame][this.animFrame];
        }
    }

    /**
     * Hops only from idle or walking; each hop picks a new idleLimit and starts the idle counter
     * if it was off. dirX = -padding is the launch value that step's arc climbs from.
     */
    public final void startHop() {
        if (this.state == (byte) 0 || this.state == (byte) 1) {
            this.state = (byte) 10;
            this.idleLimit = (byte) (GameUtil.randomBelow(30) + 10);
            if (this.idleTimer == -1) {
                this.idleTimer = 0;
            }
            this.dirX = (byte) (-this.padding);
        }
    }

    /**
     * Index 2 moves up, 8 down, 4 left and 6 right; nothing happens while blocked, in state -1, in
     * a mode or while ChatState is locked. Any key press resets the camera timestamp and stops
     * idle hopping.
     */
    public final void handleInput() {
        if (this.state != (byte) -1 && !this.blocked && this.mode == 0 && !ChatState.locked) {
            this.velX = 0;
            this.velY = 0;
            if (CanvasAvatar.keysPressed[2]) {
                MapCamera.getInstance().timestamp = 0L;
                this.idleTimer = -1;
                // While lifting, upward input only changes liftY through step.
                if (this.moving) {
                    this.velY = -this.step;
                } else if (tryMove2(this.velX, -(this.step - 1))) {
                    if (checkCollision(this.velX, -(this.step - 1))) {
                        this.velX = 0;
                        this.velY = 0;
                    } else {
                        tryEnterTile(this.posX + this.velX, this.posY - (this.step - 1));
                    }
                }
            } else if (CanvasAvatar.keysPressed[8]) {
                MapCamera.getInstance().timestamp = 0L;
                this.idleTimer = -1;
                resetAction();
                // Moving down first leaves sitting states; a lift ends once liftY would reach 0.
                checkTrap(0, 1);
                if (this.moving) {
                    this.velY = this.step;
                    if (this.liftY + this.step >= 0) {
                        this.moving = false;
                        this.liftY = 0;
                    }
                } else if (checkCollision(this.velX, this.step - 1)) {
                    this.velX = 0;
                    this.velY = 0;
                } else {
                    tryMove2(this.velX, this.step - 1);
                }
            }
            if (CanvasAvatar.keysPressed[4]) {
                MapCamera.getInstance().timestamp = 0L;
                this.idleTimer = -1;
                // Pressing toward the current facing moves at once; turning around only turns for
                // three frames (turnDelay 0, 1, 2) before the fourth frame moves.
                if (this.turnDelay == 0 && this.defaultState == DEFAULT_MODE) {
                    this.turnDelay = 3;
                }
                this.defaultState = DEFAULT_MODE;
                if (this.turnDelay > 2) {
                    if (checkCollision(-(this.step + 8), this.velY)) {
                        this.velX = 0;
                        this.velY = 0;
                    } else {
                        // Left and right move by different amounts: step + 8 and step + 6.
                        tryMove2(-(this.step + 8), this.velY);
                        checkTrap(-1, 0);
                    }
                }
                this.turnDelay++;
            } else if (CanvasAvatar.keysPressed[6]) {
                MapCamera.getInstance().timestamp = 0L;
                this.idleTimer = -1;
                if (this.turnDelay == 0 && this.defaultState == (byte) 0) {
                    this.turnDelay = 3;
                }
                this.defaultState = (byte) 0;
                if (this.turnDelay > 2) {
                    if (checkCollision(this.step + 6, this.velY)) {
                        this.velX = 0;
                        this.velY = 0;
                    } else {
                        tryMove2(this.step + 6, this.velY);
                        checkTrap(1, 0);
                    }
                }
                this.turnDelay++;
            } else {
                this.turnDelay = 0;
            }
            // Set when the direction changes while another direction key is held
            boolean requestWrite = false;
            if (CanvasAvatar.keysHeld[2]) {
                if (CanvasAvatar.keysPressed[4] || CanvasAvatar.keysPressed[6] || CanvasAvatar.keysPressed[8]) {
                    requestWrite = true;
                }
            } else if (CanvasAvatar.keysHeld[4]) {
                if (CanvasAvatar.keysPressed[2] || CanvasAvatar.keysPressed[6] || CanvasAvatar.keysPressed[8]) {
                    requestWrite = true;
                }
            } else if (CanvasAvatar.keysHeld[6]) {
                if (CanvasAvatar.keysPressed[4] || CanvasAvatar.keysPressed[2] || CanvasAvatar.keysPressed[8]) {
                    requestWrite = true;
                }
            } else if (CanvasAvatar.keysHeld[8] && (CanvasAvatar.keysPressed[4] || CanvasAvatar.keysPressed[6] || CanvasAvatar.keysPressed[2])) {
                requestWrite = true;
            }
            // Releasing any direction key also clears all key state.
            if (CanvasAvatar.keysReleased[2] || CanvasAvatar.keysReleased[4] || CanvasAvatar.keysReleased[6] || CanvasAvatar.keysReleased[8]) {
                requestWrite = true;
                CanvasAvatar.clearKeys();
            }
            // The chat display follows the player unless sitting (states 2, 13, 4) or the up key
            // was released.
            if (requestWrite && this.state != (byte) 2 && this.state != (byte) 13 && this.state != (byte) 4 && !CanvasAvatar.keysReleased[2]) {
                ChatState.clear();
                ChatState.show(this.posX, this.posY, this.defaultState);
            }
            if (this.velX == 0 && this.velY == 0 && this.state == (byte) 1) {
                this.state = (byte) 0;
            }
            // Held flags are reset on every handled call, so they must be set again before the
            // next one.
            CanvasAvatar.keysHeld[2] = false;
            CanvasAvatar.keysHeld[4] = false;
            CanvasAvatar.keysHeld[6] = false;
            CanvasAvatar.keysHeld[8] = false;
        }
    }

    /**
     * Leaving state 2 or 13 needs a tile 18 pixels above the feet; a cell marked 90 is restored to
     * 92, 54 or 79 depending on its tileIndices value 80, 97 or other. State 14 leaves through the
     * same FarmScreen path as setTargetPosition.
     */
    public final void resetAction() {
        int index;
        if (this.state == (byte) 2 || this.state == (byte) 13) {
            index = Board.tileIndexAt(this.posX, this.posY - 18);
            if (index != -1) {
                this.state = (byte) 0;
                this.bounceY = (byte) 0;
                if (Board.cellTypes[index] == (byte) 90) {
                    if (Board.tileIndices[index] == (byte) 80) {
                        Board.cellTypes[index] = (byte) 92;
                    } else if (Board.tileIndices[index] == (byte) 97) {
                        Board.cellTypes[index] = (byte) 54;
                    } else {
                        Board.cellTypes[index] = (byte) 79;
                    }
                }
            }
        } else if (this.state == (byte) 14) {
            this.state = (byte) 0;
            setAnchor(FarmScreen.getInstance().mapX, FarmScreen.getInstance().mapY);
            RequestWriter.getInstance().sendIntCode57(0);
            ChatState.clear();
            ChatState.show(GameMidlet.gameData.posX, GameMidlet.gameData.posY, GameMidlet.gameData.defaultState);
        }
    }

    public final void setSprite(int sprite) {
        this.sprite = (short) sprite;
    }

    /**
     * The title is built from CanvasAvatar.a of the new value followed by Text.suffix.
     */
    public final void setValue(int value) {
        this.stats[0] = value;
        this.title = new StringBuilder(String.valueOf(CanvasAvatar.a(this.stats[0]))).append(Text.suffix).toString();
    }

    /**
     * ChatState.limitLevel selects stats[3], otherwise stats[0]; getActiveValue reads the same slot.
     */
    public final void setDisplayValue(int value) {
        if (ChatState.limitLevel) {
            this.stats[3] = value;
        } else {
            this.stats[0] = value;
        }
    }

    public final void setSecondary(int value) {
        this.stats[2] = value;
    }

    public final int getActiveValue() {
        return ChatState.limitLevel ? this.stats[3] : this.stats[0];
    }

    /**
     * Names longer than 7 characters keep 6 plus "..": "Greenfield" becomes "Greenf..". The width
     * is measured on the full name.
     */
    public final void setName(String n) {
        this.label = n;
        if (n.length() > 7) {
            this.shortName = new StringBuilder(String.valueOf(n.substring(0, 6))).append("..").toString();
        } else {
            this.shortName = n;
        }
        this.nameWidth = (short) Font.smallFont.measure(n);
    }

    /**
     * Reads stats[0] without changing any state.
     */
    public final int advanceQueue() {
        return this.stats[0];
    }

    /**
     * Level L costs L times 100 experience. Example 350: level 1 takes 100 leaving 250, level 2
     * takes 200 leaving 50, level 3 needs 300, so level is 3 and progress is 50 * 100 / 300 = 16.
     */
    public final void setExperience(int totalExp) {
        int leftover;
        this.exp = totalExp;
        int level = 1;
        while (true) {
            leftover = totalExp - (level * 100);
            if (leftover >= 0) {
                level++;
                totalExp = leftover;
            } else {
                this.level = (byte) level;
                this.levelProgress = (byte) ((totalExp * 100) / (level * 100));
                return;
            }
        }
    }

    public final void setState(byte command) {
        this.state = command;
    }

    public final void setGold(int gold) {
        this.assets[2] = gold;
    }

    public final void setLevel(int level) {
        this.level = (short) level;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Asks for the friend-list icons that are not loaded yet.
     */
    public final void loadImages() {
        if (this.badgeIcon != -1) {
            SpriteTable.get(this.badgeIcon);
        }
        if (this.nameIcon != -1) {
            SpriteTable.get(this.nameIcon);
        }
        if (this.statusIcon != -1) {
            SpriteTable.get(this.statusIcon);
        }
    }

    /**
     * Board.addActor runs after item cleanup, so the actor rejoins the board with its filtered
     * items.
     */
    public final void refresh() {
        removeEmptyItems();
        Board.addActor(this);
    }
}
