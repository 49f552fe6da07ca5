/*
 * A single shared context menu that opens as a strip of items near the player or a followed target
 * and slides away when it closes. show() sets the layout, position and scroll limits and installs
 * the menu as CanvasAvatar.overlay. Each frame, update() turns pointer input into selection, drag
 * scrolling, flings or dismissal, and tick() runs the slide-in bounce, the closing slide, fling
 * decay and the spring that moves scrollOffset toward scrollPos. A chosen item ends in
 * selectCurrent(), which hands it to the item's listener, its owner or the current screen. The
 * open flag decides whether input is read along x with itemWidth or along y with itemHeight.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import java.util.Vector;
import unnamed.Action;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.MapCamera;
import unnamed.MenuItem;
import unnamed.Monster;
import unnamed.FarmScreen;
import unnamed.Stage;
import unnamed.Text;

/**
 * 메뉴를 열었을때 떠오르는 것을 처리한다.
 */

public final class ContextMenu extends ScreenBase
{ public static FrameImage commandLeft, commandRight;
  /**
   * Created on the first getInstance() call and shared after that.
   */
  private static ContextMenu instance = null;
  /**
   * True while the strip is showing. While it is set, taps and drags are measured on x and
   * itemWidth instead of y and itemHeight.
   */
  private boolean open = false;
  /**
   * Frames left before a deferred onTap(). A quick tap sets it to 5, and tick() counts it down and
   * taps when it reaches zero.
   */
  private int closeTimer;

  public static ContextMenu getInstance()
    { if(instance == null)
        instance = new ContextMenu();
      return instance;
    }

  private int itemCount = 0, selected, itemWidth, itemHeight;
  /**아이템 메뉴 너비*/ private int menuTotalWidth;
  /**아이템 메뉴 높이*/ private int menuHeight;
  /**
   * scrollPos is where the scroll should be and scrollOffset is where it is drawn; tick() moves
   * the second toward the first. maxScroll is the furthest in-range scroll, and maxScrollRange
   * sets how far past either end a fling may overshoot (half of it).
   */
  private int menuX, menuY, menuTopY, scrollPos, scrollOffset, flingSpeed, maxScrollRange, scrollVelocity, maxScroll, scrollAccel;
  private Vector items;
  private int pressScrollPos;
  /**
   * pressed2 is true while a press that began on the menu is being tracked. wasFlung records that
   * the press stopped a running fling, so that press does not turn off scrolling.
   */
  private boolean pressed2, dragging, wasFlung;
  private long pressTime, frameCounter, flingStart;
  /**
   * animOffset follows animTarget by a third of the gap each tick; a target of -menuTotalWidth
   * slides the menu shut.
   */
  private int animOffset, animTarget;
  /**
   * How far the strip is still below its place while it slides in; the tutorial marker rides on it.
   */
  public int bounceOffset;
  private boolean scrolling;
  private MenuItem emptyItem;
  /**
   * animating marks a closing slide in progress; closeOnFinish makes the end of that slide
   * dispatch the selected item.
   */
  private boolean animating, closeOnFinish;
  private int dragPos, dragStartPos;
  public Action callback;
  private static MenuItem cachedItem;

  public ContextMenu()
    { new Vector();
      pressScrollPos = 0;
      pressed2 = dragging = wasFlung = false;
      // Builds emptyItem when the device mode calls for it.
      init();
    }

  /**
   * Resets the slide first, then dispatches to the item's listener, else its owner's
   * onTouchUp, else the current screen's onDrag.
   */
  private void selectCurrent()
    { CanvasAvatar.slideOffset = 0;
      animTarget = animOffset = 0;
      MenuItem f = ((MenuItem)items.elementAt(selected));
      if(f.listener != null)
        f.listener.execute();
      else
      { if(f.owner != null)
          f.owner.onTouchUp(f.code, f.argument);
        else
          CanvasAvatar.currentScreen.onDrag(f.code, f.argument);
      }
    }

