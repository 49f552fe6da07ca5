/*
 * Shows a dialog popup with an icon, wrapped body text, a title and a character drawn beside a
 * scrollable list of choice rows. open() stores the rows and their per-row flags, computes the
 * scroll limit and sets CanvasAvatar.activeMenu to this popup. update() counts its calls as frames
 * and reads the shared CanvasAvatar touch flags, clearing the ones it handles, to select, scroll
 * and activate rows. tick() runs delayed taps and flings, pulls overscroll back and eases the
 * drawn offset. scrollOffset is the target position and displayOffset the one render() draws, so
 * touch code writes the first and tick() moves the second toward it.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import unnamed.Character;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.MenuItem;
import unnamed.Stage;
import unnamed.Text;

public final class ChatPopup
  extends ScreenBase
{
  private static ChatPopup instance;
  private Vector rows = new Vector();
  private int selectedRow;
  private int scrollBase = 0;
  private String[] lines;
  private String title;
  private int npcId;
  private int lastTouchY;
  private boolean canFling;
  private int dragStartY;
  private long pressTime;
  private long frameCounter;
  private long moveTime;
  /**
   * Fling speed set on release. In range, tick() moves displayOffset by a tenth of it and then
   * cuts it by a tenth; 0 means no fling is running.
   */
  private int flingVelocity;
  /**
   * Target scroll in pixels. 0 to maxScroll is the resting range; drags and flings can push it
   * beyond either end until tick() pulls it back.
   */
  private int scrollOffset;
  /**
   * Offset actually drawn. It is set straight to scrollOffset while dragging and otherwise follows
   * it through the spring in tick().
   */
  private int displayOffset;
  private int springVelocity;
  private int springForce;
  private int maxScroll;
  private Bitmap backgroundBitmap;
  private Bitmap iconBitmap;
  private boolean dragging;
  /**
   * Ticks left before a quick tap activates the selected row; 0 means no tap is pending.
   */
  private int clickCountdown;
  /**
   * Per-row flags indexed like rows; they choose how activateRow() dismisses the popup.
   */
  private boolean[] lineEnabled;
  private int viewHeight = 100 * uiScale;
  private int rowHeight = 30 * uiScale;
  private int popupWidth = 250 * uiScale;
  private int popupHeight = 187* uiScale;
  /**
   * Centred on screenWidth horizontally and canvasHeight vertically. At uiScale 1 the list
   * sits at x 250-160-13 = 77 inside the popup.
   */
  private int popupX = (CanvasAvatar.screenWidth - popupWidth) / 2;
  private int popupY = (CanvasAvatar.screenHeight - popupHeight) / 2;
  private int listY = 75 * uiScale;
  private int listWidth = 160 * uiScale;
  private int listX = popupWidth - listWidth - 13 * uiScale;
  
  static
  {
    // Created for its side effects only; the instance is not kept.
    new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/race/popup/tile0.png"), 20 * uiScale, 20 * uiScale);
  }
  
  /**
   * Lazily creates the shared instance on the first call and returns it on every later call.
   */
  public static ChatPopup getInstance()
  {
    if (instance == null)
    {
      instance = new ChatPopup();
      return instance;
    }
    return instance;
  }
  
  /**
   * A row whose lineEnabled flag is false just clears activeMenu; any other row goes through
   * CanvasAvatar.closeMenu(). Either way the row is then activated. selectedRow must be a valid
   * index into both rows and lineEnabled.
   */
  private void activateRow()
  {
    if (!lineEnabled[selectedRow]) {
      CanvasAvatar.activeMenu = null;
    } else {
      CanvasAvatar.closeMenu();
    }
    ((MenuItem)rows.elementAt(selectedRow)).activate();
  }
  
  @Override
  public final void render(unnamed.Graphics ga)
  {
    CanvasAvatar.resetGraphics(ga);
    CanvasAvatar.painter.paintTiles(ga, popupX, popupY, popupWidth, popupHeight, -1, false);
    // From here on, drawing is relative to the popup's top-left corner.
    ga.translate(popupX, popupY);
    unnamed.Graphics.drawImageAnchored(iconBitmap, 12 * uiScale, 12 * uiScale, 0);
    // Centres the block of text on y1. Example at uiScale 1: 3 lines with lineHeight 16 start
    // at 37-24 = 13, then step by lastStateA.
    for (int i = 0; i < lines.length; i++)
    {
      Font font = Font.instance;
      String str = lines[i];
      int x1 = 20 * uiScale;
      int y1 = 12 * uiScale + 25 * uiScale;
      int count = lines.length;
      int x2 = 0;
      int y2 = Font.instance.lineHeight();
      int y3 = y1 - count * y2 / 2;
      font.drawString(ga, str, x1, y3 + lastStateA * i, x2);
    }
    // The title and the character found by npcId are centred on half of listX, the strip left of
    // the list. The title sits lastStateC plus 20*uiScale above the list's vertical middle.
    Character shopkeeper = Board.findActorById(npcId);
    Font.boldFont.drawString(ga, title, listX / 2, listY + viewHeight / 2 - lastStateC - 20 * uiScale, 2);
    shopkeeper.renderExtra(ga, listX / 2, listY + viewHeight / 2 + shopkeeper.drawOffsetY, false);
    // The origin moves to the list. The clip limits rows to viewHeight, and shifting up by
    // displayOffset scrolls them.
    ga.translate(listX, listY);
    unnamed.Graphics.drawImageAnchored(backgroundBitmap, 0, 0, 0);
    unnamed.Graphics.setClip(0, 0, popupWidth, viewHeight);
    ga.translate(0, -displayOffset);
    for (int i = 0; i < rows.size(); i++)
    {
      MenuItem item = (MenuItem)rows.elementAt(i);
      // The highlight is hidden while pressed is set, which update() does once a drag covers
      // 10*uiScale.
      if ((i == selectedRow) && (!pressed))
      {
        ga.setColor(-1);
        ga.fillRect(4 * uiScale, 10 * uiScale + rowHeight * i, listWidth - 6 * uiScale, rowHeight);
      }
      Font.boldFont.drawString(ga, item.label, 10 * uiScale, 10 * uiScale + rowHeight * i + rowHeight / 2 - lastStateC / 2, 0);
    }
    super.render(ga);
  }
  
  /**
   * The two bitmaps load on the first call only and are kept for later opens. rows and rowMask
   * should have matching lengths, since activateRow() indexes both with selectedRow.
   */
  public final void open(Vector menuItems, int speakerId, String headerText, String bodyText, boolean[] rowMask)
  {
    if (backgroundBitmap == null)
    {
      backgroundBitmap = GameUtil.loadAssetBitmap(Text.getBasePath() + "/effect/backMenuNPC.png");
      iconBitmap = GameUtil.loadAssetBitmap(Text.getBasePath() + "/effect/popupChat.png");
    }
    rows = menuItems;
    lineEnabled = rowMask;
    npcId = speakerId;
    // Leaves 20*uiScale of the view unfilled at the bottom. At uiScale 1, 5 rows give
    // 150-80 = 70 and 2 rows clamp to 0.
    maxScroll = (menuItems.size() * rowHeight - (viewHeight - 20 * uiScale));
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    title = headerText;
    // Text wraps 70*uiScale narrower than the popup, leaving room for the icon.
    lines = Font.instance.wrapText(bodyText, popupWidth - 70 * uiScale);
    CanvasAvatar.activeMenu = this;
  }
  
  @Override
  public final void update()
  {
    frameCounter += 1L;
    // A press counts only if it lands inside the list; clearing touchDown keeps other handlers
    // from seeing it. A press made while a fling is running sets canFling, which stops this touch
    // from showing the highlight.
    if (CanvasAvatar.touchDown)
    {
      lastTouchY = CanvasAvatar.pressY;
      canFling = false;
      if (CanvasAvatar.hitTest(popupX + listX, popupY + listY, listWidth, viewHeight))
      {
        if (flingVelocity != 0) {
          canFling = true;
        }
        CanvasAvatar.touchDown = false;
        scrollBase = scrollOffset;
        pressTime = frameCounter;
        dragging = true;
      }
    }
    if (dragging)
    {
      // This is movement since the previous frame, because lastTouchY is updated every frame. It
      // is positive when the finger moves up.
      int deltaY = lastTouchY - CanvasAvatar.pointerY;
      lastTouchY = CanvasAvatar.pointerY;
      long duration = frameCounter - pressTime;
      if (CanvasAvatar.pointerDragged)
      {
        // Position and frame are sampled on every second frame; on release the latest sample is
        // used to measure fling speed.
        if (frameCounter % 2L == 0L)
        {
          dragStartY = CanvasAvatar.pointerY;
          moveTime = frameCounter;
        }
        flingVelocity = 0;
        if (Math.abs(deltaY) < 10 * Stage.uiScale)
        {
          // Row under the pointer in content coordinates. Example at uiScale 1: scrollOffset 40
          // and a pointer 50 px below the first row's top give (40+50)/30 = 3.
          int itemIndex = (scrollOffset + CanvasAvatar.pointerY - (popupY + listY + 10 * Stage.uiScale)) / rowHeight;
          if ((itemIndex >= 0) && (itemIndex < rows.size())) {
            selectedRow = itemIndex;
          }
        }
        // Total travel of 10*uiScale or more counts as scrolling and hides the highlight.
        // Otherwise a hold of 4 to 7 frames shows it, unless the touch stopped a fling.
        if (GameUtil.abs(CanvasAvatar.dragDistanceY()) >= 10 * Stage.uiScale)
        {
          pressed = true;
        }
        else if ((duration > 3L) && (duration < 8L))
        {
          int itemIndex = (scrollOffset + CanvasAvatar.pointerY - (popupY + listY + 10 * Stage.uiScale)) / rowHeight;
          if ((itemIndex >= 0) && (itemIndex < rows.size()) && (!canFling)) {
            pressed = false;
          }
        }
        // Outside 0..maxScroll each frame's movement counts only half, which gives resistance at
        // the ends.
        if ((scrollOffset < 0) || (scrollOffset > maxScroll)) {
          scrollOffset = (scrollBase + deltaY / 2);
        } else {
          scrollOffset = (scrollBase + deltaY);
        }
        scrollBase = scrollOffset;
        displayOffset = scrollOffset;
      }
      // A release inside the popup ends the drag. A flick of more than 40 px within 10 frames of
      // the last sample, made while inside the range, starts a fling. For example, 60 px over 3
      // frames gives 10*(60/3) = 200.
      if ((CanvasAvatar.pointerReleased) && (CanvasAvatar.hitTest(popupX, popupY, popupWidth, popupHeight)))
      {
        canFling = false;
        int elapsed = (int)(frameCounter - moveTime);
        int flingDistance = dragStartY - CanvasAvatar.pointerY;
        if ((GameUtil.abs(flingDistance) > 40) && (elapsed < 10) && (scrollOffset > 0) && (scrollOffset < maxScroll)) {
          flingVelocity = (10 * (flingDistance / elapsed));
        }
        moveTime = -1L;
        // If the last frame barely moved, a press of at most 4 frames shows the highlight and
        // schedules activation 5 ticks later. A longer press activates at once, but only while the
        // highlight is visible.
        if (Math.abs(deltaY) < 10 * Stage.uiScale) {
          if (duration <= 4L)
          {
            pressed = false;
            clickCountdown = 5;
          }
          else if (!pressed)
          {
            activateRow();
          }
        }
        dragging = false;
        CanvasAvatar.pointerReleased = false;
      }
    }
    else if ((CanvasAvatar.pointerReleased) && (!CanvasAvatar.hitTest(popupX, popupY, popupWidth, popupHeight)))
    {
      CanvasAvatar.pointerReleased = false;
      CanvasAvatar.activeMenu = null;
    }
  }
  
  @Override
  public final void tick()
  {
    // Counts down the tap scheduled by update() and activates the row when it reaches zero.
    if (clickCountdown > 0)
    {
      clickCountdown -= 1;
      if (clickCountdown == 0) {
        activateRow();
      }
    }
    // In range, a velocity of 200 moves 20 and drops to 180, and the fling stops once it falls
    // below 10. Past an end the velocity is first cut by a quarter and a twentieth of it is
    // applied, and the overshoot is capped at half of viewHeight.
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
        if (displayOffset < -viewHeight / 2)
        {
          displayOffset = (-viewHeight / 2);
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
    else if (displayOffset < 0)
    {
      scrollOffset = 0;
    }
    else if (displayOffset > maxScroll)
    {
      scrollOffset = maxScroll;
    }
    // Eases the drawn offset toward the target offset.
    if (displayOffset != scrollOffset)
    {
      // The gap times 4 is added to springVelocity and a sixteenth of that is applied, so each
      // tick closes about a quarter of the gap. Masking with 0xF keeps the remainder that the
      // shift dropped. Example: a gap of 100 with zero velocity gives 400, moves 25 and leaves 0;
      // the next gap of 75 moves 18 and keeps 12.
      springForce = (scrollOffset - displayOffset << 2);
      springVelocity += springForce;
      displayOffset += (springVelocity >> 4);
      springVelocity &= 0xF;
    }
  }
}
