/*
 * Draws and advances one racing sprite on a horizontal track. A server-supplied list of steps
 * drives it: each step adds `stepValues[i]` to `posX` once per tick for `stepDurations[i]` ticks.
 * `update` moves the sprite, chooses its animation state (0 idle, 1 moving, 2 stopped on a zero
 * step) and starts short boost, hit or flash effects when a new step begins. `paint` reads that
 * state and the effect timers to draw the matching frame and overlays. After the last step, the
 * sprite claims the next place from `GameState.finishOrder`.
 */
package unnamed;

import android.graphics.Bitmap;
import screen.Board;
import screen.ChatState;
import screen.Font;
import screen.GameState;
import screen.SpriteTable;

public final class MovingSprite extends CharacterMover {
   public short startX;
   public short startY;
   public byte groupId;
   public int label2;
   /**
    * 10 marks "no finishing place yet"; it is replaced once with the shared finish counter.
    */
   private byte turnCounter = 10;
   public byte stepIndex;
   /**
    * These counts are decremented in place while the sprite runs, so each array is used up and
    * cannot be replayed.
    */
   public short[] stepDurations;
   public short[] stepValues;
   /**
    * The boost and hit timers hold -1 when idle, and count down from 20 once started.
    */
   private byte boostTimer = -1;
   private byte hitTimer = -1;
   private byte animIndex;
   /**
    * The flash phase runs 0–8 while the flash is showing, and 9 means idle. Starting at 6 plays
    * only the last third of the flash when the sprite first appears.
    */
   private byte flashPhase = 6;
   private int blinkTimer = 0;

   public MovingSprite(UpdatePacketHandler handler) {
   }

   @Override
   public final void paint(Graphics graphics) {
      // The sprite sheet is chosen by `startX`. If the frame has no current image (-1), nothing at
      // all is drawn.
      ImageFrame frame = SpriteTable.getImageFrame(this.startX);
      if (frame.currentFrame != -1) {
         // The sheet stacks 5 equal animation rows vertically. The row comes from
         // `frameTable[state][frameCount]`, where `frameCount` cycles 0–11 in `update`.
         int frameHeight = frame.height / 5;
         Bitmap image = frame.image;
         int sourceY = GameState.frameTable[this.state][this.frameCount] * frameHeight;
         short frameWidth = frame.width;
         int x = this.posX * Stage.uiScale;
         int y = this.posY * Stage.uiScale;
         int anchor = Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_BOTTOM;
         Graphics.drawImageRegion(image, 0, sourceY, frameWidth, frameHeight, 0, x, y, anchor);
         // The label is drawn to the left of the sprite only when labels are on and the value is
         // positive.
         if (GameState.getInstance().showLabels && this.label2 > 0) {
            Font.valueFont.drawString(graphics, this.label2 + "", this.posX * Stage.uiScale - frame.width / 2 - 10 * Stage.uiScale, this.posY * Stage.uiScale - Stage.textHeight / 2, 1);
         }

         if (this.boostTimer >= 0) {
            Graphics.drawImageAnchored(GameState.boostImage, this.posX * Stage.uiScale + frame.width / 2, this.posY * Stage.uiScale - frameHeight, Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_BOTTOM);
         }

         if (this.flashPhase < 9) {
            // `flashPhase / 3` maps phases 0–8 onto the three flash images 0, 1 and 2.
            Graphics.drawImageAnchored(GameState.flashFrames[this.flashPhase / 3], this.posX * Stage.uiScale, this.posY * Stage.uiScale, 3);
         }

         if (this.hitTimer >= 0) {
            Graphics.drawImageAnchored(GameState.hitImage, this.posX * Stage.uiScale + frame.width / 2, this.posY * Stage.uiScale - frameHeight, Graphics.ANCHOR_HCENTER | Graphics.ANCHOR_BOTTOM);
            // `animIndex` cycles 0–9, so `animIndex / 2` steps through hit frames 0–4, each shown
            // for two ticks.
            Graphics.drawImageAnchored(GameState.hitFrames[this.animIndex / 2], this.posX * Stage.uiScale - frame.width / 2, this.posY * Stage.uiScale, 3);
         }

         // marker above the sprite the camera follows
         if (this.id == MapCamera.getInstance().followTarget.id) {
            // `blinkTimer / 2` (0–2) raises the marker a little each tick, which makes it bob.
            Graphics.drawImageAnchored(ChatState.markerImage, this.posX * Stage.uiScale, this.posY * Stage.uiScale - frameHeight - this.blinkTimer / 2 - 10 * Stage.uiScale, 3);
         }
      }

   }

   @Override
   public final void update() {
      ++this.animIndex;
      if (this.animIndex >= 10) {
         this.animIndex = 0;
      }

      if (this.flashPhase < 9) {
         ++this.flashPhase;
      }

      ++this.blinkTimer;
      if (this.blinkTimer >= 6) {
         this.blinkTimer = 0;
      }

      ++this.frameCount;
      if (this.frameCount == 12) {
         this.frameCount = 0;
      }

      // Movement and effect timers stop once the sprite is past the right edge of the map. The
      // visual counters above keep cycling.
      if (this.posX < (Board.mapWidth + 1) * Board.tileSize) {
         // While paused (`pauseTicks > 0`), or with no steps, the else branch runs instead: state
         // becomes idle and the sprite does not move.
         if (this.stepDurations != null && this.stepIndex < this.stepDurations.length && GameState.getInstance().pauseTicks <= 0) {
            this.posX += this.stepValues[this.stepIndex];
            if (this.stepValues[this.stepIndex] == 0) {
               this.state = 2;
            } else {
               this.state = 1;
            }

            --this.stepDurations[this.stepIndex];
            // Example with values {3,0} and durations {4,2}: four ticks add 3 each (+12). On the
            // fourth tick `stepIndex` becomes 1, and value 0 starts a flash if the previous one
            // has finished.
            if (this.stepDurations[this.stepIndex] <= 0) {
               ++this.stepIndex;
               if (this.stepIndex < this.stepValues.length) {
                  // Only one effect can start per step change. A 0 step starts a flash, 2 starts a
                  // boost and 5 starts a hit, each only when that effect is idle.
                  if (this.flashPhase == 9 && this.stepValues[this.stepIndex] == 0) {
                     this.flashPhase = 0;
                  } else if (this.boostTimer == -1 && this.stepValues[this.stepIndex] == 2) {
                     this.boostTimer = 20;
                  } else if (this.hitTimer == -1 && this.stepValues[this.stepIndex] == 5) {
                     this.hitTimer = 20;
                  }
               }
            }
         } else {
            this.state = 0;
            if (this.stepValues != null && GameState.getInstance().pauseTicks <= 0) {
               // When all steps are done, the sprite keeps moving at its last step's speed.
               this.posX += this.stepValues[this.stepValues.length - 1];
            }

            // take the next finishing place once all steps are done
            if (this.turnCounter == 10 && this.stepDurations != null && this.stepIndex >= this.stepDurations.length) {
               this.turnCounter = GameState.getInstance().finishOrder++;
            }
         }

         if (this.boostTimer >= 0) {
            --this.boostTimer;
         }

         if (this.hitTimer >= 0) {
            --this.hitTimer;
         }
      }

   }
}