  /**
   * Turns the pointer into an item index. For example, with the strip open, menuX 10, scrollPos 0,
   * pointerX 130 and itemWidth 40, the index is (130 - 10 + 0) / 40 = 3. An index outside
   * 0..itemCount-1 is ignored.
   */
  private void onTap()
    { int itemSize = open ? itemWidth : itemHeight;
      int menuDrawY = open ? menuX : menuY;
      int y = (CanvasAvatar.pointerY - menuDrawY + scrollPos);
      if(open) y = (CanvasAvatar.pointerX - menuDrawY + scrollPos);
      y /= itemSize;
      // Hides the highlight box in render().
      scrolling = true;
      if(y >= 0 && y < itemCount)
        { selected = y;
          // In the vertical state the selection waits for the slide-out: tick() calls
          // selectCurrent() when the animation ends. In the open state the menu closes and
          // dispatches at once.
          if(!open)
            { animTarget = -menuTotalWidth; animating = true; closeOnFinish = true; }
          else
            { closeOnFinish = false;
              open = false;
              CanvasAvatar.overlay = null;
              selectCurrent(); }
        }
    }

  @Override
  public final void activate()
    { dismiss();
      pressed2 = false;
    }

  /**
   * Closes the menu, runs the callback if one is set, and cancels any slide.
   */
  private void dismiss()
    { dragging = false;
      if(!pressed2)
      { open = false;
        CanvasAvatar.overlay = null;
        if(callback != null) { callback.execute(); }
        CanvasAvatar.slideOffset = 0;
        animOffset = animTarget = 0;
      }
    }

  @Override
  public final void render(Graphics g)
    { g.translate(0, bounceOffset);
      if(open)
      { CanvasAvatar.slideOffset = 0;
        CanvasAvatar.resetGraphics(g);

        if(CanvasAvatar.currentScreen != ItemWheelScreen.instance)
          CanvasAvatar.painter.paint(g);
        if(Board.activeMenu != null && ItemWheelScreen.getInstance().followTarget != null)
            ((Monster)Board.activeMenu).renderExtra(g, ItemWheelScreen.getInstance().followTarget.x, ItemWheelScreen.getInstance().followTarget.y, false);
        // Removes every translation so the panel tiles are placed in plain screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        Graphics.setClip(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
        CanvasAvatar.painter.paintTiles(g, menuX, menuTopY - uiScale * 5,
                                        menuTotalWidth, menuHeight + uiScale * 10, -1, false);
        g.translate(menuX + padding + 1, menuTopY);
        Graphics.setClip(0, 0, menuTotalWidth - (padding << 1) - 2, menuHeight + 10);
        g.translate(-scrollOffset, 0);
        // Only items that can be visible are drawn. For example, with scrollOffset 90, itemWidth
        // 40 and menuTotalWidth 200, i = 2 and end = min(itemCount, 2 + 5 + 2) = 9; the extra two
        // cover items that are partly visible.
        int i = Math.max(0, scrollOffset / itemWidth);
        int end = Math.min(itemCount, i + (menuTotalWidth / itemWidth) + 2);
        // The white box behind the selected item appears only once the pointer has settled and
        // scrolling is off.
        if(!scrolling)
          { g.setColor(-1);
            g.fillRect(selected * itemWidth + uiScale * 4, menuHeight / 2 - itemHeight / 2 + uiScale * 4, itemWidth - uiScale * 8, itemHeight + uiScale * 4 - uiScale * 8);
          }
        for(; i < end; i++)
          ((MenuItem)items.elementAt(i)).drawLabel(g, i * itemWidth + itemWidth / 2, itemHeight / 2 + uiScale * 4);

        if(selected >= 0 && selected < items.size())
        { MenuItem f = ((MenuItem)items.elementAt(selected));
          // The clip is widened so the name tag above the strip is not cut off by the item clip.
          Graphics.setClip(scrollOffset - uiScale * 50, -100, scrollOffset + CanvasAvatar.screenWidth + uiScale * 100, menuHeight + 200);
          int left = selected * itemWidth + itemWidth / 2;
          // 메뉴가 화면보다 넓을 때 이름표가 화면 밖으로 나가지 않게 한다
          if(itemCount * itemWidth + (padding << 1) + 10 > CanvasAvatar.screenWidth)
          { int _tWidth = Font.instance.measure(f.label) / 2;
            if(left - _tWidth < scrollOffset)
              left = scrollOffset + _tWidth;
            else if(left + _tWidth > CanvasAvatar.screenWidth + scrollOffset - 15)
              left = CanvasAvatar.screenWidth + scrollOffset - _tWidth - 15;
          }
          // The selected item's name is drawn above the strip, at labelHeight plus three uiScale
          // units.
          Font.titleFont.drawString(g, f.label, left, -labelHeight - uiScale * 3, 2);
        }

        CanvasAvatar.resetGraphics(g);
      }
      super.render(g);
    }

