/*
 * Lets the player pick an item from a column of icons. open() loads a background plus an
 * unselected and a selected bitmap for each item, named after the item's type, and splits the
 * background's height evenly into rows. update() turns a press inside the menu into a row choice
 * and activates it on release through fireSelected(). A release from a touch that was not consumed
 * there closes the menu instead.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;

import java.util.Vector;

import unnamed.GameUtil;
import unnamed.MenuItem;
import unnamed.Stage;
import unnamed.Text;

/**
 * Menu of icon images, one per item, drawn in rows of equal height. getInstance() returns the one
 * shared instance.
 */
public final class IconMenu
  extends ScreenBase
{
  private int selectedIndex = -1;
  private int frameCounter = 0;
  private int hideCountdown = 0;
  private Vector items;
  private int pressFrame;
  private boolean touchActive;
  private boolean pressed3;
  private Bitmap backgroundBitmap;
  private Bitmap[][] iconBitmaps;
  private int menuX;
  private int menuY;
  private int menuWidth;
  private int menuHeight;
  private int itemHeight;
  
  private static IconMenu instance;

  public static IconMenu getInstance()
  {
    if (instance == null)
      instance = new IconMenu();
    return instance;
  }
  
  /**
   * Closes the menu and drops both bitmap sets before activating the chosen item, so the next
   * open() reloads the background and recomputes the geometry. selectedIndex must be a valid row
   * here; it is reset to -1 afterwards.
   */
  private void fireSelected()
  {
    CanvasAvatar.activeMenu = null;
    iconBitmaps = null;
    backgroundBitmap = null;
    DebugLog.log("click: " + selectedIndex);
    ((MenuItem)items.elementAt(selectedIndex)).activate();
    selectedIndex = -1;
  }
  
  @Override
  public final void render(unnamed.Graphics ga)
  {
    CanvasAvatar.resetGraphics(ga);
    unnamed.Graphics.drawImageAnchored(backgroundBitmap, menuX, CanvasAvatar.menuTopOffset + 19 * Stage.uiScale, 0);
    ga.translate(menuX, menuY + CanvasAvatar.menuTopOffset);
    for (int i = 0; i < items.size(); i++)
    {
      MenuItem item = (MenuItem)items.elementAt(i);
      // Each icon is centred in its row; index 1 of the pair is the selected image.
      unnamed.Graphics.drawImageAnchored(iconBitmaps[i][(selectedIndex == i ? 1 : 0)], menuWidth / 2, itemHeight / 2 + itemHeight * i, 3);
    }
  }
  
  public final void open(Vector menuItems)
  {
    if (backgroundBitmap == null)
    {
      backgroundBitmap = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/backMenu.png");
      // Geometry comes from the background bitmap: it is centred on x 32*uiScale, and its lowest
      // 11*uiScale is left out of the rows.
      menuX = (32 * Stage.uiScale - backgroundBitmap.getWidth() / 2);
      menuY = (28 * Stage.uiScale);
      menuWidth = backgroundBitmap.getWidth();
      menuHeight = (backgroundBitmap.getHeight() - 11 * Stage.uiScale);
    }
    // Callers must pass at least one item, since the row height is divided by the count. Example:
    // menuHeight 200 with 4 items gives 50 px rows.
    itemHeight = (menuHeight / menuItems.size());
    iconBitmaps = new Bitmap[menuItems.size()][];
    for (int i = 0; i < menuItems.size(); i++)
    {
      MenuItem item = (MenuItem)menuItems.elementAt(i);
      iconBitmaps[i] = new Bitmap[2];
      iconBitmaps[i][0] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/" + item.type + "0.png");
      iconBitmaps[i][1] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/" + item.type + "1.png");
    }
    items = menuItems;
    selectedIndex = -1;
    frameCounter = 0;
    CanvasAvatar.activeMenu = this;
  }
  
  @Override
  public final void update()
  {
    frameCounter += 1;
    // Every press is consumed and sets touchActive; only a press inside the menu's box starts row
    // tracking.
    if (CanvasAvatar.touchDown)
    {
      touchActive = true;
      CanvasAvatar.touchDown = false;
      if (CanvasAvatar.hitTest(menuX, menuY + CanvasAvatar.menuTopOffset, menuWidth, menuHeight)) {
        pressed3 = true;
      }
      pressFrame = frameCounter;
    }
    if (pressed3)
    {
      if (CanvasAvatar.pointerDragged)
      {
        int itemIndex;
        // Holding within 10*uiScale on both axes for more than 3 frames selects the row under
        // the pointer. Dragging beyond that onto another row clears the selection.
        if ((GameUtil.abs(CanvasAvatar.dragDeltaX()) < 10 * Stage.uiScale) && (GameUtil.abs(CanvasAvatar.dragDistanceY()) < 10 * Stage.uiScale))
        {
          if (frameCounter - pressFrame > 3)
          {
            itemIndex = (CanvasAvatar.pointerY - (menuY + CanvasAvatar.menuTopOffset)) / itemHeight;
            if ((itemIndex >= 0) && (itemIndex < items.size())) {
              selectedIndex = itemIndex;
            }
          }
        }
        else if (selectedIndex != -1)
        {
          itemIndex = (CanvasAvatar.pointerY - (menuY + CanvasAvatar.menuTopOffset)) / itemHeight;
          if (itemIndex != selectedIndex) {
            selectedIndex = -1;
          }
        }
      }
      // On a release with little movement, the row under the pointer becomes the selection and is
      // activated; for example, 120 px below the top with 50 px rows picks row 2. Clearing
      // pointerReleased here keeps the close check below from firing.
      if (CanvasAvatar.pointerReleased)
      {
        pressed3 = false;
        if ((GameUtil.abs(CanvasAvatar.dragDeltaX()) < 10 * Stage.uiScale) && (GameUtil.abs(CanvasAvatar.dragDistanceY()) < 10 * Stage.uiScale))
        {
          int itemIndex = (CanvasAvatar.pointerY - (menuY + CanvasAvatar.menuTopOffset)) / itemHeight;
          if ((itemIndex >= 0) && (itemIndex < items.size())) {
            selectedIndex = itemIndex;
          }
        }
        if (selectedIndex != -1) {
          fireSelected();
        }
        CanvasAvatar.pointerReleased = false;
      }
    }
    // A release that was not consumed above, from a press outside the menu, closes it.
    if ((touchActive) && (CanvasAvatar.pointerReleased))
    {
      touchActive = false;
      CanvasAvatar.pointerReleased = false;
      CanvasAvatar.activeMenu = null;
    }
  }
  
  @Override
  public final void tick()
  {
    // When hideCountdown is above 0, the selection fires as it reaches 0.
    if (hideCountdown > 0)
    {
      hideCountdown -= 1;
      if (hideCountdown == 0) {
        fireSelected();
      }
    }
  }
}
