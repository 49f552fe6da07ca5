/*
 * Shows a row of touch buttons on the bottom command bar. Each button is a MenuItem whose type
 * goes to leftRenderer.drawFrame and whose argument goes to rightRenderer.drawFrame. A touch-down
 * marks a button by setting its type to 1. Dragging off the button resets it to 0, and releasing
 * over it resets it and runs the item's activate. The back key only makes this the current screen
 * again.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.FrameImage;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.ScrollMenu2;

import java.util.Vector;

public class ItemListScreen extends BaseScreen {
    /**
     * Buttons in left-to-right order; the index i fixes each button's x position.
     */
    private Vector items = new Vector();
    /**
     * Set by a touch-down that hits a button, and cleared only when a release lands on the marked
     * button.
     */
    private boolean itemSelected = false;
    /**
     * Both renderers must be set before render or update runs, since both read their frame sizes;
     * the left one's size is used for every button.
     */
    public static FrameImage leftRenderer;
    public static FrameImage rightRenderer;

    @Override
    public void render(Graphics gfx) {
        CanvasAvatar.resetGraphics(gfx);
        CanvasAvatar.painter.paintHud(gfx);

        // Buttons are drawn only while no popup is active.
        if (CanvasAvatar.activePopup == null) {
            CanvasAvatar.painter.paintGroup(gfx, leftButton, centerButton, rightButton);
            int offset = 0;
            // On touch screens, the buttons get a 4-pixel inset and 4 pixels of extra spacing.
            if (CanvasAvatar.touchScreen) {
                offset = 2 * 2;
            }
            for (int i = 0; i < items.size(); ++i) {
                MenuItem item = (MenuItem) items.elementAt(i);
                // Button i is centered (anchor 3) at x = offset + frameWidth/2 + (offset +
                // frameHeight)·i, in the middle of the command bar. With offset 4 and 40×40
                // frames, the centers are 24, 68 and 112.
                leftRenderer.drawFrame(item.type, offset + leftRenderer.frameWidth / 2 + (offset + leftRenderer.frameHeight) * i, CanvasAvatar.screenHeight - ScrollMenu2.commandHeight / 2 + 1, 0, 3, gfx);
                rightRenderer.drawFrame(item.argument, offset + leftRenderer.frameWidth / 2 + (offset + leftRenderer.frameHeight) * i, CanvasAvatar.screenHeight - ScrollMenu2.commandHeight / 2 + 1, 0, 3, gfx);
            }
        }
    }

    @Override
    public void update() {
        CanvasAvatar.painter.pickFarthest(leftButton, centerButton, rightButton);
        // the back key, which Stage.update would pass on
        if (CanvasAvatar.isKeyPressed(7)) {
            activate();
        }

        int offset = 0;
        if (CanvasAvatar.touchScreen) {
            offset = 2 * 2;
        }

        if (CanvasAvatar.touchDown) {
            for (int i = 0; i < items.size(); ++i) {
                // The hit box is the frame centered where render draws the button, and only the
                // first button hit is marked.
                if (CanvasAvatar.hitTest(offset + leftRenderer.frameWidth / 2 + (offset + leftRenderer.frameHeight) * i - leftRenderer.frameWidth / 2, CanvasAvatar.screenHeight - ScrollMenu2.commandHeight / 2 + 1 - leftRenderer.frameHeight / 2, leftRenderer.frameWidth, leftRenderer.frameHeight)) {
                    ((MenuItem) items.elementAt(i)).type = 1;
                    CanvasAvatar.touchDown = false;
                    itemSelected = true;
                    break;
                }
            }
        }

        if (itemSelected) {
            // Dragging off the marked button unmarks it, but itemSelected stays set.
            if (CanvasAvatar.pointerDragged) {
                for (int i = 0; i < items.size(); ++i) {
                    MenuItem item = (MenuItem) items.elementAt(i);
                    if (item.type == 1 && !CanvasAvatar.hitTest(offset + leftRenderer.frameWidth / 2 + (offset + leftRenderer.frameHeight) * i - leftRenderer.frameWidth / 2, CanvasAvatar.screenHeight - ScrollMenu2.commandHeight / 2 + 1 - leftRenderer.frameHeight / 2, leftRenderer.frameWidth, leftRenderer.frameHeight)) {
                        item.type = 0;
                        break;
                    }
                }
            }
            // A release consumes pointerReleased and runs only a button that is still marked and
            // under the pointer.
            if (CanvasAvatar.pointerReleased) {
                for (int i = 0; i < items.size(); ++i) {
                    MenuItem item = (MenuItem) items.elementAt(i);
                    if (item.type == 1 && CanvasAvatar.hitTest(offset + leftRenderer.frameWidth / 2 + (offset + leftRenderer.frameHeight) * i - leftRenderer.frameWidth / 2, CanvasAvatar.screenHeight - ScrollMenu2.commandHeight / 2 + 1 - leftRenderer.frameHeight / 2, leftRenderer.frameWidth, leftRenderer.frameHeight)) {
                        item.type = 0;
                        item.activate();
                        CanvasAvatar.pointerReleased = false;
                        itemSelected = false;
                        break;
                    }
                }
            }
        }
    }

    public final void addItem(int imageId, int argument) {
        MenuItem item = new MenuItem("", imageId);
        // The argument is narrowed to a byte, so values above 127 wrap; for example, 200 becomes
        // -56.
        item.argument = (byte) argument;
        items.addElement(item);
    }

    /**
     * Left empty, so the BaseScreen default of rereading soft keys does not run.
     */
    @Override
    public void refresh() {
    }
}