  // 항목 목록으로 메뉴를 열고 화면 위치를 정한다
  public final void show(Vector v, int centerX, int width, int height)
    { if(v.size() != 0)
        { scrolling = true;
          itemCount = v.size();
          // Starts the strip a full screen height down; tick() halves this offset each frame.
          bounceOffset = CanvasAvatar.screenHeight;
          open = true;
          // Width is items times item width, plus padding on both sides, plus 2, capped at the
          // screen width. For example, 5 items of 40 with padding 8 give 200 + 16 + 2 = 218.
          menuTotalWidth = itemCount * width + (padding << 1) + 2;
          if(menuTotalWidth > CanvasAvatar.screenWidth)
            menuTotalWidth = CanvasAvatar.screenWidth;
          // Centred on centerX. Only the left edge is held on screen.
          menuX = centerX - menuTotalWidth / 2;
          menuHeight = padding / 2 + height;
          if(menuX < 0)
            menuX = 0;
          menuTopY = CanvasAvatar.screenHeight - menuHeight - (padding << 1) - CanvasAvatar.menuBarHeight;
          // A follow target is kept only while the chat screen is current.
          if(CanvasAvatar.currentScreen != ChatState.instance)
            ItemWheelScreen.getInstance().followTarget = null;
          if(ItemWheelScreen.getInstance().followTarget != null)
            { menuTopY = ItemWheelScreen.getInstance().followTarget.y + labelHeight + padding;
              if(menuTopY + menuHeight > CanvasAvatar.screenHeight)
                menuTopY = ItemWheelScreen.getInstance().followTarget.y - CanvasAvatar.menuBarHeight - menuHeight - (padding << 1);
            }
          else
            { menuTopY = (int)(GameMidlet.gameData.posY * Stage.uiScale - MapCamera.getInstance().currentY - menuHeight - (padding << 1));
              if(menuTopY < padding + 10 + CanvasAvatar.topMargin)
                menuTopY = padding + 10 + CanvasAvatar.topMargin;
            }
          if(CanvasAvatar.currentScreen == FarmScreen.instance)
            menuTopY = CanvasAvatar.screenHeight - menuHeight - uiScale * 30;
          // This lower bound is applied last, so it overrides the farm screen placement as well.
          if(menuTopY < uiScale * 50)
            menuTopY = uiScale * 50;
          menuY = menuTopY;
          itemHeight = height;
          itemWidth = width;
          items = v;
          // The previous selection is kept when it still fits the new list; otherwise it falls
          // back to the first item.
          if(selected < 0)
            selected = 0;
          if(selected >= itemCount)
            selected = 0;
          // For example, 10 items of 40 in a strip 240 wide with padding 8 give 400 - (240 - 16 -
          // 4) = 180.
          maxScroll = itemCount * itemWidth - (menuTotalWidth - (padding << 1) - 4);
          if(maxScroll < 0)
            maxScroll = 0;
          maxScrollRange = menuTotalWidth;
          cachedItem = null;
          // The callback is cleared here, so a close callback has to be set after show().
          callback = null;
          animTarget = 0;
          CanvasAvatar.slideOffset = 0;
          animating = false;
          CanvasAvatar.overlay = this;
        }
    }

