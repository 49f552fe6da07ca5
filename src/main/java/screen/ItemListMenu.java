/*
 * Shows a list of text items that slides up above the command bar, scrolls by drag or fling, and
 * runs the item the player taps. setItems() sizes the list from itemBitmap and the row height,
 * resets scrolling and sets CanvasAvatar.activeMenu. update() handles touches, and tick() animates
 * the slide, the fling and the spring. A chosen item runs its listener; if it has none, its code
 * and argument go to the current screen's onDrag(). scrollOffset is the target and displayScroll
 * the drawn offset.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import unnamed.GameUtil;
import unnamed.Text;

public final class ItemListMenu
  extends ScreenBase
{
  private static unnamed.MenuItem hoveredItem;
  private static Bitmap highlightBitmap;
  /**
   * Must be set before setItems(), which takes the list's size and its background from it.
   */
  public static Bitmap itemBitmap;
  private int selectedIndex = 0;
  private int scrollOffset = 0;
  private int itemHeight;
  private Vector items;
  private int displayScroll;
  private int springVelocity;
  private int springForce;
  private int maxScroll;
  private int bounceVelocity;
  private int itemCount;
  private int flingVelocity;
  private int viewHeight;
  private int dragStartScroll;
  private int dragStartY;
  private int closeCountdown;
  private long frameCounter;
  private long dragStartTime;
  private long pressTime;
  private boolean touchActive;
  private boolean touchDown;
  private int pendingIndex;
  private int listX;
  private int menuTargetY;
  private int bitmapWidth;
  private int bitmapHeight;
  private int menuY;
  
  public ItemListMenu()
  {
    leftButton = new unnamed.MenuItem(Text.leftCommand, 1);
  }
  
  /**
   * Closes the menu before running the item, so the item's action runs with no menu active.
   */
  private void activateItem()
  {
    CanvasAvatar.activeMenu = null;
    unnamed.MenuItem item = (unnamed.MenuItem)items.elementAt(selectedIndex);
    if (item.listener != null) {
      item.listener.execute();
    } else {
      CanvasAvatar.currentScreen.onDrag(item.code, item.argument);
    }
  }
  
  /**
   * Uses this.menuY, the list's current top, so the hit row follows the slide. Setting pressed
   * afterwards hides the highlight.
   */
  private void selectAtTouch()
  {
    int itemIndex = (scrollOffset + CanvasAvatar.pointerY - this.menuY) / itemHeight;
    if ((itemIndex >= 0) && (itemIndex < itemCount))
    {
      selectedIndex = itemIndex;
      activateItem();
    }
    pressed = true;
  }
  
  @Override
  public final void activate()
  {
    CanvasAvatar.activeMenu = null;
  }
  
  @Override
  public final void render(unnamed.Graphics ga)
  {
    if (itemCount != 0)
    {
      // Removes any translation so the list is placed in screen coordinates.
      ga.translate(-ga.getTranslateX(), -ga.getTranslateY());
      CanvasAvatar.resetGraphics(ga);
      unnamed.Graphics.drawImageAnchored(itemBitmap, listX, menuTargetY - 5 * unnamed.Stage.uiScale, 0);
      // The clip ends 10*uiScale above the bitmap's bottom.
      unnamed.Graphics.setClip(listX, menuTargetY, bitmapWidth, bitmapHeight - unnamed.Stage.uiScale * 10);
      ga.translate(listX + 3, this.menuY + 1);
      ga.translate(0, -displayScroll);
      // Centres lastStateC within each row; for example, itemHeight 30 and lastStateC 16 give 7.
      int pad = (itemHeight - lastStateC) / 2;
      for (int i = 0; i < itemCount; i++)
      {
        ga.setColor(0);
        if ((!pressed) && (i == selectedIndex)) {
          unnamed.Graphics.drawImageAnchored(highlightBitmap, 0, i * itemHeight, 0);
        }
        Font font = Font.instance;
        unnamed.MenuItem item = (unnamed.MenuItem)items.elementAt(i);
        String label = item.label;
        int x = 5;
        int y = pad + i * itemHeight;
        font.drawString(ga, label, x, y, 0);
      }
    }
    CanvasAvatar.resetGraphics(ga);
    if (CanvasAvatar.activePopup == null)
    {
      CanvasAvatar.painter.paintHud(ga);
      CanvasAvatar.painter.paintGroup(ga, leftButton, centerButton, rightButton);
    }
  }
  
  /**
   * An empty vector returns at once and leaves the menu unchanged.
   */
  public final void setItems(Vector menuItems, int startIndex)
  {
    if (menuItems.size() == 0) {
      return;
    }
    pressed = true;
    // The row height is read from BaseScreen.scrollOffset on every call.
    itemHeight = BaseScreen.scrollOffset;
    bounceVelocity = CanvasAvatar.screenHeight;
    pendingIndex = 0;
    items = menuItems;
    itemCount = items.size();
    bitmapHeight = itemBitmap.getHeight();
    bitmapWidth = itemBitmap.getWidth();
    // The list starts one row above the command bar, and tick() slides menuY up to menuTargetY.
    this.menuY = (CanvasAvatar.screenHeight - unnamed.ScrollMenu2.commandHeight - itemHeight);
    listX = 4;
    menuTargetY = (CanvasAvatar.screenHeight - unnamed.ScrollMenu2.commandHeight - 3 - bitmapHeight + 5 * unnamed.Stage.uiScale);
    selectedIndex = 0;
    // Five rows fit without scrolling: 8 items of 30 px give a limit of 90, while 3 items clamp to
    // 0.
    maxScroll = ((itemCount - 5) * itemHeight);
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    scrollOffset = (this.displayScroll = 0);
    hoveredItem = null;
    viewHeight = bitmapHeight;
    // The highlight is scaled once, to the first call's width and row height, and then reused.
    if (highlightBitmap == null) {
      highlightBitmap = Bitmap.createScaledBitmap(GameUtil.loadAssetBitmap("hd/on/selectedMenu.png"), bitmapWidth - 3, itemHeight, false);
    }
    CanvasAvatar.activeMenu = this;
  }
  
  @Override
  public final void update()
  {
    frameCounter += 1L;
    // A press inside the list box, padded by a few pixels, is consumed and starts tracking. Any
    // press sets touchDown so that its release can close the menu.
    if (CanvasAvatar.touchDown)
    {
      touchDown = true;
      if (CanvasAvatar.hitTest(listX - 2, this.menuY - 7, bitmapWidth + 4, bitmapHeight + 15))
      {
        menuOpen = true;
        CanvasAvatar.touchDown = false;
        dragStartScroll = displayScroll;
        pressTime = frameCounter;
        touchActive = true;
      }
    }
    if (touchActive)
    {
      // This is the total drag reported by CanvasAvatar, so scrollOffset is recomputed each time
      // from dragStartScroll, the drawn offset at press time.
      int deltaY = CanvasAvatar.dragDistanceY();
      long duration = frameCounter - pressTime;
      if (CanvasAvatar.pointerDragged)
      {
        // Pointer position and frame are sampled on every third CanvasAvatar frame, for measuring
        // fling speed at release.
        if (CanvasAvatar.frameCounter % 3 == 0)
        {
          dragStartY = CanvasAvatar.pointerY;
          dragStartTime = frameCounter;
        }
        flingVelocity = 0;
        if (Math.abs(deltaY) < 20 * unnamed.Stage.uiScale)
        {
          int itemIndex = (scrollOffset + CanvasAvatar.pointerY - (this.menuY + 1)) / itemHeight;
          if ((itemIndex >= 0) && (itemIndex < itemCount)) {
            selectedIndex = itemIndex;
          }
        }
        if (GameUtil.abs(deltaY) >= 20 * unnamed.Stage.uiScale)
        {
          pressed = true;
        }
        else if ((duration > 3L) && (duration < 8L))
        {
          pressed = false;
        }
        scrollOffset = (dragStartScroll + deltaY);
        // Past either end the whole drag counts only a third: from 0, a drag of -90 gives -30.
        if ((scrollOffset < 0) || (scrollOffset > maxScroll)) {
          scrollOffset = (dragStartScroll + deltaY / 3);
        }
        displayScroll = scrollOffset;
      }
      // A fling starts on the same terms as a flick: over 40 px within 10 frames of the last
      // sample, from inside the range. A quick tap schedules selection 5 counts later, and a
      // longer press selects at once if the highlight is showing.
      if ((CanvasAvatar.pointerReleased) && (CanvasAvatar.hitTest(listX - 2, this.menuY - 7, bitmapWidth + 4, bitmapHeight + 15)))
      {
        int elapsed = (int)(frameCounter - dragStartTime);
        int flingDistance = dragStartY - CanvasAvatar.pointerY;
        if ((GameUtil.abs(flingDistance) > 40) && (elapsed < 10) && (scrollOffset > 0) && (scrollOffset < maxScroll)) {
          flingVelocity = (10 * (flingDistance / elapsed));
        }
        dragStartTime = -1L;
        if (Math.abs(deltaY) < 20 * unnamed.Stage.uiScale) {
          if (duration <= 4L)
          {
            pressed = false;
            closeCountdown = 5;
          }
          else if (!pressed)
          {
            selectAtTouch();
          }
        }
        CanvasAvatar.pointerReleased = false;
      }
    }
    // If the press began outside the list box, its release closes the menu. Tracking ends here in
    // either case.
    if ((touchDown) && (CanvasAvatar.pointerReleased))
    {
      touchDown = false;
      if (!touchActive) {
        CanvasAvatar.activeMenu = null;
      }
      touchActive = false;
      CanvasAvatar.pointerReleased = false;
    }
    CanvasAvatar.painter.pickFarthest(leftButton, rightButton, centerButton);
    // closeCountdown is counted down by both update() and tick(), and each of them calls
    // selectAtTouch() when it reaches zero.
    if (closeCountdown > 0)
    {
      closeCountdown -= 1;
      if (closeCountdown == 0) {
        selectAtTouch();
      }
    }
  }
  
  @Override
  public final void tick()
  {
    int step = 1;
    if (closeCountdown > 0)
    {
      closeCountdown -= 1;
      if (closeCountdown == 0) {
        selectAtTouch();
      }
    }
    // Halves toward zero: 5 becomes 2, and 1 becomes 0. A value of -1 would stay -1, because 1>>1
    // is 0, so it is zeroed explicitly.
    if (bounceVelocity != 0) {
      bounceVelocity += (-bounceVelocity >> 1);
    }
    if (bounceVelocity == -1) {
      bounceVelocity = 0;
    }
    // In range, each tick moves by a tenth of the velocity and then cuts the velocity by a tenth.
    // Past an end the velocity is cut by a quarter and a twentieth of it is applied, with the
    // overshoot capped at half of viewHeight.
    if (flingVelocity != 0)
    {
      if ((displayScroll < 0) || (displayScroll > maxScroll))
      {
        flingVelocity -= flingVelocity / 4;
        displayScroll += flingVelocity / 20;
        if (Math.abs(flingVelocity / 10) <= 1) {
          flingVelocity = 0;
        }
      }
      if (displayScroll < 0)
      {
        if (displayScroll < -viewHeight / 2)
        {
          displayScroll = (-viewHeight / 2);
          scrollOffset = 0;
          flingVelocity = 0;
        }
      }
      else if (displayScroll > maxScroll)
      {
        if (displayScroll > maxScroll + viewHeight / 2)
        {
          displayScroll = (maxScroll + viewHeight / 2);
          scrollOffset = maxScroll;
          flingVelocity = 0;
        }
      }
      else {
        displayScroll += flingVelocity / 10;
      }
      scrollOffset = displayScroll;
      flingVelocity -= flingVelocity / 10;
      if (flingVelocity / 10 == 0) {
        flingVelocity = 0;
      }
    }
    else if (displayScroll < 0)
    {
      scrollOffset = 0;
    }
    else if (displayScroll > maxScroll)
    {
      scrollOffset = maxScroll;
    }
    // Eases the drawn offset toward the target offset.
    if (displayScroll != scrollOffset)
    {
      springForce = (scrollOffset - displayScroll << 2);
      springVelocity += springForce;
      displayScroll += (springVelocity >> 4);
      springVelocity &= 0xF;
    }
    // Slides up by a quarter of the gap, and by at least 1 px: a gap of 100 moves 25, while a gap
    // of 3 gives 0 and so moves 1.
    if (this.menuY > menuTargetY)
    {
      int delta = this.menuY - menuTargetY >> 2;
      if (delta > 0) {
        step = delta;
      }
      this.menuY -= step;
    }
    else {
      this.menuY = menuTargetY;
    }
  }
}
