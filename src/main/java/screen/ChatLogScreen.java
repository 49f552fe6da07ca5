/*
 * Shows a scrollable list of chat lines, each as a row with sender and time above the text.
 * setLines stores the list and works out how far it may scroll from the row count and the panel
 * height. update turns vertical drags into scrollY, kept within that range, and render shifts
 * every row up by scrollY inside a clip. Close goes back to the screen recorded by
 * setPreviousScreen, or to the city screen if none was recorded.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import unnamed.ChatLine;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.Text;

/**
 * The chat log sent by the server (-23): one row per line, sender and time above the text. A drag
 * scrolls it; Close goes back to the screen it was opened over.
 */
public final class ChatLogScreen extends BaseScreen {
    public static ChatLogScreen instance;

    private Vector lines = new Vector();
    private BaseScreen previousScreen;
    private int scrollY;
    private int maxScroll;
    private int lastPointerY;

    public static ChatLogScreen getInstance() {
        if (instance == null) {
            instance = new ChatLogScreen();
        }
        return instance;
    }

    private ChatLogScreen() {
        this.centerButton = new MenuItem(Text.close, 0, this);
    }

    /**
     * lines holds ChatLine entries, oldest first.
     */
    public final void setLines(Vector lines) {
        this.lines = lines;
        this.scrollY = 0;
        // Content height minus visible panel height. For example, 10 rows of 24 px on a 320 px
        // screen with a 40 px bar and uiScale 1 gives 240 - 260 = -20, which is clamped to 0, so
        // there is no scrolling.
        this.maxScroll = lines.size() * rowHeight() - (CanvasAvatar.screenHeight - CanvasAvatar.menuBarHeight - 20 * uiScale);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    /**
     * Shows the log over screen, which Close returns to.
     */
    public final void setPreviousScreen(BaseScreen screen) {
        // Skipping this screen keeps Close from returning to the log itself when it is reopened
        // over itself.
        if (screen != this) {
            this.previousScreen = screen;
        }
        enter();
    }

    private int rowHeight() {
        // Two font lines (sender/time, then text) plus padding; setLines and render must agree on
        // this value.
        return (Font.getHeight() << 1) + 4 * uiScale;
    }

    @Override
    public final void onTouchUp(int code, int argument) {
        if (this.previousScreen != null) {
            this.previousScreen.enter();
        } else {
            ChatState.getInstance().enter();
        }
    }

    @Override
    public final void update() {
        if (CanvasAvatar.touchDown) {
            // Records the press point, so the first drag is measured from it and not from an old
            // position.
            this.lastPointerY = CanvasAvatar.pointerY;
        }
        if (CanvasAvatar.pointerDragged) {
            // Dragging upward lowers pointerY, which raises scrollY and moves the rows up.
            this.scrollY += this.lastPointerY - CanvasAvatar.pointerY;
            this.lastPointerY = CanvasAvatar.pointerY;
            if (this.scrollY < 0) {
                this.scrollY = 0;
            } else if (this.scrollY > this.maxScroll) {
                this.scrollY = this.maxScroll;
            }
        }
        super.update();
    }

    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        g.setColor(0xFFE8E8E8);
        g.fillRect(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
        int top = 10 * uiScale;
        int height = CanvasAvatar.screenHeight - CanvasAvatar.menuBarHeight - 20 * uiScale;
        CanvasAvatar.painter.paintTiles(g, 4 * uiScale, top, CanvasAvatar.screenWidth - 8 * uiScale, height, -1, false);
        // Keeps rows that have scrolled out of view from being drawn outside the panel border.
        Graphics.setClip(6 * uiScale, top + 4 * uiScale, CanvasAvatar.screenWidth - 12 * uiScale, height - 8 * uiScale);
        int y = top + 4 * uiScale - this.scrollY;
        for (int i = 0; i < this.lines.size(); i++) {
            ChatLine line = (ChatLine) this.lines.elementAt(i);
            Font.boldFont.drawString(g, line.sender, 10 * uiScale, y, 0);
            Font.smallFont.drawString(g, line.time, CanvasAvatar.screenWidth - 10 * uiScale, y, 1);
            Font.instance.drawString(g, line.text, 10 * uiScale, y + Font.getHeight(), 0);
            y += rowHeight();
        }
        super.render(g);
    }
}
