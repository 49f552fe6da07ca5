/*
 * Shows a popup that lists icons with text labels, scrolls vertically and closes from a corner
 * button. The constructor sizes the panel from the widest label and computes the scroll limit.
 * `update` turns touch, drag, flick and key input into a target offset (`scrollOffset`), and eases
 * the drawn position (`scrollPos`) toward it. `render` draws the rows shifted by `scrollPos`
 * inside a clip. While dragging, or while flick momentum lasts, `scrollPos` may pass either end,
 * up to half a panel. Once momentum stops, the target is pulled back within 0..`maxScroll`.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.AbstractScreen;
import screen.Font;
import screen.SpriteTable;

public final class ScrollMenu3 extends AbstractScreen {
   private int scrollVelocity;
   private int frameCounter;
   private int dragStartFrame;
   private int dragStartY;
   private int scrollOffset;
   private int scrollPos;
   private int scrollSpeedFrac;
   private int scrollDelta;
   private int scrollBase = 0;
   private boolean dragging = false;
   private boolean touched = false;
   private byte hoverState = 0;
   private short[] iconIds;
   private String[] labels;
   private int panelHeight;
   private int panelWidth;
   private int rowHeight;
   private int maxScroll;

   public ScrollMenu3(UpdatePacketHandler handler, short[] iconIds, String[] labels) {
      this.iconIds = iconIds;
      this.labels = labels;
      this.panelHeight = uiScale * 140;
      this.panelWidth = 0;

      // The width is compared against a value that already includes the extra 10u padding. Example
      // at uiScale 1: labels of width 50 and 55 give 90, so the panel becomes 100; then 95 is not
      // over 100, so the panel stays 100.
      for(int i = 0; i < labels.length; ++i) {
         int width = Font.instance.measure(labels[i]) + uiScale * 40;
         if (width > this.panelWidth) {
            this.panelWidth = width + uiScale * 10;
         }
      }

      this.rowHeight = textHeight + uiScale * 5;
      // Example: uiScale 1 and textHeight 15 give rows 20 high, so 10 rows scroll by 200 − 130 =
      // 70. A list that fits gives 0.
      this.maxScroll = iconIds.length * this.rowHeight - (this.panelHeight - uiScale * 10);
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

   }

   @Override
   public final void render(Graphics graphics) {
      CanvasAvatar.resetGraphics(graphics);
      GameCallbacks callbacks = CanvasAvatar.painter;
      int frameX = (CanvasAvatar.screenWidth - (this.panelWidth + uiScale * 10)) / 2;
      int frameY = (CanvasAvatar.screenHeight - (this.panelHeight + uiScale * 10)) / 2;
      int frameWidth = this.panelWidth + uiScale * 20;
      int frameHeight = this.panelHeight + uiScale * 20;
      // `hoverState` is 5 while the close button is held, so the tile frame is drawn with
      // highlight 1; otherwise the highlight is 0.
      int highlight = this.hoverState / 3;
      callbacks.paintTiles(graphics, frameX, frameY, frameWidth, frameHeight, highlight, false);
      graphics.translate((CanvasAvatar.screenWidth - this.panelWidth) / 2, (CanvasAvatar.screenHeight - this.panelHeight) / 2);
      // The clip hides rows that are scrolled above or below the panel's inner area.
      Graphics.setClip(0, uiScale * 7, this.panelWidth, this.panelHeight - uiScale * 10);
      // This shift must come after the clip so that the clip stays fixed while the rows move.
      graphics.translate(0, -this.scrollPos);

      for(int row = 0; row < this.iconIds.length; ++row) {
         SpriteTable.drawSprite(graphics, this.iconIds[row], uiScale * 15, uiScale * 15 + this.rowHeight * row, 3);
         Font.instance.drawString(graphics, this.labels[row], uiScale * 30, uiScale * 15 + this.rowHeight * row - textHeight / 2, 0);
      }

      super.render(graphics);
   }

   @Override
   public final void update() {
      ++this.frameCounter;
      // close button at the top-right corner of the panel
      if (CanvasAvatar.touchDown && CanvasAvatar.hitTest((CanvasAvatar.screenWidth - this.panelWidth) / 2 + this.panelWidth - uiScale * 8,
            (CanvasAvatar.screenHeight - this.panelHeight) / 2 - uiScale * 24, uiScale * 40, uiScale * 40)) {
         CanvasAvatar.touchDown = false;
         this.hoverState = 5;
         this.touched = true;
      }

      if (this.touched) {
         // Dragging off the button cancels the close, so releasing elsewhere keeps the popup open.
         if (this.hoverState == 5 && CanvasAvatar.pointerDragged && !CanvasAvatar.hitTest((CanvasAvatar.screenWidth - this.panelWidth) / 2 + this.panelWidth - uiScale * 8,
               (CanvasAvatar.screenHeight - this.panelHeight) / 2 - uiScale * 24, uiScale * 40, uiScale * 40)) {
            this.hoverState = 0;
         }

         // Any release ends the button gesture, but the popup closes only if the press is still on
         // the button.
         if (CanvasAvatar.pointerReleased) {
            if (this.hoverState == 5) {
               this.hoverState = 0;
               CanvasAvatar.popup = null;
            }

            CanvasAvatar.pointerReleased = false;
            this.touched = false;
         }
      }

      // The first touch inside the panel fixes `scrollBase`, so later drag distances are measured
      // from where the scroll was at that moment.
      if (CanvasAvatar.touchDown && CanvasAvatar.hitTest((CanvasAvatar.screenWidth - this.panelWidth) / 2, (CanvasAvatar.screenHeight - this.panelHeight) / 2, this.panelWidth, this.panelHeight)) {
         CanvasAvatar.touchDown = false;
         if (!this.dragging) {
            this.scrollBase = this.scrollPos;
            this.dragging = true;
            this.scrollVelocity = 0;
         }
      }

      if (this.dragging) {
         int dragY = CanvasAvatar.dragDistanceY();
         if (CanvasAvatar.pointerDragged) {
            // Every third global frame, the pointer position and frame are sampled as the start of
            // the flick measurement.
            if (CanvasAvatar.frameCounter % 3 == 0) {
               this.dragStartY = CanvasAvatar.pointerY;
               this.dragStartFrame = this.frameCounter;
            }

            this.scrollOffset = this.scrollBase + dragY;
            this.scrollVelocity = 0;
            // dragging past either end moves at half speed
            if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
               this.scrollOffset = this.scrollBase + dragY / 2;
            }

            this.scrollPos = this.scrollOffset;
         }

         if (CanvasAvatar.pointerReleased) {
            this.dragging = false;
            int frames = this.frameCounter - this.dragStartFrame;
            int distance = this.dragStartY - CanvasAvatar.pointerY;
            // a quick flick keeps scrolling
            if (GameUtil.abs(distance) > 40 && frames < 10 && this.scrollOffset > 0 && this.scrollOffset < this.maxScroll) {
               this.scrollVelocity = distance / frames * 10;
            }

            this.dragStartFrame = -1;
            // For a tap or tiny drag (under 10 px), the target stays where the finger left it.
            if (Math.abs(dragY) < 10) {
               this.scrollOffset = dragY + this.scrollBase;
            }
         }
      }

      boolean keyScrolled = false;
      if (CanvasAvatar.keysHeld[2]) {
         // Keys 2 and 8 move by one text line and are clamped to the range, with no overscroll.
         this.scrollOffset -= textHeight;
         keyScrolled = true;
      } else if (CanvasAvatar.keysHeld[8]) {
         this.scrollOffset += textHeight;
         keyScrolled = true;
      }

      if (keyScrolled) {
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }

         if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
         }
      }

      if (this.scrollVelocity != 0) {
         // Past either end, momentum is cut by a quarter each frame and moves only a twentieth of
         // the velocity, so the list slows quickly in the overscroll area.
         if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
            this.scrollVelocity -= this.scrollVelocity / 4;
            this.scrollPos += this.scrollVelocity / 20;
            if (Math.abs(this.scrollVelocity / 10) <= 1) {
               this.scrollVelocity = 0;
            }
         }

         if (this.scrollPos < 0) {
            // Overscroll is capped at half the panel height, and the target snaps back to the
            // nearest end.
            if (this.scrollPos < -this.panelHeight / 2) {
               this.scrollPos = -this.panelHeight / 2;
               this.scrollOffset = 0;
               this.scrollVelocity = 0;
            }
         } else if (this.scrollPos > this.maxScroll) {
            if (this.scrollPos > this.maxScroll + this.panelHeight / 2) {
               this.scrollPos = this.maxScroll + this.panelHeight / 2;
               this.scrollOffset = this.maxScroll;
               this.scrollVelocity = 0;
            }
         } else {
            this.scrollPos += this.scrollVelocity / 10;
         }

         this.scrollOffset = this.scrollPos;
         // Velocity decays by 10% per frame. Example: 200 moves the list 20, then 180 moves it 18,
         // and so on, until velocity / 10 reaches 0 and motion stops.
         this.scrollVelocity -= this.scrollVelocity / 10;
         if (this.scrollVelocity / 10 == 0) {
            this.scrollVelocity = 0;
         }
      } else if (this.scrollPos < 0) {
         this.scrollOffset = 0;
      } else if (this.scrollPos > this.maxScroll) {
         this.scrollOffset = this.maxScroll;
      }

      // ease the visible position toward the target offset
      if (this.scrollPos != this.scrollOffset) {
         // Fixed point with 4 fractional bits: four times the gap, shifted right by 4, moves the
         // list about a quarter of the gap each frame. The low 4 bits carry the remainder into the
         // next frame. Example: a gap of 40 gives 160, so the list moves 10.
         this.scrollDelta = this.scrollOffset - this.scrollPos << 2;
         this.scrollSpeedFrac += this.scrollDelta;
         this.scrollPos += this.scrollSpeedFrac >> 4;
         this.scrollSpeedFrac &= 15;
      }

      super.update();
   }
}
