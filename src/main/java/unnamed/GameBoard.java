/*
 * Runs an 8×8 match-three duel between two seated members: it lays out the board and bars, turns
 * touch drags into swaps, and each tick animates swaps, falling gems, particles and attacks. A
 * swap goes through trySwap; when the swap animation ends, tick checks hasMatchAt on both cells
 * and, for the local player, sends the pair to ServerSender, or swaps the gems back. The server's
 * answer comes through applyClear, which clears cells, collapses the columns with dropGems and
 * writes the refills; once everything has landed, tick calls markMatches for cascades or, on a
 * fresh board, uses hasMatchAnywhere to offer the swap command. The cells grid, the animating and
 * swapPending flags and the swapIndex/cursorIndex pair are shared by all of these. fillBoard,
 * reached through startLevel or loadLevel, creates the Gem objects that most other methods read
 * without null checks.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

public final class GameBoard extends TeamScreen {
   /**
    * tileSize spaces the cells and spriteSize is the height of one gem row in the gem image;
    * initLayout sets both to the same value, and tick may shrink both when it rescales the images.
    */
   private int tileSize;
   private byte spriteSize;
   private MenuItem currentState;
   /**
    * Frames for sparks and homing particles, loaded in the constructor.
    */
   private FrameImage spriteSheet;
   /**
    * Screen origin of the board. drawBackground translates by it, so cell posX and posY are
    * board-relative, while effects store screen coordinates.
    */
   private int boardX;
   private int boardY;
   /**
    * Bar anchors set by applySeats; drawBars, spawnEffect and the walk back to the seat in tick
    * all derive positions from them.
    */
   private int playerBarX;
   private int enemyBarX;
   private int barWidth;
   private int barSpacing;
   /**
    * Row-major grid: index = row * 8 + column, so 19 is row 2, column 3. gemType -1 marks a
    * cleared cell and -2 an empty top cell left by dropGems; neither is drawn. While a gem falls,
    * frame holds the y where it lands.
    */
   private Gem[][] cells = new Gem[8][];
   /**
    * Grid passed to startLevel, kept so tick can rebuild the board after rescaling.
    */
   private byte[][] initialGrid;
   /**
    * -1 when idle; otherwise tick raises it by 2 each step, clears a growing square around the
    * centre at every multiple of 10, and drops the columns at 50.
    */
   private int clearTimer = -1;
   /**
    * -1 before an attack, counting down from 20 (30 when enraged) while the attacker waits at its
    * target, and -2 while it walks back to its seat.
    */
   private byte attackTimer = -1;
   /**
    * Flashes, falling sparks and homing particles, all held as Gem objects; tick moves and removes
    * them and drawEffects draws them.
    */
   private Vector effects = new Vector();
   /**
    * True from trySwap until tick has judged the finished swap animation.
    */
   private boolean swapPending = false;
   /**
    * True while gems fall after fillBoard or dropGems; it blocks new swaps and match checks until
    * tick sees every gem landed.
    */
   private boolean animating = false;
   /**
    * Counts 0 to 19 on the local player's turn; pulseFrame / 10 picks one of two cursor frames.
    */
   private int pulseFrame;
   /**
    * Set when the local player gets a fresh board, so the first landing checks for possible moves
    * instead of calling markMatches.
    */
   private boolean levelLoaded;
   /**
    * Keeps the image rescale in tick to a single run per instance.
    */
   private boolean scaledUp;
   public int attackerId = -1;
   /**
    * Set by startGame; while true, onSelect and setActive2 do nothing.
    */
   private boolean stopped = false;
   public boolean enraged = false;
   /**
    * True from a touch on the board until a swap starts or the pointer is released.
    */
   private boolean dragActive;
   /**
    * Cell under the cursor; during a swap it is the second cell and swapIndex the first.
    */
   private int cursorIndex = 0;
   /**
    * Per-gem-type tallies shown under the board: gemType is the type, count the number cleared,
    * timer the remaining life in ticks, and frame the id of the member who cleared them.
    */
   private Vector comboEffects = new Vector();
   private MenuItem swapState;
   private MenuItem idleState2;
   /**
    * First cell of a swap, or -1 when none is under way; hasMatchAt and trySwap do nothing while
    * it is -1.
    */
   private int swapIndex;
   /**
    * Set when the local player's swap result arrives; if markMatches then finds no line, it is
    * cleared and the selection is reset.
    */
   private boolean pendingClear;
   /**
    * Lets tick call markMatches after each landing during the local player's turn; setActive2
    * clears it.
    */
   private boolean clearRequested;
   /**
    * Shared instance, created lazily by resetMemberFlags.
    */
   public static GameBoard instance2;
   // neighbour patterns for a match anywhere on the board after one swap
   private int[][] colOffsets = new int[16][];
   /**
    * Entry i of rowOffsets and colOffsets names two cells relative to a base cell; if both hold
    * the base cell's gemType, one adjacent swap would finish a line. Entry 0, rows {0, 0} and
    * columns {1, -2}, is X ? X X along a row with the base third: moving the left X one step right
    * makes three.
    */
   private int[][] rowOffsets = new int[16][];
   // neighbour patterns for a match through one given cell
   private int[][] colDeltas = new int[6][];
   /**
    * Entry i pairs rowDeltas[i] with colDeltas[i]: two to the left, two above, two to the right,
    * two below, one on each side, and one above and one below.
    */
   private int[][] rowDeltas = new int[6][];

   /**
    * Marks every cell that lies in a horizontal or vertical run of three or more equal gemTypes,
    * skipping -2 cells. A run found from its first cell marks that cell and the rowRun or
    * columnRun cells after it; later cells of the same run are checked again and mark a subset. If
    * anything was marked, the whole grid goes to the server; otherwise a pending clear ends with
    * resetSelection.
    */
   private void markMatches() {
      boolean found = false;

      for(int index = 0; index < 64; ++index) {
         if (this.cells[index / 8][index % 8].gemType != -2) {
            int rowRun = 0;

            // The scan stops when next / 8 changes, so runs never wrap into the next row. Example:
            // index 5 with equal types at 6 and 7 gives rowRun 2 and marks 5 to 7; index 8 already
            // belongs to row 1.
            for(int next = index + 1; next % 8 < 8 && next < 64 && next / 8 == index / 8 && this.cells[index / 8][index % 8].gemType == this.cells[next / 8][next % 8].gemType; ++next) {
               ++rowRun;
            }

            if (rowRun > 1) {
               for(int cell = index; cell < index + rowRun + 1; ++cell) {
                  this.cells[cell / 8][cell % 8].marked = true;
                  found = true;
               }
            }

            int columnRun = 0;

            // Steps down the column by 8 until the type changes or the board ends; equal types at
            // indexes 17, 25 and 33 give columnRun 2 when starting from 17.
            for(int next = index + 8; next < 64 && next % 8 == index % 8 && this.cells[index / 8][index % 8].gemType == this.cells[next / 8][next % 8].gemType; next += 8) {
               ++columnRun;
            }

            if (columnRun > 1) {
               // For index 17 and columnRun 2 the bound is 3 * 8 + 17 = 41, so 17, 25 and 33 are
               // marked.
               for(int cell = index; cell < (columnRun + 1) * 8 + index; cell += 8) {
                  this.cells[cell / 8][cell % 8].marked = true;
                  found = true;
               }
            }
         }
      }

      if (found) {
         ServerSender.getInstance().sendFlaggedTiles(this.cells);
      } else if (this.pendingClear) {
         this.pendingClear = false;
         this.resetSelection();
      }
   }

   /**
    * Collapses each column over cells whose gemType is -1. Every cell from the gap up to row 1
    * takes the type and current posY of the cell above it, gets its own row's y as landing target
    * in frame, and starts falling; the top cell becomes -2 with landing y 0. Scanning bottom-up
    * and revisiting the row after each shift removes stacked gaps one at a time. Sets animating so
    * tick runs the fall and the checks after landing.
    */
   private void dropGems() {
      for(int column = 0; column < 8; ++column) {
         for(int row = 7; row >= 0; --row) {
            if (this.cells[(row * 8 + column) / 8][(row * 8 + column) % 8].gemType == -1) {
               int index = row * 8 + column;
               this.animating = true;
               // Upward kick for gems that start falling here: 4 for the first moved cell, then 5,
               // 6 and so on up the column, so higher gems hop higher; gems already falling keep
               // their speed.
               int launch = 4;

               // For a gap at row 5, rows 5 to 1 take the types of rows 4 to 0.
               for(int cell = index; cell / 8 > 0; cell -= 8) {
                  this.cells[cell / 8][cell % 8].gemType = this.cells[(cell - 8) / 8][(cell - 8) % 8].gemType;
                  this.cells[cell / 8][cell % 8].frame = cell / 8 * this.tileSize;
                  if (!this.cells[cell / 8][cell % 8].falling) {
                     this.cells[cell / 8][cell % 8].velocityY = -launch;
                     ++launch;
                     this.cells[cell / 8][cell % 8].falling = true;
                  }

                  this.cells[cell / 8][cell % 8].posY = this.cells[(cell - 8) / 8][(cell - 8) % 8].posY;
               }

               // Row 0 has nothing above to copy, so it becomes -2 with landing y 0 and starts 24
               // pixels higher on each shift.
               this.cells[0][index % 8].gemType = -2;
               this.cells[0][index % 8].frame = 0;
               if (!this.cells[0][index % 8].falling) {
                  this.cells[0][index % 8].velocityY = -launch;
                  this.cells[0][index % 8].falling = true;
                  this.cells[0][index % 8].posY = 0;
               }

               this.cells[0][index % 8].posY -= 24;
               // check the same row again, a gem has just fallen into it
               ++row;
            }
         }
      }

   }

   /**
    * Turns a cleared gem of the given type into effects at board-relative (x, y), owned by the
    * focused member. Types 0 and 4 give sparks, 5 and -1 nothing, and 1, 2 and 3 send homing
    * particles toward the member's body or charges icon, or toward the point on its HP or MP bar
    * that matches the current value. Nothing happens when findMember finds no focused member.
    */
   private void spawnEffect(int x, int y, int type) {
      if (type != -1) {
         Character focused = this.findMember(this.focusedIndex);
         if (focused != null) {
            int targetX = 0;
            int targetY = 0;
            switch(type) {
            case 0:
               this.spawnSparks(this.boardX + x, this.boardY + y, 0);
               return;
            case 1:
               targetX = focused.posX;
               targetY = focused.posY - focused.spriteHeight / 2;
               // With charges to show, type 1 aims at the charges icon beside the bar instead of
               // the body.
               if (focused.charges > 0) {
                  targetX = focused.id == GameMidlet.gameData.id ? this.playerBarX - 20 - 7 : this.enemyBarX + 7 + 20;
                  targetY = focused.posY - 22;
               }
               break;
            case 2:
               // The local player's bars fill from the left and the other member's from the right,
               // so the aim point is the fill edge; with barWidth 40 and hp 50 of 100 it lies 20
               // pixels into the bar.
               targetX = focused.id == GameMidlet.gameData.id ? this.playerBarX - 20 - this.barWidth + focused.hp * this.barWidth / focused.maxHp : this.enemyBarX + (this.barWidth - focused.hp * this.barWidth / focused.maxHp) + 20;
               targetY = focused.posY - 2 - 10 * uiScale;
               break;
            case 3:
               targetX = focused.id == GameMidlet.gameData.id ? this.playerBarX - 20 - this.barWidth + focused.mp * this.barWidth / focused.maxMp : this.enemyBarX + (this.barWidth - focused.mp * this.barWidth / focused.maxMp) + 20;
               targetY = focused.posY - 5 * uiScale;
               break;
            case 4:
               this.spawnSparks(this.boardX + x, this.boardY + y, 4);
               return;
            case 5:
               return;
            default:
               break;
            }

            // Flash marker: timer 1 makes drawEffects use sprite 877 and tick remove it after two
            // ticks.
            Gem flash = new Gem(this.boardX + x, this.boardY + y);
            flash.timer = 1;
            this.effects.addElement(flash);

            // Three particles for types 2 and 3, one for type 1.
            for(int i = 0; i < (type != 1 ? 3 : 1); ++i) {
               Gem particle = new Gem(this.boardX + x, this.boardY + y);
               particle.kind = (short)type;
               particle.frame = GameUtil.randomBelow(3);
               // velocityX keeps the bearing to the target and velocityY is the current flight
               // direction, starting 90 degrees to the side chosen by state (-1 or 1), so the
               // particle curves in. count is the step length and speed the turn per tick.
               particle.velocityX = GameUtil.atan2Angle(targetX - x, -(targetY - y));
               particle.state = (byte)GameUtil.randomPick(-1, 1);
               particle.velocityY = GameUtil.normalizeAngle(particle.velocityX + particle.state * 90);
               // Cos and sin results are shifted right by 10, so they act as fixed-point values
               // with 10 fraction bits; the particle starts 10 pixels out along its flight
               // direction.
               int offsetX = GameUtil.cos(particle.velocityY) * 10 >> 10;
               int offsetY = -(GameUtil.sin(particle.velocityY) * 10) >> 10;
               particle.targetX = (short)targetX;
               particle.targetY = (short)targetY;
               particle.posX += offsetX;
               particle.posY += offsetY;
               particle.frame = 0;
               particle.count = (byte)(GameUtil.randomBelow(4) + 4);
               particle.speed = (short)(GameUtil.randomBelow(5) + 10);
               this.effects.addElement(particle);
            }

         }
      }
   }

   /**
    * Replaces every cell with a new Gem of the grid's type at its home tile, stores the home y in
    * frame and drops the gem in from above. Start height grows with the column: with tileSize 24,
    * column 0 starts at y -24 and column 7 at -192, and in every row the upward kick falls from 20
    * at column 7 to 13 at column 0. grid must be 8×8.
    */
   private void fillBoard(byte[][] grid) {
      this.animating = true;

      for(int row = 7; row >= 0; --row) {
         int launch = 20;

         for(int column = 7; column >= 0; --column) {
            this.cells[row][column] = new Gem(this.tileSize * column, this.tileSize * row, grid[row][column]);
            this.cells[row][column].frame = this.cells[row][column].posY;
            this.cells[row][column].velocityY = -launch;
            --launch;
            this.cells[row][column].falling = true;
            this.cells[row][column].posY = -(this.tileSize * column + 24);
         }
      }

   }

   /**
    * Adds a flash and three falling sparks at screen point (x, y); the third argument is stored in
    * each spark's count, and -1 adds nothing. Each spark gets a random sideways speed on a random
    * side and a random upward speed, and state 1 lets tick advance its frame up to 19, which
    * drawEffects shows as frame / 5.
    */
   private void spawnSparks(int x, int y, int count) {
      if (count != -1) {
         Gem spark = new Gem(x, y);
         spark.timer = 1;
         this.effects.addElement(spark);

         for(int i = 0; i < 3; ++i) {
            int side = GameUtil.randomPick(-1, 1);
            spark = new Gem(x, y);
            spark.falling = true;
            spark.frame = GameUtil.randomBelow(3);
            spark.velocityX = side * (GameUtil.randomBelow(100) / 10);
            spark.velocityY = -GameUtil.randomBelow(100) / 10;
            spark.count = (byte)count;
            spark.state = 1;
            spark.timer = 0;
            this.effects.addElement(spark);
         }

      }
   }

   /**
    * Draws, for the first two members, the HP bar, MP bar and charges icon stacked 2, 1 and 3
    * barSpacing above barY, with their values beside them, in screen coordinates. The other
    * member's bars fill from the right, so its fills start hpOffset or mpOffset pixels in. maxHp
    * and maxMp are divisors and must not be zero.
    */
   private void drawBars(Graphics g) {
      CanvasAvatar.resetGraphics(g);
      int hpOffset = 0;
      int mpOffset = 0;

      for(int index = 0; index < 2; ++index) {
         Character member = (Character)this.members.elementAt(index);
         int barY = member.posY + CanvasAvatar.scale * 35;
         // While an attack runs, a member in mode -1 and state 0 gets an aura that alternates
         // between two 48*uiScale frames every three frames; enraged picks the other image.
         if (this.attackTimer != -1 && member.mode == -1 && member.state == 0) {
            ImageFrame aura = screen.SpriteTable.getImageFrame((short)(this.enraged ? 882 : 881));
            if (aura.currentFrame != -1) {
               Graphics.drawImageRegion(aura.image, 0, (CanvasAvatar.frameCounter % 6 < 3 ? 0 : 1) * (48 * uiScale), 48 * uiScale, 48 * uiScale, 0, member.posX, member.posY - member.spriteHeight / 2, 3);
            }
         }

         int pendingHpOffset;
         int align;
         int barX;
         int textOffset;
         int iconOffset;
         int countOffset;
         int pendingMpOffset;
         if (member.id == GameMidlet.gameData.id) {
            // With uiScale 1, playerBarX 72 and barWidth 40, barX is 72 + 20 - 60 = 32.
            barX = this.playerBarX + this.barWidth / 2 - (10 * uiScale + 10 + this.barWidth);
            pendingHpOffset = 0;
            iconOffset = this.barWidth - 7;
            countOffset = this.barWidth - 16 * uiScale;
            screen.Font.smallFont.drawString(g, member.getActiveValue() + " " + Text.goldUnit(), barX + this.barWidth, barY - 2, 1);
            align = 1;
            textOffset = -2;
            hpOffset = 0;
            mpOffset = 0;
            pendingMpOffset = 0;
         } else {
            barX = this.enemyBarX - this.barWidth / 2 + (10 * uiScale + 10);
            // Right-to-left fill: with barWidth 40 and hp 30 of 120 the fill is 10 wide and starts
            // 30 pixels in.
            hpOffset += this.barWidth - member.hp * this.barWidth / member.maxHp;
            mpOffset += this.barWidth - member.mp * this.barWidth / member.maxMp;
            pendingHpOffset = this.barWidth - (member.hp + member.hpPending) * this.barWidth / member.maxHp;
            pendingMpOffset = this.barWidth - (member.mp + member.mpPending) * this.barWidth / member.maxMp;
            textOffset = this.barWidth + 2;
            iconOffset = 8;
            countOffset = 16 * uiScale;
            screen.Font.smallFont.drawString(g, member.getActiveValue() + " " + Text.goldUnit(), barX, barY, 0);
            align = 0;
         }

         screen.Font.smallFont.drawString(g, "" + member.hp, barX + textOffset, barY - (this.barSpacing << 1) + 3 * uiScale - screen.Font.getHeight() / 2, align);
         screen.Font.smallFont.drawString(g, "" + member.mp, barX + textOffset, barY - this.barSpacing + 3 * uiScale - screen.Font.getHeight() / 2, align);
         // The charges icon shows steadily while charges > 0, or blinks every three frames while
         // blinkTimer runs; blinkTimer counts down only on frames where the icon is drawn.
         if (member.charges > 0 && member.blinkTimer <= 0 || member.blinkTimer > 0 && CanvasAvatar.frameCounter % 6 < 3) {
            screen.SpriteTable.drawSprite(g, 880, barX + iconOffset, barY - this.barSpacing * 3, 3);
            screen.Font.smallFont.drawString(g, "" + member.charges, barX + countOffset, barY - this.barSpacing * 3 - screen.Font.getHeight() / 2, align);
            if (member.blinkTimer > 0) {
               --member.blinkTimer;
            }
         }

         // A pending HP change makes the empty bar flash; a pending gain is drawn first as a
         // longer segment up to hp + hpPending, then the current hp fill over it.
         if (member.hpPending != 0 && CanvasAvatar.frameCounter % 6 >= 3) {
            g.setColor(-14868962);
         } else {
            g.setColor(0);
         }

         g.fillRect(barX, barY - (this.barSpacing << 1), this.barWidth, 6 * uiScale);
         g.fillRect(barX, barY - this.barSpacing, this.barWidth, 6 * uiScale);
         if (member.hpPending > 0) {
            g.setColor(-194038);
            g.fillRect(barX + pendingHpOffset, barY - (this.barSpacing << 1), (member.hp + member.hpPending) * this.barWidth / member.maxHp, 6 * uiScale);
         }

         if (member.hpPending != 0 && CanvasAvatar.frameCounter % 6 >= 3) {
            g.setColor(-42663);
         } else {
            g.setColor(-65536);
         }

         g.fillRect(barX + hpOffset, barY - (this.barSpacing << 1), member.hp * this.barWidth / member.maxHp, 6 * uiScale);
         g.setColor(-2639943);
         g.drawRect(barX, barY - (this.barSpacing << 1), this.barWidth, 6 * uiScale);
         g.drawRect(barX, barY - this.barSpacing, this.barWidth, 6 * uiScale);
         // MP repeats the HP scheme, one pixel inset; its fill flashes while an MP change is
         // pending or the member is selected.
         if (member.mpPending > 0) {
            g.setColor(-13005313);
            g.fillRect(barX + pendingMpOffset, barY - this.barSpacing + 1, (member.mp + member.mpPending) * this.barWidth / member.maxMp, 6 * uiScale - 1);
         }

         if (member.mpPending == 0 && !member.selected || CanvasAvatar.frameCounter % 6 < 3) {
            g.setColor(-16477969);
         } else {
            g.setColor(-9977345);
         }

         g.fillRect(barX + mpOffset, barY - this.barSpacing + 1, member.mp * this.barWidth / member.maxMp, 6 * uiScale - 1);
      }

   }

   /**
    * Tells whether the cell at index now lies in a line of three of its own type, trying the six
    * neighbour pairs from colDeltas and rowDeltas and skipping pairs that leave the board. Always
    * false when no swap is under way or gems are falling. Example: for index 10 (row 1, column 2),
    * pattern 0 compares cells 9 and 8.
    */
   private boolean hasMatchAt(int index) {
      boolean found = false;
      if (this.swapIndex == -1 || this.animating) {
         return found;
      }

      for(int pattern = 0; pattern < this.colDeltas.length; ++pattern) {
         if (index / 8 + this.rowDeltas[pattern][0] >= 0 && index / 8 + this.rowDeltas[pattern][0] < 8 && index / 8 + this.rowDeltas[pattern][1] >= 0 && index / 8 + this.rowDeltas[pattern][1] < 8 && index % 8 + this.colDeltas[pattern][0] >= 0 && index % 8 + this.colDeltas[pattern][0] < 8 && index % 8 + this.colDeltas[pattern][1] >= 0 && index % 8 + this.colDeltas[pattern][1] < 8 && this.cells[index / 8][index % 8].gemType == this.cells[index / 8 + this.rowDeltas[pattern][0]][index % 8 + this.colDeltas[pattern][0]].gemType && this.cells[index / 8][index % 8].gemType == this.cells[index / 8 + this.rowDeltas[pattern][1]][index % 8 + this.colDeltas[pattern][1]].gemType) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Picks the frame by kind of effect: flashes (timer > 0) use sprite 877, falling sparks
    * spriteSheet frame frame / 5, and homing particles frame / 2 + 1, which gives frames 1 to 3 as
    * tick cycles frame through 1 to 4. An effect that matches none of these and has a negative
    * count is not drawn.
    */
   private void drawEffects(Graphics g) {
      for(int index = 0; index < this.effects.size(); ++index) {
         Gem effect = (Gem)this.effects.elementAt(index);
         if (effect.timer > 0) {
            screen.SpriteTable.drawSprite(g, 877, effect.posX, effect.posY, 3);
         } else if (effect.falling) {
            this.spriteSheet.drawFrame(effect.frame / 5, effect.posX, effect.posY, 0, 3, g);
         } else if (effect.count >= 0) {
            this.spriteSheet.drawFrame(effect.frame / 2 + 1, effect.posX, effect.posY, 0, 3, g);
         }
      }

   }

   /**
    * Returns the single shared board, creating it on the first call.
    */
   public static GameBoard resetMemberFlags() {
      if (instance2 == null) {
         instance2 = new GameBoard();
      }

      return instance2;
   }

   /**
    * Ends the local selection: notifies the server, clears the focus and restores the default
    * centre command with no right command.
    */
   private void resetSelection() {
      ServerSender.getInstance().sendOpFortyNineAlt();
      this.focusedIndex = -1;
      this.centerButton = this.defaultState;
      this.rightButton = null;
   }

   /**
    * Returns true when any cell forms one of the sixteen shapes in rowOffsets and colOffsets, that
    * is when some swap could make a line; setActive2 and tick use it to choose between offering
    * the swap command and sending sendOpTwentyFour. The break leaves only the pattern loop, so the
    * scan continues, but the result is the same.
    */
   private boolean hasMatchAnywhere() {
      boolean found = false;

      for(int row = 0; row < 8; ++row) {
         for(int column = 0; column < 8; ++column) {
            for(int pattern = 0; pattern < this.colOffsets.length; ++pattern) {
               if (this.rowOffsets[pattern][0] + row >= 0 && this.rowOffsets[pattern][0] + row < 8 && this.rowOffsets[pattern][1] + row >= 0 && this.rowOffsets[pattern][1] + row < 8 && this.colOffsets[pattern][0] + column >= 0 && this.colOffsets[pattern][0] + column < 8 && this.colOffsets[pattern][1] + column >= 0 && this.colOffsets[pattern][1] + column < 8 && this.cells[row][column].gemType == this.cells[this.rowOffsets[pattern][0] + row][this.colOffsets[pattern][0] + column].gemType && this.cells[row][column].gemType == this.cells[this.rowOffsets[pattern][1] + row][this.colOffsets[pattern][1] + column].gemType) {
                  found = true;
                  break;
               }
            }
         }
      }

      return found;
   }

   /**
    * Exchanges gemType and on-screen position between the cells at cursorIndex and swapIndex, so
    * each cell's gem starts where the other was drawn, and sets state 1 so tick moves both with
    * stepToward. Needs a swap index, no fall in progress and a cursor on the board; hides the swap
    * commands and sets swapPending so tick judges the result once both have moved.
    */
   private void trySwap() {
      if (this.swapIndex != -1 && !this.animating && this.cursorIndex < 64 && this.cursorIndex >= 0) {
         this.centerButton = this.defaultState;
         this.rightButton = null;
         this.swapPending = true;
         this.dragActive = false;
         Gem first = this.cells[this.cursorIndex / 8][this.cursorIndex % 8];
         Gem second = this.cells[this.swapIndex / 8][this.swapIndex % 8];
         int posX = first.posX;
         int posY = first.posY;
         short type = first.gemType;
         first.posX = second.posX;
         first.posY = second.posY;
         first.gemType = second.gemType;
         second.posX = posX;
         second.posY = posY;
         second.gemType = type;
         second.state = 1;
         first.state = 1;
      }
   }

   /**
    * Handles a swap result for playerId. For the local player it marks matches at once and lets
    * later landings look for cascades. For anyone else it replays the swap from fromIndex to
    * toIndex; with playerId -1, swapPending is dropped at once, so tick neither judges nor
    * reverses that swap. Ignored while startGame's stop is in force.
    */
   public final void onSelect(int playerId, int fromIndex, int toIndex) {
      if (!this.stopped) {
         Character member = this.findMember(playerId);
         // State 4 is the blocked pose tick gives the member being attacked; it is lifted here.
         if (member != null && member.state == 4) {
            member.state = 0;
         }

         if (playerId == GameMidlet.gameData.id) {
            this.pendingClear = true;
            this.markMatches();
            this.clearRequested = true;
         } else {
            this.centerButton = this.defaultState;
            this.rightButton = null;
            this.swapIndex = fromIndex;
            this.cursorIndex = toIndex;
            this.trySwap();
            if (playerId == -1) {
               this.swapPending = false;
               this.swapIndex = -1;
            }
         }

      }
   }

   /**
    * Starts a round: turnSeconds sets the countdown, and the board is laid out, seated and filled
    * from grid.
    */
   public final void startLevel(int playerId, int turnSeconds, byte[][] grid) {
      this.reset();
      this.stopped = false;
      this.initialGrid = grid;
      this.focusedIndex = playerId;
      this.turnCounter = turnSeconds;
      this.leftButton = null;
      this.centerButton = null;
      this.rightButton = null;
      this.attackerId = -1;
      // Deadline in milliseconds: with turnSeconds 30 it is now + 30000, and tick clears lastTime
      // once it passes.
      this.lastTime = System.currentTimeMillis() + this.turnCounter * 1000;
      if (GameMidlet.gameData.id == this.focusedIndex) {
         this.levelLoaded = true;
      }

      // Layout must come before applySeats and fillBoard, which read tileSize, boardX and
      // barWidth; localMode is set first because applySeats branches on it.
      this.initLayout();
      this.localMode = true;
      this.applySeats();
      this.swapIndex = -1;
      this.fillBoard(grid);
      CanvasAvatar.flushFrame();
   }

   /**
    * Refills the board for playerId without resetting timers, seats or layout; as in startLevel,
    * the local player gets the possible-move check after the fall.
    */
   public final void loadLevel(int playerId, byte[][] grid) {
      this.focusedIndex = playerId;
      if (playerId == GameMidlet.gameData.id) {
         this.levelLoaded = true;
      }

      this.fillBoard(grid);
   }

   @Override
   public final void render(Graphics g) {
      // The board and bars are drawn before the base screen's own render.
      this.drawBackground(g);
      super.render(g);
   }

   /**
    * Applies a clear from the server: marks the cleared indexes, tallies them per gem type for the
    * combo display on screens taller than 300, turns every marked cell into effects and -1,
    * collapses the columns, then writes each refill's flags as the type of cell z. It also shows
    * the combo and message texts and starts the focused member's attack on its opponent.
    */
   public final void applyClear(byte[] cleared, Point3[] refills, byte combo, Vector messages) {
      for(int index = 0; index < cleared.length; ++index) {
         this.cells[cleared[index] / 8][cleared[index] % 8].marked = true;
         if (CanvasAvatar.screenHeight > 300) {
            boolean counted = false;

            // An existing tally of the same type gains 20 ticks and one count; otherwise a new one
            // lives 40 ticks. Three cleared gems of one type thus give count 3 and 80 ticks.
            for(int i = 0; i < this.comboEffects.size(); ++i) {
               Gem tally = (Gem)this.comboEffects.elementAt(i);
               if (tally.gemType == this.cells[cleared[index] / 8][cleared[index] % 8].gemType) {
                  tally.timer += 20;
                  ++tally.count;
                  counted = true;
                  break;
               }
            }

            if (!counted) {
               Gem tally = new Gem();
               tally.gemType = this.cells[cleared[index] / 8][cleared[index] % 8].gemType;
               tally.timer = 40;
               tally.count = 1;
               tally.frame = this.focusedIndex;
               this.comboEffects.addElement(tally);
            }
         }
      }

      // Also picks up cells marked earlier by markMatches; spawnEffect reads the type before it is
      // overwritten with -1.
      for(int row = 0; row < 8; ++row) {
         for(int column = 0; column < 8; ++column) {
            if (this.cells[row][column].marked) {
               this.cells[row][column].marked = false;
               this.spawnEffect(this.cells[row][column].posX + 12, this.cells[row][column].posY + 12, this.cells[row][column].gemType);
               this.cells[row][column].gemType = -1;
            }
         }
      }

      // Refills are written after the drop, so they land on the collapsed columns and are not
      // moved by it.
      this.dropGems();

      int index;
      for(index = 0; index < refills.length; ++index) {
         int cell = refills[index].z;
         this.cells[cell / 8][cell % 8].gemType = refills[index].flags;
      }

      if (combo > 1) {
         CanvasAvatar.showFloatingText("Combo x" + combo, CanvasAvatar.centerX, CanvasAvatar.centerY, -1, 1, 20);
      }

      if (messages.size() > 0) {
         for(index = 0; index < messages.size(); ++index) {
            // Messages sit 40 pixels below the centre, and each passes index * 30 as the last
            // argument.
            CanvasAvatar.showFloatingText((String)messages.elementAt(index), CanvasAvatar.centerX, CanvasAvatar.centerY + 40, -1, 1, index * 30);
         }
      }

      // Each member goes to sprite 4. A member other than the focused one with moveMode > 0
      // becomes the target: the focused member walks to it unless already in mode -1, and mode -1
      // starts the attack sequence run in tick. A target with charges blinks its icon for 20
      // frames.
      for(index = 0; index < 2; ++index) {
         Character member = (Character)this.members.elementAt(index);
         member.setSprite(4);
         if (member.id != this.focusedIndex && member.moveMode > 0) {
            Character attacker = this.findMember(this.focusedIndex);
            if (attacker.mode != -1) {
               attacker.setTargetPosition(member.posX, member.posY);
            }

            attacker.mode = -1;
            if (member.charges > 0) {
               member.blinkTimer = 20;
            }
         }
      }

      CanvasAvatar.flushFrame();
   }

   /**
    * Overwrites only the gem types and leaves positions and motion alone; the Gem objects must
    * already exist from fillBoard.
    */
   public final void setGridValues(byte[][] grid) {
      for(int row = 7; row >= 0; --row) {
         for(int column = 7; column >= 0; --column) {
            this.cells[row][column].gemType = grid[row][column];
         }
      }

   }

   /**
    * In board mode draws, in this order, the combo tallies, cursor and gems in board coordinates,
    * then the members, bars, countdown and effects in screen coordinates; otherwise it calls
    * drawSelection.
    */
   @Override
   public final void drawBackground(Graphics g) {
      super.drawBackground(g);
      if (this.localMode) {
         CanvasAvatar.resetGraphics(g);
         CanvasAvatar.resetGraphics(g);
         g.translate(this.boardX, this.boardY);
         ImageFrame frame;
         if (screen.SpriteTable.getImageFrame((short)876).currentFrame != -1) {
            for(int index = 0; index < this.comboEffects.size(); ++index) {
               Gem tally = (Gem)this.comboEffects.elementAt(index);
               // The local player's tallies run rightwards from the board's left edge, 17 pixels
               // apart; the other member's run leftwards from the right edge.
               int tallyX = index * 17 - this.tileSize / 2 + 8;
               if (tally.frame != GameMidlet.gameData.id) {
                  tallyX = this.tileSize * 8 - index * 17 + this.tileSize / 2 - 8;
               }

               Graphics.drawImageRegion(screen.SpriteTable.getImageFrame((short)876).image, 0, tally.gemType << 4, 16, 16, 0, tallyX, this.tileSize * 8 + this.tileSize, 3);
               screen.Font.smallFont.drawString(g, "" + tally.count, tallyX, this.tileSize * 8 + this.tileSize - this.barSpacing / 2, 2);
            }
         }

         // Clips to the board plus half a tile on each side, so gems still above the board while
         // dropping stay hidden.
         Graphics.setClip(-this.tileSize / 2, -this.tileSize / 2, this.tileSize * 8 + this.tileSize, this.tileSize * 8 + this.tileSize);
         if (this.cursorIndex >= 0 && this.cursorIndex < 64 && this.cells[this.cursorIndex / 8][this.cursorIndex % 8] != null) {
            if (uiScale == 2 && CanvasAvatar.screenWidth > 480) {
               frame = screen.SpriteTable.getImageFrame((short)1028);
            } else {
               frame = screen.SpriteTable.getImageFrame((short)(CanvasAvatar.screenWidth > 250 ? 878 : 879));
            }

            if (frame.currentFrame != -1) {
               // pulseFrame / 10 picks row 0 or 1 of the cursor image.
               Graphics.drawImageRegion(frame.image, 0, this.pulseFrame / 10 * this.tileSize, this.tileSize, this.tileSize, 0, this.cells[this.cursorIndex / 8][this.cursorIndex % 8].posX, this.cells[this.cursorIndex / 8][this.cursorIndex % 8].posY, 0);
            }
         }

         if (uiScale == 2 && CanvasAvatar.screenWidth > 480) {
            frame = screen.SpriteTable.getImageFrame((short)1027);
         } else {
            frame = screen.SpriteTable.getImageFrame((short)(CanvasAvatar.screenWidth > 250 ? 875 : 876));
         }

         if (frame.currentFrame != -1) {
            for(int row = 0; row < 8; ++row) {
               for(int column = 0; column < 8; ++column) {
                  if (this.cells[row][column] != null && this.cells[row][column].gemType >= 0) {
                     // Gem images sit in one column, one spriteSize row per gemType; only types 0
                     // and above are drawn, so -1 and -2 cells stay blank.
                     Graphics.drawImageRegion(frame.image, 0, this.cells[row][column].gemType * this.spriteSize, this.spriteSize, this.spriteSize, 0, this.cells[row][column].posX, this.cells[row][column].posY, 0);
                  }
               }
            }
         }

         CanvasAvatar.resetGraphics(g);
         this.drawMembers(g);
         this.drawBars(g);
         CanvasAvatar.resetGraphics(g);
         String timeText = "";
         if (this.lastTime != 0L) {
            // startTime is behind lastTime while the turn runs, so elapsed is negative and its
            // negation gives the whole seconds left: 4500 ms before the deadline gives -4 and the
            // text 4.
            long elapsed = (this.startTime - this.lastTime) / 1000L;
            timeText = timeText + -elapsed;
         }

         screen.Font.titleFont.drawString(g, timeText, this.boardX - this.tileSize / 2 - 5, this.boardY + this.tileSize * 8 / 2 - screen.Font.getHeight() / 2, 1);
         this.drawEffects(g);
      } else {
         this.drawSelection(g);
      }

   }

   /**
    * Turns touch input into swaps. A touch inside the board while no swap is chosen selects the
    * cell under the pointer; a drag of more than half a tile along one axis, starting one second
    * into the turn, swaps that cell with its neighbour in that direction.
    */
   @Override
   public final void update() {
      super.update();
      if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(this.boardX, this.boardY, this.tileSize * 8, this.tileSize * 8) && this.swapIndex == -1) {
         CanvasAvatar.touchDown = false;
         this.dragActive = true;
         // Example: boardX 100, boardY 40, tileSize 24 and a pointer at (160, 95) give column 2,
         // row 2, index 18.
         this.cursorIndex = (CanvasAvatar.pointerX - this.boardX) / this.tileSize + (CanvasAvatar.pointerY - this.boardY) / this.tileSize * 8;
      }

      // lastTime - (turnCounter - 1) * 1000 is one second after the turn began; the drag also
      // needs the swap command shown, no swap or fall running and an active drag.
      if (System.currentTimeMillis() > this.lastTime - (this.turnCounter - 1) * 1000 && !this.swapPending && !this.animating && this.centerButton == this.swapState && this.centerButton != this.defaultState && this.dragActive) {
         int dx;
         int dy;
         if (CanvasAvatar.pointerDragged) {
            dx = CanvasAvatar.dragDeltaX();
            dy = CanvasAvatar.dragDistanceY();
            // Horizontal drags take precedence over vertical ones. Each branch checks that the
            // neighbour exists, keeps the touched cell as swapIndex and makes the neighbour the
            // cursor: dx below -tileSize/2 pairs with the right neighbour and dy below -tileSize/2
            // with the one below.
            if (dx < -this.tileSize / 2) {
               if (this.cursorIndex % 8 < 7) {
                  this.swapIndex = this.cursorIndex;
                  ++this.cursorIndex;
                  this.dragActive = false;
                  this.trySwap();
               }
            } else if (dx > this.tileSize / 2) {
               if (this.cursorIndex % 8 > 0) {
                  this.swapIndex = this.cursorIndex;
                  --this.cursorIndex;
                  this.dragActive = false;
                  this.trySwap();
               }
            } else if (dy < -this.tileSize / 2) {
               if (this.cursorIndex / 8 < 7) {
                  this.swapIndex = this.cursorIndex;
                  this.cursorIndex += 8;
                  this.dragActive = false;
                  this.trySwap();
               }
            } else if (dy > this.tileSize / 2 && this.cursorIndex >= 8) {
               this.swapIndex = this.cursorIndex;
               this.cursorIndex -= 8;
               this.dragActive = false;
               this.trySwap();
            }
         }

         if (CanvasAvatar.pointerReleased) {
            CanvasAvatar.pointerReleased = false;
            this.dragActive = false;
         }
      }

   }

   /**
    * Command 20 comes from the swap command and 21 from cancel, both made in the constructor. With
    * no swap pending, 20 makes the cursor cell the first cell of a swap; it clears swapIndex
    * instead if one is already set, the swap command is not shown, it is not the local player's
    * turn, or gems are falling. 21 ends the selection.
    */
   @Override
   public final void onDrag(int command, int param) {
      switch(command) {
      default:
         super.onDrag(command, param);
         break;
      case 20:
         if (!this.swapPending) {
            if (this.swapIndex != -1 || this.centerButton != this.swapState || this.focusedIndex != GameMidlet.gameData.id || this.animating) {
               this.swapIndex = -1;
               return;
            }

            this.swapIndex = this.cursorIndex;
         }
         break;
      case 21:
         this.resetSelection();
      }

   }

   /**
    * Tiles are 24*scale on screens wider than 250, 16 otherwise, and 72 at scale 2 above 480. The
    * board is centred vertically in the space above the menu and kept the same distance from the
    * right edge; when it is too tall it sits flush right. For example, viewHeight 480, commandHeight
    * 48 and tile 48 give a boardY of 24. The position is held while an attack runs on the board.
    */
   @Override
   public final void initLayout() {
      super.initLayout();
      if (CanvasAvatar.screenWidth > 250) {
         this.tileSize = 24 * uiScale;
         this.spriteSize = (byte)(24 * uiScale);
      } else {
         this.tileSize = 16;
         this.spriteSize = 16;
      }

      if (uiScale == 2 && CanvasAvatar.screenWidth > 480) {
         this.tileSize = this.spriteSize = 72;
      }

      this.barWidth = 40 * uiScale;
      this.boardY = (CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - this.tileSize * 8) / 2;
      if (this.attackTimer == -1 || !this.localMode) {
         if (this.boardY < 0) {
            this.boardX = CanvasAvatar.screenWidth - this.tileSize * 8;
         } else {
            this.boardX = CanvasAvatar.screenWidth - this.tileSize * 8 - this.boardY;
         }
      }

   }

   /**
    * Starts playerId's turn by resetting the swap, the deadline and the cascade flag. On the local
    * player's turn the swap and cancel commands appear when a move exists, and otherwise
    * sendOpTwentyFour is sent; on another player's turn the commands are hidden and a pending
    * clear is dropped.
    */
   public final void setActive2(int playerId) {
      if (!this.stopped) {
         this.swapIndex = -1;
         this.lastTime = System.currentTimeMillis() + this.turnCounter * 1000;
         this.focusedIndex = playerId;
         this.clearRequested = false;
         if (playerId == GameMidlet.gameData.id) {
            if (this.hasMatchAnywhere()) {
               this.centerButton = this.swapState;
               this.rightButton = this.idleState2;
            } else {
               ServerSender.getInstance().sendOpTwentyFour();
            }
         } else {
            this.pendingClear = false;
            this.centerButton = null;
            this.rightButton = null;
         }

      }
   }

   /**
    * Draws the board backdrop in screen coordinates: a 10×10 checkerboard starting one tile up and
    * left of the board, clipped to half a tile around it so the outer ring shows as half tiles,
    * and a two-pixel frame on the clip edge.
    */
   public final void drawBar(Graphics g) {
      CanvasAvatar.resetGraphics(g);
      Graphics.setClip(this.boardX - this.tileSize / 2, this.boardY - this.tileSize / 2, this.tileSize * 8 + this.tileSize + 1, this.tileSize * 8 + this.tileSize + 1);

      for(int column = 0; column < 10; ++column) {
         for(int row = 0; row < 10; ++row) {
            if (row % 2 == column % 2) {
               g.setColor(-11579569);
            } else {
               g.setColor(-14079703);
            }

            g.fillRect(this.boardX - this.tileSize + this.tileSize * column, this.boardY + this.tileSize * row - this.tileSize, this.tileSize, this.tileSize);
         }
      }

      g.setColor(-16777216);
      g.drawRect(this.boardX - this.tileSize / 2, this.boardY - this.tileSize / 2, this.tileSize * 8 + this.tileSize, this.tileSize * 8 + this.tileSize);
      g.drawRect(this.boardX - this.tileSize / 2 + 1, this.boardY - this.tileSize / 2 + 1, this.tileSize * 8 + this.tileSize - 2, this.tileSize * 8 + this.tileSize - 2);
   }

   /**
    * Advances one frame while on the board or spectating: a one-off image rescale, the turn
    * deadline, the cursor pulse, swap and fall animation with the checks that follow, the clear
    * wave from the centre, effects, the attack sequence, bar changes and tallies. Falls wait until
    * no swapped gem is still moving. Outside board mode it only hides the right command and
    * updates the status.
    */
   @Override
   public final void tick() {
      super.tick();
      if (this.localMode || this.isSpectating) {
         // At uiScale 2 on screens wider than 480, if eight tiles of the current size do not fit
         // the height left after the menu and 60 pixels, the tile shrinks to that height / 8: 600
         // high with a 60-pixel menu gives 60. This waits until both images are loaded.
         if (!this.scaledUp && uiScale == 2 && CanvasAvatar.screenWidth > 480 && (CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - 60) / 8 < this.tileSize) {
            ImageFrame cursorFrame = screen.SpriteTable.getImageFrame((short)1028);
            ImageFrame gemFrame = screen.SpriteTable.getImageFrame((short)1027);
            if (cursorFrame.currentFrame != -1 && gemFrame.currentFrame != -1) {
               this.scaledUp = true;
               // Row counts are taken at the old size, so each image is rescaled to the same
               // number of rows.
               int cursorRows = cursorFrame.height / this.spriteSize;
               int gemRows = gemFrame.height / this.spriteSize;
               this.tileSize = this.spriteSize = (byte)((CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - 60) / 8);
               this.barWidth = 40 * uiScale;
               cursorFrame.image = Bitmap.createScaledBitmap(cursorFrame.image, this.tileSize, cursorRows * this.tileSize, true);
               gemFrame.image = Bitmap.createScaledBitmap(gemFrame.image, this.tileSize, gemRows * this.tileSize, true);
               cursorFrame.width = cursorFrame.height = (short)this.tileSize;
               gemFrame.width = gemFrame.height = (short)this.tileSize;
               // The layout repeats initLayout's rule for the new tile size, and then the board is
               // rebuilt from the grid kept by startLevel.
               this.boardY = (CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - this.tileSize * 8) / 2;
               if (this.attackTimer == -1 || !this.localMode) {
                  if (this.boardY < 0) {
                     this.boardX = CanvasAvatar.screenWidth - this.tileSize * 8;
                  } else {
                     this.boardX = CanvasAvatar.screenWidth - this.tileSize * 8 - this.boardY;
                  }
               }

               this.fillBoard(this.initialGrid);
            }
         }

         if (this.lastTime != 0L) {
            this.startTime = System.currentTimeMillis();
            // At the deadline the countdown stops (lastTime 0), and a local turn still offering
            // the swap command is ended.
            if (this.startTime > this.lastTime) {
               this.lastTime = 0L;
               if (this.focusedIndex == GameMidlet.gameData.id && this.centerButton == this.swapState) {
                  this.resetSelection();
               }
            }
         }

         if (this.focusedIndex == GameMidlet.gameData.id) {
            ++this.pulseFrame;
            if (this.pulseFrame >= 20) {
               this.pulseFrame = 0;
            }
         } else {
            this.pulseFrame = 0;
         }

         boolean swapMoving = false;
         boolean swapDone = false;

         // Each cell with state 1 is moving after trySwap; swapDone means one finished on this
         // tick and swapMoving that one is still moving.
         for(int index = 63; index >= 0; --index) {
            if (this.cells[index / 8][index % 8] != null && this.cells[index / 8][index % 8].state == 1) {
               if (this.cells[index / 8][index % 8].stepToward() == -1) {
                  this.cells[index / 8][index % 8].state = 0;
                  swapDone = true;
               } else {
                  swapMoving = true;
               }
            }
         }

         if (swapDone && this.swapPending) {
            // A swap counts if either moved cell is now in a line; only the local player reports
            // it, first cell then second.
            if (this.hasMatchAt(this.cursorIndex) || this.hasMatchAt(this.swapIndex)) {
               if (this.focusedIndex == GameMidlet.gameData.id) {
                  ServerSender.getInstance().sendTwoInts(this.swapIndex, this.cursorIndex);
               }
            } else {
               // no match: swap the two gems back
               int previous = this.cursorIndex;
               this.cursorIndex = this.swapIndex;
               this.swapIndex = previous;
               this.trySwap();
               this.centerButton = this.swapState;
               this.rightButton = this.idleState2;
            }

            // trySwap above sets swapPending again for the return move; clearing it and swapIndex
            // here keeps that return move from being judged.
            this.swapPending = false;
            this.swapIndex = -1;
         }

         if (!swapMoving) {
            boolean falling = false;

            for(int index = 63; index >= 0; --index) {
               if (this.cells[index / 8][index % 8] != null && this.cells[index / 8][index % 8].falling) {
                  // Sideways speed shrinks by one toward zero each tick until it is within 1, and
                  // gravity adds 2 to velocityY; a gem stops at its landing y in frame. With
                  // velocityY -4 a gem moves -4, -2, 0, then 2, 4 and so on.
                  this.cells[index / 8][index % 8].posX += this.cells[index / 8][index % 8].velocityX;
                  if (this.cells[index / 8][index % 8].velocityX > 1 || this.cells[index / 8][index % 8].velocityX < -1) {
                     this.cells[index / 8][index % 8].velocityX -= this.cells[index / 8][index % 8].velocityX / GameUtil.abs(this.cells[index / 8][index % 8].velocityX);
                  }

                  this.cells[index / 8][index % 8].posY += this.cells[index / 8][index % 8].velocityY;
                  this.cells[index / 8][index % 8].velocityY += 2;
                  if (this.cells[index / 8][index % 8].posY >= this.cells[index / 8][index % 8].frame) {
                     this.cells[index / 8][index % 8].posY = this.cells[index / 8][index % 8].frame;
                     this.cells[index / 8][index % 8].falling = false;
                  } else {
                     falling = true;
                  }
               }
            }

            // Once everything has landed, on the local player's turn a fresh board (levelLoaded)
            // gets the possible-move check, and otherwise, if a clear was requested, markMatches
            // looks for cascades.
            if (!falling && this.animating) {
               if (this.focusedIndex == GameMidlet.gameData.id) {
                  if (!this.levelLoaded) {
                     if (this.clearRequested) {
                        this.markMatches();
                     }
                  } else if (this.hasMatchAnywhere()) {
                     this.centerButton = this.swapState;
                     this.rightButton = this.idleState2;
                  } else {
                     ServerSender.getInstance().sendOpTwentyFour();
                  }

                  this.levelLoaded = false;
               }

               this.animating = false;
            }
         }

         // With clearTimer starting at 0, the cleared square at 0, 10, 20, 30 and 40 is 0, 2, 4, 6
         // and 8 cells across; cells already -1 produce no new effects. At 50 the columns drop.
         if (this.clearTimer != -1) {
            if (this.clearTimer % 10 == 0) {
               for(int row = 4 - this.clearTimer / 10; row < this.clearTimer / 10 + 4; ++row) {
                  for(int column = 4 - this.clearTimer / 10; column < this.clearTimer / 10 + 4; ++column) {
                     this.spawnEffect(this.cells[row][column].posX + 12, this.cells[row][column].posY + 12, this.cells[row][column].gemType);
                     this.cells[row][column].gemType = -1;
                  }
               }
            }

            this.clearTimer += 2;
            if (this.clearTimer >= 50) {
               this.dropGems();
               this.clearTimer = -1;
            }
         }

         // Flashes live until timer reaches 3; falling sparks move like falling gems with gravity
         // 1 and are removed once posY + boardY passes the screen height.
         for(int index = 0; index < this.effects.size(); ++index) {
            Gem effect = (Gem)this.effects.elementAt(index);
            if (effect.timer > 0) {
               ++effect.timer;
               if (effect.timer == 3) {
                  this.effects.removeElement(effect);
                  --index;
                  continue;
               }
            }

            if (effect.falling) {
               effect.posX += effect.velocityX;
               if (effect.velocityX > 1 || effect.velocityX < -1) {
                  effect.velocityX -= effect.velocityX / GameUtil.abs(effect.velocityX);
               }

               effect.posY += effect.velocityY;
               ++effect.velocityY;
               if (effect.state == 1 && effect.frame < 19) {
                  ++effect.frame;
               }

               if (effect.posY + this.boardY > CanvasAvatar.screenHeight) {
                  this.effects.removeElement(effect);
                  --index;
               }
            } else {
               // Homing particles turn by speed in their state direction until within 10 angle
               // units of the bearing to the target, then lock on and gain 2 of step length per
               // tick; a particle is removed once it is closer than one step.
               int targetAngle = GameUtil.atan2Angle(effect.targetX - effect.posX, -(effect.targetY - effect.posY));
               if (GameUtil.abs(targetAngle - effect.velocityY) > 10) {
                  effect.velocityY -= effect.speed * effect.state;
                  effect.velocityY = GameUtil.normalizeAngle(effect.velocityY);
               } else {
                  effect.velocityY = targetAngle;
                  effect.count += 2;
               }

               if (effect.frame >= 4) {
                  effect.frame = 0;
               }

               ++effect.frame;
               int stepX = effect.count * GameUtil.cos(effect.velocityY) >> 10;
               int stepY = -(effect.count * GameUtil.sin(effect.velocityY)) >> 10;
               if (GameUtil.distance(effect.posX, effect.posY, effect.targetX, effect.targetY) >= effect.count) {
                  effect.posX += stepX;
                  effect.posY += stepY;
               } else {
                  this.effects.removeElement(effect);
                  --index;
               }
            }
         }

         // Attack sequence for a member in mode -1, run once it is within 10 pixels of anchorX.
         // attackTimer -1 starts it: the other member is blocked in state 4 with sprite 20, and
         // the timer is set to 20, or 30 when enraged. Counting down, reaching -1 turns into -2
         // and points anchorX back at the seat. Back at the seat with -2, a member whose id is
         // attackerId plays action and sprite 10, any other returns to state 0, and enraged is
         // cleared.
         for(int index = 0; index < 2; ++index) {
            Character member = (Character)this.members.elementAt(index);
            if (member.mode == -1) {
               if (GameUtil.abs(member.anchorX - member.posX) < 10) {
                  if (this.attackTimer == -2) {
                     this.attackTimer = -1;
                     member.mode = 0;
                     if (member.id == this.attackerId) {
                        member.setAction((byte)10);
                        member.setSprite(10);
                     } else {
                        member.state = 0;
                        if (this.attackerId != -1) {
                           member.setSprite(9);
                        }
                     }

                     this.enraged = false;
                     if (member.id == GameMidlet.gameData.id) {
                        member.savedDirection = 0;
                     }
                  } else if (member.mode == -1) {
                     if (member.selected && CanvasAvatar.frameCounter % 6 == 3) {
                        this.spawnSparks(member.posX, member.posY - member.spriteHeight, 0);
                     }

                     if (this.attackTimer == -1) {
                        for(int other = 0; other < 2; ++other) {
                           Character opponent = (Character)this.members.elementAt(other);
                           if (opponent.id != member.id) {
                              opponent.setSprite(20);
                              opponent.state = 4;
                              opponent.blocked = true;
                              member.blocked = true;
                           }
                        }

                        this.attackTimer = 20;
                        if (this.enraged) {
                           this.attackTimer = 30;
                        }
                     } else if (this.attackTimer >= 0) {
                        // With the timer set to 20 the member waits 21 ticks at the target before
                        // heading back.
                        --this.attackTimer;
                        if (this.attackTimer == -1) {
                           this.attackTimer = -2;
                           if (member.id == GameMidlet.gameData.id) {
                              member.anchorX = this.playerBarX - this.barWidth / 2;
                           } else {
                              member.anchorX = this.enemyBarX + this.barWidth / 2;
                           }
                        }
                     }
                  }
               }
            }

            // move pending hp and mp changes into the bars a step at a time
            if (member.hpPending > 0) {
               // Step is maxHp / 100 + 1, limited to what is left: maxHp 250 gives 3, so an
               // hpPending of 7 is applied as 3, 3 and 1.
               int step = member.maxHp / 100 + 1;
               if (member.hpPending - step < 0) {
                  step = member.hpPending;
               }

               member.hpPending -= step;
               member.hp += (short)step;
            } else if (member.hpPending < 0) {
               int step = member.maxHp / 100 + 1;
               if (member.hpPending + step > 0) {
                  step = -member.hpPending;
               }

               member.hp -= step;
               member.hpPending += (short)step;
            }

            if (member.mpPending > 0) {
               // MP moves by the same maxHp-based step.
               int step = member.maxHp / 100 + 1;
               if (member.mpPending - step < 0) {
                  step = member.mpPending;
               }

               member.mpPending -= step;
               member.mp += (short)step;
            } else if (member.mpPending < 0) {
               int step = member.maxHp / 100 + 1;
               if (member.mpPending + step > 0) {
                  step = -member.mpPending;
               }

               member.mp -= step;
               member.mpPending += (short)step;
            }
         }

         // Tallies expire when their timer runs out; removing one steps the index back so the next
         // tally is not skipped.
         for(int index = 0; index < this.comboEffects.size(); ++index) {
            Gem tally = (Gem)this.comboEffects.elementAt(index);
            --tally.timer;
            if (tally.timer <= 0) {
               this.comboEffects.removeElement(tally);
               --index;
            }
         }

      } else {
         this.rightButton = null;
         this.updateStatus();
      }
   }

   @Override
   public final void onPause() {
      super.onPause();
      this.localMode = false;
      this.applySeats();
      this.stopped = false;
      this.attackerId = -1;

      for(int index = 0; index < this.members.size(); ++index) {
         Character member = (Character)this.members.elementAt(index);
         member.stopMoving();
         member.setSprite(4);
      }

   }

   /**
    * Board seats: members stand 50*scale above the menu line under their bars, which needs
    * tileSize, boardX and barWidth from initLayout. With scale 1, tile 24 and bar width 40, the
    * player bar x is 10 + 12 + 40 + 10 = 72 and the member stands at 52.
    */
   @Override
   public final void applySeats() {
      MapCamera.getInstance().setPosition(0, 0);
      if (this.localMode) {
         int halfTile = this.tileSize / 2;
         int margin;
         // The 10-pixel margin applies only at scale 1.
         if (uiScale == 1) {
            margin = 10;
         } else {
            margin = 0;
         }

         this.barSpacing = 10 * uiScale;

         for(int index = 0; index < this.maxMembers; ++index) {
            Character member = (Character)this.members.elementAt(index);
            if (member.id != -1) {
               if (member.id != GameMidlet.gameData.id) {
                  // Only members other than the local player are added to screen.Board as actors.
                  screen.Board.addActor(member);
               }

               member.anchorY = member.posY = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - 50 * uiScale;
               if (member.id == GameMidlet.gameData.id) {
                  this.playerBarX = 10 * uiScale + halfTile + this.barWidth + margin;
                  member.anchorX = member.posX = this.playerBarX - this.barWidth / 2;
                  member.defaultState = 0;
                  member.savedDirection = 0;
               } else {
                  // With scale 1, boardX 200, tile 24 and bar width 40, enemyBarX is 200 - 24 - 10
                  // - 40 - 10 = 116 and the member stands at 136.
                  this.enemyBarX = this.boardX - this.tileSize - 10 * uiScale - this.barWidth - margin;
                  member.anchorX = member.posX = this.enemyBarX + this.barWidth / 2;
                  member.savedDirection = member.defaultState = Character.DEFAULT_MODE;
               }

               member.bounceY = 0;
               member.setState((byte)0);
               member.setAnimRow(member.state);
            }
         }
      } else {
         // Outside board mode everyone stands at the screen centre, the local player on the menu
         // line and the others at y 55*uiScale.
         for(int index = 0; index < this.members.size(); ++index) {
            Character member = (Character)this.members.elementAt(index);
            member.posX = member.anchorX = CanvasAvatar.centerX;
            if (member.id == GameMidlet.gameData.id) {
               member.posY = member.anchorY = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight;
            } else {
               member.posY = member.anchorY = 55 * uiScale;
            }
         }
      }

   }

   /**
    * Leaves the board idle with no focus, the idle right command and clearReady, and sets stopped
    * so onSelect and setActive2 ignore further calls until startLevel or onPause clears it.
    */
   public final void startGame() {
      this.rightButton = this.idleState;
      this.focusedIndex = -1;
      this.clearReady();
      this.stopped = true;
   }

   /**
    * Fills the pattern tables, allocates the eight rows of cells (fillBoard creates the Gem
    * objects), creates the swap and cancel commands with ids 20 and 21 for onDrag, and loads the
    * effect sheet from the pack chosen by scale, with frames 11*uiScale square.
    */
   public GameBoard() {
      this.colDeltas[0] = new int[]{-1, -2};
      this.colDeltas[1] = new int[2];
      this.colDeltas[2] = new int[]{1, 2};
      this.colDeltas[3] = new int[2];
      this.colDeltas[4] = new int[]{-1, 1};
      this.colDeltas[5] = new int[2];
      this.rowDeltas[0] = new int[2];
      this.rowDeltas[1] = new int[]{-1, -2};
      this.rowDeltas[2] = new int[2];
      this.rowDeltas[3] = new int[]{1, 2};
      this.rowDeltas[4] = new int[2];
      this.rowDeltas[5] = new int[]{-1, 1};
      // A new int[2] is {0, 0}, so setting one entry afterwards gives, for example, rowOffsets[1]
      // = {0, -1}.
      this.rowOffsets[0] = new int[2];
      this.rowOffsets[1] = new int[2];
      this.rowOffsets[1][1] = -1;
      this.rowOffsets[2] = new int[2];
      this.rowOffsets[2][1] = 1;
      this.rowOffsets[3] = new int[2];
      this.rowOffsets[4] = new int[2];
      this.rowOffsets[4][1] = -1;
      this.rowOffsets[5] = new int[2];
      this.rowOffsets[5][1] = 1;
      this.rowOffsets[6] = new int[]{1, 3};
      this.rowOffsets[7] = new int[]{1, 2};
      this.rowOffsets[8] = new int[]{1, 2};
      this.rowOffsets[9] = new int[]{1, -2};
      this.rowOffsets[10] = new int[]{1, -1};
      this.rowOffsets[11] = new int[]{1, -1};
      this.rowOffsets[12] = new int[]{-1, -1};
      this.rowOffsets[13] = new int[]{1, 1};
      this.rowOffsets[14] = new int[]{-1, 1};
      this.rowOffsets[15] = new int[]{-1, 1};
      this.colOffsets[0] = new int[]{1, -2};
      this.colOffsets[1] = new int[]{1, -1};
      this.colOffsets[2] = new int[]{1, -1};
      this.colOffsets[3] = new int[]{1, 3};
      this.colOffsets[4] = new int[]{1, 2};
      this.colOffsets[5] = new int[]{1, 2};
      this.colOffsets[6] = new int[2];
      this.colOffsets[7] = new int[2];
      this.colOffsets[7][1] = -1;
      this.colOffsets[8] = new int[2];
      this.colOffsets[8][1] = 1;
      this.colOffsets[9] = new int[2];
      this.colOffsets[10] = new int[2];
      this.colOffsets[10][1] = -1;
      this.colOffsets[11] = new int[2];
      this.colOffsets[11][1] = 1;
      this.colOffsets[12] = new int[]{-1, 1};
      this.colOffsets[13] = new int[]{-1, 1};
      this.colOffsets[14] = new int[]{-1, -1};
      this.colOffsets[15] = new int[]{1, 1};

      for(int row = 0; row < 8; ++row) {
         this.cells[row] = new Gem[8];
      }

      this.swapState = new MenuItem(Text.labelSwap, 20);
      this.idleState2 = new MenuItem(Text.cancel, 21);
      screen.FilePack.open2(Text.dialLucky + Text.scaleSuffixes[CanvasAvatar.scale]);
      this.spriteSheet = FrameImage.load("st", uiScale * 11, uiScale * 11);
      screen.FilePack.instance = null;
      System.gc();
   }
}
