/*
 * Shows a centred menu of text rows that scrolls by drag or fling and activates the row the player
 * taps. open() places the menu using the current screen size, resets the scroll and hides the
 * highlight before setting CanvasAvatar.activeMenu. update() handles touches and decides on
 * release whether to activate a row, keep the menu open or close it. tick() runs delayed
 * activation, flings and the spring that moves displayOffset, the drawn offset, toward
 * scrollOffset, the target.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import unnamed.GameUtil;
import unnamed.MenuItem;
import unnamed.Stage;

public final class ScrollMenu
  extends ScreenBase
{
  private static ScrollMenu instance;
  private int springVelocity;
  private int springForce;
  private int maxScroll;
  private int selectedIndex;
  private boolean selectionHidden;
  private int closeDelay;
  private boolean dragging;
  private boolean flingAllowed;
  private int dragStartY;
  private int pressY;
  private long dragStartTime;
  private long frameCounter;
  private long releaseTime;
  private int flingVelocity;
  private int menuX;
  private int menuY;
  private Vector items;
  private int scrollOffset;
  private int displayOffset;
  private boolean touchDown = false;
  private int dragStartScroll = 0;
  /**
   * These sizes scale with uiScale and are fixed when the one instance is built. At
   * uiScale 1 the view is 185 high and a row is 35.
   */
  private int menuHeight = 200 * uiScale;
  private int viewHeight = menuHeight - 15 * uiScale;
  private int itemHeight = 35 * uiScale;
  private int menuWidth = 175 * uiScale;
  
  public static ScrollMenu getInstance()
  {
    if (instance == null)
    {
      instance = new ScrollMenu();
      return instance;
    }
    return instance;
  }
  
  /**
   * Closes the menu, then activates the selected row if selectedIndex is below the item count.
   */
  private void activateSelected()
  {
    selectionHidden = false;
    CanvasAvatar.activeMenu = null;
    if (selectedIndex < items.size()) {
      ((MenuItem)items.elementAt(selectedIndex)).activate();
    }
  }
  
  @Override
  public final void render(unnamed.Graphics ga)
  {
    CanvasAvatar.resetGraphics(ga);
    CanvasAvatar.painter.paintTiles(ga, menuX, menuY, menuWidth, menuHeight, -1, false);
    // Shifts past the 5*uiScale top padding and clips to viewHeight. Rows are then drawn at
    // itemHeight*i, moved up by displayOffset.
    ga.translate(menuX, menuY + 5 * uiScale);
    unnamed.Graphics.setClip(0, 0, menuWidth, viewHeight);
    ga.translate(0, -displayOffset);
    for (int i = 0; i < items.size(); i++)
    {
      if ((i == selectedIndex) && (!selectionHidden))
      {
        ga.setColor(-1);
        ga.fillRect(10 * uiScale, itemHeight * i, menuWidth - 20 * uiScale, itemHeight);
      }
      MenuItem item = (MenuItem)items.elementAt(i);
      // Each label is centred horizontally and vertically in its row.
      Font.boldFont.drawString(ga, item.label, menuWidth / 2, itemHeight / 2 + itemHeight * i - Font.boldFont.lineHeight() / 2, 2);
    }
  }
  
  public final void open(Vector menuItems)
  {
    menuX = ((CanvasAvatar.screenWidth - menuWidth) / 2);
    menuY = ((CanvasAvatar.screenHeight - menuHeight) / 2);
    items = menuItems;
    // Example at uiScale 1: 8 rows give 8*35-185 = 95. Five rows give -10, which is clamped
    // to 0, so there is no scrolling.
    maxScroll = (menuItems.size() * itemHeight - viewHeight);
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    displayOffset = (this.scrollOffset = 0);
    selectionHidden = true;
    CanvasAvatar.activeMenu = this;
  }
  
  @Override
  public final void update()
  {
    boolean keepMenu = true;
    frameCounter += 1L;
    // Every press is consumed. Only a press inside the menu starts a drag, and it records whether
    // a fling was running so that this press cannot show the highlight.
    if (CanvasAvatar.touchDown)
    {
      touchDown = true;
      CanvasAvatar.touchDown = false;
      if (CanvasAvatar.hitTest(menuX, menuY, menuWidth, menuHeight))
      {
        dragging = true;
        dragStartY = CanvasAvatar.pressY;
        flingAllowed = false;
        if (flingVelocity != 0) {
          flingAllowed = true;
        }
        dragStartScroll = scrollOffset;
        dragStartTime = frameCounter;
        dragging = true;
      }
    }
    if (dragging)
    {
      // This is movement since the previous frame, because dragStartY is moved to the pointer
      // every frame.
      int deltaY = dragStartY - CanvasAvatar.pointerY;
      dragStartY = CanvasAvatar.pointerY;
      long duration = frameCounter - dragStartTime;
      if (CanvasAvatar.pointerDragged)
      {
        // The last dragged position and frame are kept to measure fling speed at release.
        pressY = CanvasAvatar.pointerY;
        releaseTime = frameCounter;
        flingVelocity = 0;
        if (Math.abs(deltaY) < 10 * Stage.uiScale)
        {
          // Row under the pointer, measured from menuY + 10. At uiScale 1 with scrollOffset 0, a
          // pointer 80 px below that point is row 80/35 = 2.
          int itemIndex = (scrollOffset + CanvasAvatar.pointerY - (menuY + 10)) / itemHeight;
          if ((itemIndex >= 0) && (itemIndex < items.size())) {
            selectedIndex = itemIndex;
          }
        }
        // Total travel of at least 10*uiScale counts as scrolling and hides the highlight. A
        // hold of 4 to 7 frames shows it.
        if (GameUtil.abs(CanvasAvatar.dragDistanceY()) >= 10 * Stage.uiScale)
        {
          selectionHidden = true;
        }
        else if ((duration > 3L) && (duration < 8L))
        {
          int itemIndex = (scrollOffset + CanvasAvatar.pointerY - (menuY + 10)) / itemHeight;
          if ((itemIndex >= 0) && (itemIndex < items.size()) && (!flingAllowed)) {
            selectionHidden = false;
          }
        }
        if ((scrollOffset < 0) || (scrollOffset > maxScroll)) {
          scrollOffset = (dragStartScroll + deltaY / 2);
        } else {
          scrollOffset = (dragStartScroll + deltaY);
        }
        // The scroll follows the finger; past either end it builds up half of each frame's
        // movement, so a 20 px finger move scrolls 10.
        dragStartScroll = scrollOffset;
        displayOffset = scrollOffset;
      }
      // Any release ends the drag, wherever the pointer is. A fling needs more than 40 px since
      // the last dragged frame, within 10 frames and from inside the range; 60 px over 2 frames
      // gives 10*30 = 300.
      if (CanvasAvatar.pointerReleased)
      {
        dragging = false;
        CanvasAvatar.touchDown = false;
        flingAllowed = false;
        int elapsed = (int)(frameCounter - releaseTime);
        int flingDistance = pressY - CanvasAvatar.pointerY;
        if ((GameUtil.abs(flingDistance) > 40) && (elapsed < 10) && (scrollOffset > 0) && (scrollOffset < maxScroll)) {
          flingVelocity = (10 * (flingDistance / elapsed));
        }
        // movedFar decides whether a release that activates nothing keeps the menu open. A scroll
        // of more than 10*uiScale keeps it; a plain release with the highlight hidden closes it.
        boolean movedFar = GameUtil.abs(CanvasAvatar.dragDistanceY()) > 10 * Stage.uiScale;
        releaseTime = -1L;
        if (Math.abs(deltaY) < 10 * Stage.uiScale) {
          if (duration <= 4L)
          {
            selectionHidden = false;
            closeDelay = 5;
          }
          else if (!selectionHidden)
          {
            activateSelected();
          }
          else
          {
            keepMenu = movedFar;
          }
        }
        else
        {
          keepMenu = movedFar;
        }
        dragging = false;
        touchDown = false;
        CanvasAvatar.pointerReleased = false;
        // Returning skips the close check below; this release has already been cleared.
        if (!keepMenu) {
          CanvasAvatar.activeMenu = null;
          return;
        }
      }
    }
    // A press outside the menu closes it on release.
    if ((touchDown) && (CanvasAvatar.pointerReleased))
    {
      touchDown = false;
      CanvasAvatar.pointerReleased = false;
      CanvasAvatar.activeMenu = null;
    }
  }
  
  @Override
  public final void tick()
  {
    if (closeDelay > 0)
    {
      closeDelay -= 1;
      if (closeDelay == 0) {
        activateSelected();
      }
    }
    // At uiScale 1 the overshoot is capped at -100 at the top, half of menuHeight, and at
    // maxScroll+92 at the bottom, half of viewHeight. Inside the range the offset moves a tenth of
    // the velocity each tick.
    if (flingVelocity != 0)
    {
      if ((displayOffset < 0) || (displayOffset > maxScroll))
      {
        flingVelocity -= flingVelocity / 4;
        displayOffset += flingVelocity / 20;
        if (Math.abs(flingVelocity / 10) <= 1) {
          flingVelocity = 0;
        }
      }
      if (displayOffset < 0)
      {
        if (displayOffset < -menuHeight / 2)
        {
          displayOffset = (-menuHeight / 2);
          scrollOffset = 0;
          flingVelocity = 0;
        }
      }
      else if (displayOffset > maxScroll)
      {
        if (displayOffset > maxScroll + viewHeight / 2)
        {
          displayOffset = (maxScroll + viewHeight / 2);
          scrollOffset = maxScroll;
          flingVelocity = 0;
        }
      }
      else {
        displayOffset += flingVelocity / 10;
      }
      scrollOffset = displayOffset;
      flingVelocity -= flingVelocity / 10;
      if (flingVelocity / 10 == 0) {
        flingVelocity = 0;
      }
    }
    else if (!dragging)
    {
      if (displayOffset < 0) {
        scrollOffset = 0;
      } else if (displayOffset > maxScroll) {
        scrollOffset = maxScroll;
      }
    }
    // Eases the drawn offset toward the target offset.
    if (displayOffset != scrollOffset)
    {
      // Each tick closes about a quarter of the gap, and the 0xF mask carries the sixteenths lost
      // in the shift into the next tick.
      springForce = (scrollOffset - displayOffset << 2);
      springVelocity += springForce;
      displayOffset += (springVelocity >> 4);
      springVelocity &= 0xF;
    }
  }
}