  @Override
  public final void onDrag(int s, int f)
    { switch(s)
        { case 0:
              selectCurrent(); break;
          case 1: { open = false; CanvasAvatar.overlay = null; if(callback != null) callback.execute(); } break;
          default: break;
        }
    }

  public final void init()
    { if(CanvasAvatar.deviceMode == 0) emptyItem = new MenuItem(Text.emptyLabel, 0); }

  @Override
  public final void tick()
    { if(closeTimer > 0 && --closeTimer == 0)
        onTap();

      if(bounceOffset != 0)
        bounceOffset += -bounceOffset >> 1;
      if(bounceOffset == -1) bounceOffset = 0;
      // Runs only while the menu is not open. Each tick covers a third of the gap, and slideOffset
      // shifts the screen by the menu width plus that offset. When the step rounds to zero, the
      // overlay is removed and any pending selection is dispatched.
      if(GameUtil.abs(GameUtil.abs(animOffset) - GameUtil.abs(animTarget)) > 0 && !open)
        { animOffset += ((animTarget - animOffset) / 3); CanvasAvatar.slideOffset = menuTotalWidth + animOffset;
          if(animating && (animTarget - animOffset) / 3 == 0) { pressed2 = false; animating = false; dragging = false; CanvasAvatar.overlay = null; if(closeOnFinish) { closeOnFinish = false; selectCurrent(); } CanvasAvatar.slideOffset = 0; }
        }
      else
        animOffset = animTarget;
      if(animOffset == -1) animOffset = 0;
      if(flingSpeed != 0)
      { if(scrollOffset < 0 || scrollOffset > maxScroll)
        { flingSpeed -= flingSpeed / 4;
          scrollOffset += flingSpeed / 20;
          if(GameUtil.abs(flingSpeed) / 10 <= 1)
            flingSpeed = 0;
        }

        // Overshoot stops at half of maxScrollRange beyond either end. There the target is set to
        // that end and the fling ends.
        if(scrollOffset < 0)
          { if(scrollOffset < -maxScrollRange / 2)
              { scrollOffset = (-maxScrollRange / 2); scrollPos = 0; flingSpeed = 0; }
          }
        else if(scrollOffset > maxScroll)
          { if(scrollOffset > maxScroll + maxScrollRange / 2)
              { scrollOffset = (maxScroll + maxScrollRange / 2); scrollPos = maxScroll; flingSpeed = 0; }
          }
        else
          scrollOffset += flingSpeed / 10;
        scrollPos = scrollOffset;
        // Speed drops by a tenth each tick and is zeroed once a tenth of it rounds to 0.
        flingSpeed -= flingSpeed / 10;
        if(flingSpeed / 10 == 0) flingSpeed = 0;
      }
      else
      { if(scrollOffset < 0)
          { scrollPos = 0; }
        else if(scrollOffset > maxScroll)
          { scrollPos = maxScroll; }
      }
      if(scrollOffset != scrollPos)
      { scrollAccel = (scrollPos - scrollOffset) << 2;
        scrollVelocity += scrollAccel;
        scrollOffset += scrollVelocity >> 4;
        scrollVelocity &= 0xF;
      }
      if(menuY > menuTopY)
        { int delta = (menuY - menuTopY) >> 2;
          menuY -= delta > 0 ? delta : 1;
        }
      menuY = menuTopY;
    }

  @Override
  public final void update()
    { frameCounter++;
      // Reached only when the menu is not open and any closing slide is within 5 pixels of its
      // target.
      if(!open && GameUtil.abs(GameUtil.abs(animOffset) - GameUtil.abs(animTarget)) < 5)
      { // 세로로 펼쳐진 목록
        if(CanvasAvatar.touchDown)
          { dragPos = CanvasAvatar.pressY;
            dragging = true;
            wasFlung = false;
            // The press is taken only inside the menu rectangle inset by 4 uiScale units on each
            // side. Consuming touchDown keeps the screen below from acting on it.
            if(CanvasAvatar.hitTest(menuX + uiScale * 4, menuTopY + uiScale * 4, menuTotalWidth - uiScale * 8, menuHeight - uiScale * 8))
            { if(flingSpeed != 0)
                wasFlung = true;
              CanvasAvatar.touchDown = false;
              pressScrollPos = scrollPos;
              pressTime = frameCounter;
              pressed2 = true;
            }
          }
        if(pressed2)
          { int dragOffset = dragPos - CanvasAvatar.pointerY;
            dragPos = CanvasAvatar.pointerY;
            long timeDelta = frameCounter - pressTime;
            if(CanvasAvatar.pointerDragged)
            { if(frameCounter % 2 == 0)
                { dragStartPos = CanvasAvatar.pointerY; flingStart = frameCounter; }
              flingSpeed = 0;
              // A small movement picks the item under the pointer.
              if(Math.abs(dragOffset) < Stage.uiScale * 10)
                { int y = (scrollPos + CanvasAvatar.pointerY - (menuTopY + uiScale * 8)) / itemHeight;
                  if(y >= 0 && y < itemCount)
                    selected = y;
                }
              // Scrolling turns on after a drag of 10 uiScale units. A press held 4 to 7 frames
              // over an item turns it off, which shows the highlight, unless the press stopped a
              // fling.
              if(GameUtil.abs(CanvasAvatar.dragDistanceY()) >= Stage.uiScale * 10)
                { scrolling = true; }
              else if(timeDelta > 3 && timeDelta < 8)
                { int y = (scrollPos + CanvasAvatar.pointerY - (menuTopY + uiScale * 8)) / itemHeight;
                  if(y >= 0 && y < itemCount && !wasFlung) { scrolling = false; }
                }
              // Both branches move the scroll by half the finger movement.
              if(scrollPos >= 0 && scrollPos <= maxScroll)
                 { scrollPos = pressScrollPos + dragOffset / 2;
                   pressScrollPos = scrollPos; }
              else
                 { scrollPos = pressScrollPos + dragOffset / 2;
                   pressScrollPos = scrollPos; }
              scrollOffset = scrollPos;
            }

            // The release area is 12 uiScale units wider on the right than the press area.
            if(CanvasAvatar.pointerReleased && CanvasAvatar.hitTest(menuX + uiScale * 4, menuTopY + uiScale * 4, menuTotalWidth - uiScale * 8 + uiScale * 12, menuHeight - uiScale * 8))
            { wasFlung = false;
              int flingTime = (int)(frameCounter - flingStart);
              int flingOffset = dragStartPos - CanvasAvatar.pointerY;
              if(open)
                flingOffset = dragStartPos - CanvasAvatar.pointerX;
              // Flings only after more than 40 pixels in under 10 frames, away from both ends. For
              // example, 80 pixels in 4 frames gives 80 / 4 * 10 = 200.
              if(GameUtil.abs(flingOffset) > 40 && flingTime < 10 && scrollPos > 0 && scrollPos < maxScroll)
                flingSpeed = flingOffset / flingTime * 10;
              flingStart = -1;
              // A still release within 4 frames defers the tap by 5 frames through closeTimer. A
              // longer still press taps at once if scrolling is off.
              if(Math.abs(dragOffset) < Stage.uiScale * 10)
                { if(timeDelta <= 4)
                    { scrolling = false;
                      closeTimer = 5;
                    }
                  else if(!scrolling)
                    onTap();
                }
              pressed2 = false;
              CanvasAvatar.pointerReleased = false;
            }
          }

        // A release outside the menu after a drag starts the slide-out unless one is already
        // running. The menu is then closed by tick() when the animation ends.
        if(!pressed2 && !CanvasAvatar.hitTest(menuX + uiScale * 4, menuTopY + uiScale * 4, menuTotalWidth - uiScale * 8, menuHeight - uiScale * 8) && CanvasAvatar.pointerReleased && dragging)
          { wasFlung = false;
            dragging = false;
            int flingOffset = dragStartPos - CanvasAvatar.pointerY;
            if(!pressed2)
              { if(!animating)
                  animTarget = -menuTotalWidth;
                animating = true; }
            pressed2 = false;
            CanvasAvatar.pointerReleased = false;
          }
      }
      else
      { // 가로로 펼쳐진 메뉴이거나 닫히는 중
        if(CanvasAvatar.touchDown)
          { dragPos = CanvasAvatar.pressY;
            if(open)
              dragPos = CanvasAvatar.pressX;
            dragging = true;
            if(CanvasAvatar.hitTest(menuX - 2, menuY - 7, menuTotalWidth + 4, menuHeight + 15))
            { CanvasAvatar.touchDown = false;
              pressScrollPos = scrollOffset;
              pressTime = frameCounter;
              pressed2 = true;
            }
          }
        if(pressed2)
          { int dragOffset = dragPos - CanvasAvatar.pointerY;
            if(open)
              { dragOffset = dragPos - CanvasAvatar.pointerX;
                dragPos = CanvasAvatar.pointerX;
              }
            else
              dragPos = CanvasAvatar.pointerY;
            long timeDelta = frameCounter - pressTime;
            if(CanvasAvatar.pointerDragged)
            { dragStartPos = CanvasAvatar.pointerY;
              if(open)
                dragStartPos = CanvasAvatar.pointerX;
              flingStart = frameCounter;
              flingSpeed = 0;
              if(Math.abs(dragOffset) < Stage.uiScale * 10)
                { int itemSize = itemHeight;
                  if(open) itemSize = itemWidth;
                  // For example, with pointerX 130, menuX 10, padding 8, scrollPos 40 and
                  // itemWidth 40, the index is (40 + 130 - 12) / 40 = 3.
                  int y = (scrollPos + CanvasAvatar.pointerY - menuY) / itemSize;
                  if(open)
                    y = (scrollPos + CanvasAvatar.pointerX - (menuX + padding / 4)) / itemSize;
                  if(y >= 0 && y < itemCount)
                    selected = y;
                }
              // Movement under 10 uiScale units on both axes lets a 4 to 7 frame hold turn
              // scrolling off; larger movement turns it on.
              if(GameUtil.abs(CanvasAvatar.dragDeltaX()) < Stage.uiScale * 10 && GameUtil.abs(CanvasAvatar.dragDistanceY()) < Stage.uiScale * 10)
                { if(timeDelta > 3 && timeDelta < 8)
                    scrolling = false;
                }
              else
                scrolling = true;
              // Inside the range the content follows the finger fully; past an end it moves at
              // half speed.
              if(scrollOffset >= 0 && scrollOffset < maxScroll)
                 { scrollPos = pressScrollPos + dragOffset;
                   pressScrollPos = scrollPos; }
              else
                 { scrollPos = pressScrollPos + dragOffset / 2;
                   pressScrollPos = scrollPos; }
              scrollOffset = scrollPos;
            }

            if(CanvasAvatar.pointerReleased && CanvasAvatar.hitTest(menuX - 2, menuY - 7, menuTotalWidth + 4, menuHeight + 15))
            { int flingTime = (int)(frameCounter - flingStart);
              int flingOffset = dragStartPos - CanvasAvatar.pointerY;
              if(open)
                flingOffset = dragStartPos - CanvasAvatar.pointerX;
              if(GameUtil.abs(flingOffset) > 40 && flingTime < 10 && scrollPos > 0 && scrollPos < maxScroll)
                flingSpeed = flingOffset / flingTime * 10;
              flingStart = -1;
              if(Math.abs(dragOffset) < Stage.uiScale * 10)
                { if(timeDelta <= 4)
                    { scrolling = false;
                      closeTimer = 5;
                    }
                  else if(!scrolling)
                    onTap();
                }
              pressed2 = false;
              CanvasAvatar.pointerReleased = false;
            }
          }

        // A release outside the menu after a touch closes it through dismiss().
        if(!CanvasAvatar.hitTest(menuX - 2, menuY - 7, menuTotalWidth + 4, menuHeight + 15) && dragging && CanvasAvatar.pointerReleased)
          { dismiss();
            pressed2 = false;
            CanvasAvatar.pointerReleased = false;
          }
      }
      super.update();
    }
}
