/*
 * A tabbed grid of menu items, drawn inside a ScrollMenu2 panel over the screen it was opened
 * from. init takes one item list per tab plus fallback items and opens the panel. reloadTab then
 * lays the current tab out through CanvasAvatar.listView, resets the cursor and places the soft
 * keys. setMode moves the cursor, and updateSelection makes that cell's item the left soft key.
 * Text from addMessage is drawn as a tooltip or a strip below the grid. enter must run before
 * render, tick or onDrag, because they use the parentScreen it records, and goBack returns to that
 * screen.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import screen.BaseScreen;
import screen.Board;
import screen.ChatState;
import screen.Font;
import screen.HomeScreen;

public final class ItemGridMenu extends BaseScreen
{
    /**
     * Cleared by enter; reloadTab copies it into listView.flinging.
     */
    public static boolean pendingRefresh;

    /**
     * One Vector of MenuItem per tab. A null entry is a tab drawn with its fallbackItems element
     * instead of a grid, and clearItems leaves such null tabs null.
     */
    public Vector[]       itemLists;

    /**
     * Set by setSuspended. While true, update skips BaseScreen.update, render skips the detail
     * text and soft keys, and no cell gets the focused frame.
     */
    public boolean        hidden        = false;
    /**
     * When true, the grid scrolls sideways on scrollX, cellsPerRow widens and a three-stat header
     * is drawn; enter and goBack reset it to false.
     */
    public static boolean showDetails   = false;

    public boolean        flagC;

    /**
     * The screen that was current when enter ran. render draws its background, tick ticks it,
     * onDrag forwards to it and goBack re-enters it.
     */
    private static BaseScreen parentScreen;

    public ItemGridMenu()
    {
        itemWidth = 120 * uiScale;

        rowSpacing = textHeight + 2;
        // cellSize must be set before layoutPanel, which sizes the panel from it.
        cellSize = 45 * uiScale;
        layoutPanel();
        // onStart installs the default left soft key.
        onStart();

        // the loaded image is not kept
        GameUtil.loadAssetBitmap(Text.getBasePath() + "/temp/shadowbox.png");

        int i;

        useIcons = new Bitmap[2];

        for (i = 0; i < useIcons.length; i++)
        {
            useIcons[i] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/perUse" + i + ".png");
        }

        useButton = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/perUse2.png"), 3, uiScale == 2 ? 9 : 4);
        // Index 0 is the background of a plain cell, index 1 that of the cursor cell.
        focusIcons = new Bitmap[] { GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/focusCell0.png"), GameUtil.loadAssetBitmap(Text.getBasePath() + "/iconMenu/focusCell1.png") };
    }

    /**
     * Reset by enter and by each updateSelection; drawMessages draws only once the current time is
     * past it.
     */
    private long               openTime      = 0;
    private Vector             fallbackItems;
    /**
     * Space above the grid for a subtitle or the stats header. It is 25 * uiScale less 15 at
     * uiScale 1, so 10 or 50, and 0 when neither is shown.
     */
    private static int         topOffset;
    /**
     * In detail mode, which third of the horizontal scroll range is showing, from 0 to 2.
     */
    private int                pageIndex     = 0;

    public static Bitmap[]     useIcons;
    public static FrameImage   useButton;

    private static String[]    tabNames;
    /**
     * Cells per grid row: 6 for a list tab, more in detail mode, 1 for a fallback tab.
     */
    private static int         cellsPerRow   = 6;
    private static Bitmap[]    focusIcons;
    /**
     * Rows of cell backgrounds that render draws.
     */
    private static int         rowCount;
    /**
     * Equals itemLists.length; selectTab wraps tabIndex over it.
     */
    private static int         tabCount;
    public static int          panelHeight;
    public static int          panelWidth;
    public static int          panelX;
    public static int          panelY;
    /**
     * Per-tab command put on the center soft key by selectTab and setMode, filled through
     * setMainItem.
     */
    private MenuItem           mainItems[];
    /**
     * Per-tab command for the right soft key, filled through setSubItem.
     */
    private MenuItem           subItems[];

    /**
     * Number of visible grid rows. reloadTab sets it to 2 for a list tab; render then draws the
     * detail strip, and with any other value it draws the tooltip.
     */
    public static int          columns       = 5;

    /**
     * Index of the selected item in the current tab's list; its cell is at row cursor /
     * cellsPerRow, column cursor % cellsPerRow.
     */
    public static int          cursor        = 0;
    private String             subTitles[];
    public static int          tabIndex;
    public static int          cellSize;
    /**
     * TextLine entries with widths measured when they were added; they are shared by all instances
     * and emptied by clearMessages.
     */
    private static Vector      messages      = new Vector();
    private static int         rowSpacing;
    /**
     * Set by enter and updateSelection, cleared by clearMessages; tick drives the items only while
     * it is true.
     */
    public static boolean      open          = false;
    public static int          scrollOffset6 = 0;
    public static ItemGridMenu instance;
    /**
     * Starts at screenHeight + 50 in enter, and tick halves it toward zero.
     */
    private int                pendingScroll;
    /**
     * Tooltip box width, 120 * uiScale.
     */
    private int                itemWidth;

    /**
     * A null caption is ignored; each added line's width is measured once so that it can later
     * scroll.
     */
    public static void addMessage(String caption_p)
    {
        if (caption_p != null)
        {
            messages.addElement(new TextLine(caption_p, Font.instance.measure(caption_p)));
        }
    }

    public static void showDetails(boolean visible_p)
    {
        showDetails = visible_p;
    }

    /**
     * Draws the message lines in a tiled box under the cursor cell, moved so that it stays on
     * screen.
     */
    private void drawMessages(final Graphics g_p)
    {
        if (CanvasAvatar.currentTime() - this.openTime > 0 && messages != null && cursor < itemLists[tabIndex].size())
        {
            // Centers the box on the cursor column. With cellSize 45, itemWidth 120, 6 cells per
            // row and cursor 8: 2 * 45 - 60 + 22 = 52.
            int messageX = cursor % cellsPerRow * cellSize - itemWidth / 2 + cellSize / 2;
            // Puts the box just below the cursor row, less the vertical scroll; cursor 8 gives 2 *
            // 45 - scrollY + 5.
            int messageY = (cursor / cellsPerRow + 1) * cellSize - CameraScroller.scrollY + 5;

            // The box height is twice Stage.savedX.
            int h = Stage.savedX << 1;

            // If the box would run past the bottom of the screen, it flips above the cell, moved
            // up by the cell, its own height and 10.
            if (h + messageY + panelY + 12 > CanvasAvatar.screenHeight)
            {
                messageY -= cellSize + h + 10;
            }

            if (messageY + panelY < 0)
                messageY = -panelY;

            // Clamps the box so that both its right and left edges stay on screen.
            if (messageX + panelX + 5 + itemWidth > CanvasAvatar.screenWidth)
            {
                messageX = CanvasAvatar.screenWidth - (panelX + 5 + itemWidth);
            }
            else if (messageX + panelX < 0)
            {
                messageX = -panelX;
            }

            Graphics.setClip(messageX, messageY, itemWidth, h * uiScale);

            CanvasAvatar.painter.paintTiles(g_p, messageX, messageY, itemWidth, h, -1, false);

            messageX += margin;
            messageY += margin;

            int F = 0;

            for (int i = 0; i < messages.size(); i++)
            {
                TextLine line = (TextLine) messages.elementAt(i);

                F = 0;

                if (itemWidth + 5 < 0)
                {
                    line.scrollBy(itemWidth - 30);

                    if (line.scroll >= 0)
                    {
                        F = line.scroll;
                    }
                }

                // Each line is drawn rowSpacing below the one before and moved left by its scroll
                // amount F.
                Font.instance.drawString(g_p, line.label, messageX - F, messageY + 5 + i * rowSpacing, 0);
            }
        }
    }

    @Override
    public final void update()
    {
        // A non-zero result from the tab bar's touch handling is a tab step for selectTab;
        // touchDown is then cleared so the touch counts as used.
        int key = ScrollMenu2.getInstance().updateTouch();

        if (key != 0)
        {
            selectTab(key);
            CanvasAvatar.touchDown = false;
        }

        if (!hidden)
            super.update();
    }

    /**
     * Creates the shared instance on first call; the constructor loads the menu bitmaps.
     */
    public static ItemGridMenu getInstance()
    {
        if (instance == null)
            instance = new ItemGridMenu();

        return instance;
    }

    /**
     * Draws the message lines as a strip under the visible grid rows, centered in the height left
     * below them.
     */
    private void drawDetails(Graphics g_p)
    {
        int W = panelWidth;

        if (leftButton != null || centerButton != null)
        {
            W = panelWidth / 2;
        }

        // The clip leaves 95 * uiScale free on the right for the stacked soft keys.
        Graphics.setClip(0, columns * cellSize, panelWidth - 95 * uiScale, 100 * uiScale);

        if (messages != null && cursor < itemLists[tabIndex].size())
        {
            // startY is the middle of the area below two cell rows; the next line moves it up by
            // half the text block so that the lines sit centered.
            int startY = (cellSize << 1) + (ScrollMenu2.getInstance().height - (CanvasAvatar.listView.mapOriginY - panelY) - (cellSize << 1)) / 2;
            startY -= (messages.size()) * Font.getHeight() / 2 + 1 * uiScale;

            for (int lineIndex = 0; lineIndex < messages.size(); lineIndex++)
            {
                TextLine line = (TextLine) messages.elementAt(lineIndex);
                int c = 0;

                if (W - 25 * uiScale + 5 < 0)
                {
                    line.scrollBy(W - 25 * uiScale - 10 * uiScale);

                    if (line.scroll >= 0)
                    {
                        c = line.scroll;
                    }
                }

                if (showDetails)
                    Font.instance.drawString(g_p, line.label, 2 - c, startY + lineIndex * Font.getHeight(), 0);
                else
                {
                    Font.instance.drawString(g_p, line.label, 2 - c, startY + lineIndex * Font.getHeight(), 0);
                }
            }
        }
    }

    /**
     * Sizes the panel for a 6-cell by 5-cell grid and centers it. init later takes panelX and
     * panelY from ScrollMenu2 instead.
     */
    public static void layoutPanel()
    {
        // With cellSize 45 this is 283 plus Stage.savedX.
        panelWidth = cellSize * 6 + 11 + Stage.savedX + 2;
        panelHeight = cellSize * 5 + 40 + Stage.savedX * uiScale;

        if (panelHeight > CanvasAvatar.screenHeight)
        {
            panelHeight = CanvasAvatar.screenHeight;
        }

        panelX = CanvasAvatar.centerX - cellSize * 6 / 2;
        // Centers the panel vertically in the screen height less scrollOffset.
        panelY = (CanvasAvatar.screenHeight - scrollOffset) / 2 - panelHeight / 2;
    }

    public static void clearMessages()
    {
        open = false;
        messages.removeAllElements();
    }

    /**
     * Drops the left and center soft keys when their labels are null or empty. It then stacks the
     * remaining keys, left over center over right, in one column at the panel's right edge,
     * centered in the info area.
     */
    private void updateButtons()
    {
        if (leftButton != null)
            if (leftButton.label == null || leftButton.label.equals(""))
                leftButton = null;

        if (centerButton != null)
            if (centerButton.label == null || centerButton.label.equals(""))
                centerButton = null;

        int actionCount = 0;

        if (centerButton != null)
        {
            actionCount = 1;
        }

        if (leftButton != null)
        {
            actionCount++;
        }

        if (rightButton != null)
        {
            actionCount++;
        }

        int infoAreaLeft = CanvasAvatar.listView.mapOriginY + (cellSize << 1) + 2 * uiScale;
        int infoAreaRight = ScrollMenu2.getInstance().height - (CanvasAvatar.listView.mapOriginY - panelY) - (cellSize << 1);
        // Spacing is commandHeight - 5 * uiScale, 10 * uiScale more with exactly two keys, and 5
        // less again at uiScale 1. With commandHeight 60, uiScale 2 and two keys: 50 + 20 = 70.
        int buttonSpacing = ScrollMenu2.commandHeight - 5 * uiScale;
        if (actionCount == 2)
            buttonSpacing += 10 * uiScale;

        if (uiScale == 1 && actionCount == 2)
            buttonSpacing -= 5;

        // Moves the first key up by half the stack height so that the stack is centered on the
        // info area's midpoint.
        int rowBaseY = infoAreaLeft + infoAreaRight / 2 - actionCount * buttonSpacing / 2;

        if (leftButton != null)
        {
            leftButton.paramA = panelX + panelWidth - ScrollMenu2.commandWidth / 2 - 10 * uiScale;
            leftButton.paramB = rowBaseY;
            rowBaseY += buttonSpacing;
        }

        if (centerButton != null)
        {
            centerButton.paramA = panelX + panelWidth - ScrollMenu2.commandWidth / 2 - 10 * uiScale;
            centerButton.paramB = rowBaseY;
            rowBaseY += buttonSpacing;
        }

        if (rightButton != null)
        {
            rightButton.paramA = panelX + panelWidth - ScrollMenu2.commandWidth / 2 - 10 * uiScale;
            rightButton.paramB = rowBaseY;
        }
    }

    /**
     * Moves to another tab and rebuilds its grid and soft keys.
     */
    public final void selectTab(int delta_p)
    {
        tabIndex += delta_p;

        // Wrapping checks for tabIndex equal to tabCount or below zero, so it holds for steps of
        // +1 and -1. With tabCount 3 and index 2, a step of +1 gives 0.
        if (tabIndex == tabCount)
        {
            tabIndex = 0;
        }

        if (tabIndex < 0)
            tabIndex = tabCount - 1;

        // Keys are cleared before reloadTab, which sets the left key again through
        // updateSelection.
        centerButton = rightButton = leftButton = null;

        reloadTab();

        if (mainItems != null && mainItems[tabIndex] != null)
        {
            centerButton = mainItems[tabIndex];

            if (subItems != null)
                rightButton = subItems[tabIndex];
            else
            {
                rightButton = null;
            }

            centerButton.paramA = panelX + panelWidth - selectedIndex / 2 - 15 * uiScale;
            centerButton.paramB = panelY + panelHeight - ScrollMenu2.commandHeight - 20 * uiScale;
            // updateButtons then places every soft key again in the right-hand column.
            updateButtons();
        }
    }

    @Override
    public final void onDrag(final int x_p, final int y_p)
    {
        // Commands go to the screen underneath. parentScreen is set in enter, so that must run
        // first.
        parentScreen.onDrag(x_p, y_p);
    }

    /**
     * Moves the cursor to value_p and rebuilds the soft keys; reloadTab also calls it with the
     * current cursor.
     */
    @Override
    public final void setMode(final int value_p, boolean isSelect_p)
    {
        // A fallback tab has no cells to select.
        if (itemLists[tabIndex] == null) { return; }

        // unreachable: the item has to be set and null at once
        if (cursor == value_p && leftButton != null && isSelect_p && leftButton == null)
        {
            leftButton.activate();
        }

        // The tab's main command goes on the center key only while a left key exists.
        if (leftButton != null && mainItems[tabIndex] != null)
        {
            centerButton = mainItems[tabIndex];

            updateButtons();
        }
        else
        {
            centerButton = null;
        }

        // After the cursor changes, updateSelection puts the new cell's item on the left key.
        cursor = value_p;

        updateSelection();
    }

    /**
     * Draws, in order, the parent's background, the tab bar, and the grid at the list view origin.
     * It then draws either the detail strip or the tooltip, and last the soft keys.
     */
    @Override
    public final void render(final Graphics g_p)
    {
        parentScreen.drawBackground(g_p);
        CanvasAvatar.resetGraphics(g_p);
        ScrollMenu2.getInstance().draw(g_p);
        // Clears any translation left by the tab bar so that the next translate is absolute.
        g_p.translate(-g_p.getTranslateX(), -g_p.getTranslateY());

        g_p.translate(CanvasAvatar.listView.mapOriginX, CanvasAvatar.listView.mapOriginY);

        // The detail-mode header shows icons at x 15, 115 and 195 times uiScale, each followed by
        // gameData.stats[0], [2] and [3].
        if (showDetails && itemLists[tabIndex] != null)
        {
            int loadingYAdjustment = 0;

            // Raised by 15 at uiScale 1, as topOffset is in reloadTab.
            if (uiScale == 1)
            {
                loadingYAdjustment -= 15;
            }

            Graphics.drawImageAnchored(HomeScreen.getInstance().icons[0], 15 * uiScale, -2 - topOffset + 13 * uiScale + loadingYAdjustment, 3);
            Graphics.drawImageAnchored(HomeScreen.getInstance().icons[1], 115 * uiScale, -2 - topOffset + 13 * uiScale + loadingYAdjustment, 3);
            Graphics.drawImageAnchored(HomeScreen.getInstance().icons[2], 195 * uiScale, -2 - topOffset + 13 * uiScale + loadingYAdjustment, 3);

            Font.instance.drawString(g_p, new StringBuilder(String.valueOf(CanvasAvatar.a(GameMidlet.gameData.stats[0]))).toString(), 15 * uiScale + HomeScreen.getInstance().icons[0].getWidth() / 2 + 5 * uiScale, 2 * uiScale - topOffset + loadingYAdjustment + 10 * uiScale - Font.getHeight() / 2, 0);
            Font.instance.drawString(g_p, new StringBuilder(String.valueOf(CanvasAvatar.a(GameMidlet.gameData.stats[2]))).toString(), 115 * uiScale + HomeScreen.getInstance().icons[1].getWidth() / 2 + 5 * uiScale, 2 * uiScale - topOffset + loadingYAdjustment + 10 * uiScale - Font.getHeight() / 2, 0);
            Font.instance.drawString(g_p, new StringBuilder(String.valueOf(CanvasAvatar.a(GameMidlet.gameData.stats[3]))).toString(), 195 * uiScale + HomeScreen.getInstance().icons[2].getWidth() / 2 + 5 * uiScale, 2 * uiScale - topOffset + loadingYAdjustment + 10 * uiScale - Font.getHeight() / 2, 0);
        }

        if (itemLists[tabIndex] != null)
        {
            if (hasSub[tabIndex])
                Font.boldFont.drawString(g_p, subTitles[tabIndex], 0, -Font.getHeight() - 10, 0);

            Graphics.setClip(0, 0, cellSize * 6, CanvasAvatar.listView.viewWidth);

            // The scroll translation is vertical normally and horizontal in detail mode; it is
            // undone further down so that later drawing is not scrolled.
            if (!showDetails)
                g_p.translate(0, -CameraScroller.scrollY);
            else
            {
                g_p.translate(-CameraScroller.scrollX, 0);
            }

            // Draws a background for every cell in rowCount by cellsPerRow, empty ones included;
            // the cursor cell gets the focused frame unless hidden.
            for (int cell = 0; cell < rowCount * cellsPerRow; cell++)
                if (cell != cursor || hidden)
                    Graphics.drawImageAnchored(focusIcons[0], cellSize * (cell % cellsPerRow) + 2 + cellSize / 2, cellSize * (cell / cellsPerRow) + cellSize / 2, 3);
                else
                    Graphics.drawImageAnchored(focusIcons[1], cellSize * (cell % cellsPerRow) + 2 + cellSize / 2, cellSize * (cell / cellsPerRow) + cellSize / 2, 3);

            int itemCount = itemLists[tabIndex].size();
            // The drawn items span the visible rows plus one. With cellSize 45, scrollY 100 and 6
            // per row: first is 2 * 6 = 12, and with 2 visible rows last is 12 + 18 = 30, capped
            // at the list size.
            int first = CameraScroller.scrollY / cellSize * cellsPerRow;

            if (first < 0)
                first = 0;

            int last = CameraScroller.scrollY / cellSize * cellsPerRow + (columns + 1) * cellsPerRow;

            if (last > itemLists[tabIndex].size())
                last = itemLists[tabIndex].size();

            for (int index = first; index < last && index < itemCount; index++)
            {
                Graphics.setClip(CameraScroller.scrollX, 0, cellSize * 6, CanvasAvatar.listView.viewWidth);
                ((MenuItem) itemLists[tabIndex].elementAt(index)).drawLabel(g_p, cellSize * (index % cellsPerRow), cellSize * (index / cellsPerRow));
            }

            if (!showDetails)
                g_p.translate(0, CameraScroller.scrollY);
            else
            {
                g_p.translate(CameraScroller.scrollX, 0);
            }

            Graphics.setClip(0, 0, panelWidth - 9, panelHeight);

            if (columns == 2)
            {
                // In detail mode a chat hint is drawn left of the text, which is then moved right
                // by 50 * uiScale, or 30 at uiScale 1.
                if (showDetails && messages != null && cursor < itemLists[tabIndex].size() && !hidden && ChatState.hint != null)
                {
                    ChatState.hint.renderExtra(g_p, 25 * uiScale - (uiScale == 1 ? 10 : 0), columns * cellSize + topOffset + ScrollMenu2.itemHeight, false);
                    g_p.translate(50 * uiScale - (uiScale == 1 ? 20 : 0), 0);
                }

                if (!hidden)
                    drawDetails(g_p);
            }
            else
                drawMessages(g_p);
        }
        else
        {
            // A fallback tab shows its one fallback item at the origin in place of a grid.
            Graphics.setClip(-5, 0, panelWidth - 10 * uiScale, panelHeight);
            MenuItem blank = (MenuItem) fallbackItems.elementAt(tabIndex);
            blank.drawLabel(g_p, 0, 0);
        }

        if (!hidden)
            if (CanvasAvatar.tutorial == null || TutorialScreen.failed || !TutorialScreen.redraw)
                super.render(g_p);

        CanvasAvatar.resetGraphics(g_p);
    }

    /**
     * Takes effect on the next selectTab or setMode for that tab.
     */
    public final void setMainItem(MenuItem i2, int index)
    {
        mainItems[index] = i2;
    }

    /**
     * A read-only grid (items looked at, not used) gives the selected cell no soft key. goBack
     * clears it.
     */
    public boolean readOnly;

    /**
     * Puts the grid back on its first cell with no scroll, and shows it when another screen is
     * current.
     */
    public final void reset()
    {
        cursor = 0;
        CameraScroller.scrollX = CameraScroller.scrollY = 0;
        if (CanvasAvatar.currentScreen != this)
        {
            enter();
        }
    }

    /**
     * Empties every tab and drops the soft keys, before the caller builds the lists again.
     */
    public final void clearItems()
    {
        if (itemLists != null)
        {
            for (int i = 0; i < itemLists.length; i++)
            {
                if (itemLists[i] != null)
                {
                    itemLists[i] = new Vector();
                }
            }
        }
        leftButton = centerButton = rightButton = null;
        clearMessages();
    }

    /**
     * Reloads the current tab from its list.
     */
    @Override
    public final void refresh()
    {
        reloadTab();
    }

    /**
     * Must run before render or tick, which index itemLists by tabIndex. The per-tab arrays are
     * sized to lists_p; hasSub starts all false, and the main and sub commands start null until
     * set.
     */
    public final void init(String[] tabNames_p, Vector[] lists_p, Vector fallbackItems_p, byte[] seedData)
    {
        this.tabIndex = 0;

        this.itemLists = lists_p;

        centerButton = rightButton = leftButton = null;
        this.mainItems = new MenuItem[lists_p.length];
        this.subItems = new MenuItem[lists_p.length];

        this.hasSub = new boolean[lists_p.length];
        this.subTitles = new String[lists_p.length];
        this.fallbackItems = fallbackItems_p;
        tabNames = tabNames_p;
        tabCount = this.itemLists.length;

        // Opens the tab bar on the first tab's name with the panel size and tab count, then takes
        // the panel position from it.
        ScrollMenu2.getInstance().open(tabNames[this.tabIndex], panelWidth, panelHeight, tabCount, 0, tabNames, seedData);
        panelX = ScrollMenu2.getInstance().x;
        panelY = ScrollMenu2.getInstance().y;

        reloadTab();
    }

    /**
     * Resets the cursor and recomputes the grid's rows, row width and header offset for the
     * current tab. It then sets up the list view, the selection and the soft keys.
     */
    public final void reloadTab()
    {
        try
        {
            int heightLimit = 1;
            cursor = topOffset = 0;

            if (showDetails || hasSub[tabIndex])
            {
                topOffset = uiScale * 25;

                if (uiScale == 1)
                {
                    topOffset -= 15;
                }
            }

            if (itemLists[tabIndex] != null)
            {
                // rowCount is the item count divided by 5, rounded up, then at least 2; in detail
                // mode it is exactly 2. For example, 12 items give 2 + 1 = 3 rows.
                rowCount = itemLists[tabIndex].size() / 5;

                columns = 2;

                if (itemLists[tabIndex].size() % 5 != 0)
                {
                    rowCount++;
                }

                if (rowCount < columns || showDetails)
                {
                    rowCount = columns;
                }
            }

            // A fallback tab uses one cell per row and an item count of 1.
            if (itemLists[tabIndex] == null)
                cellsPerRow = heightLimit;
            else
            {
                heightLimit = itemLists[tabIndex].size();

                cellsPerRow = 6;

                if (showDetails)
                {
                    // In detail mode the items fill two rows, at least 6 wide; 20 items give 11
                    // cells per row.
                    cellsPerRow = heightLimit / 2 + 1;

                    if (cellsPerRow < 6)
                        cellsPerRow = 6;
                }
            }

            if (columns > 2 || hasSub[tabIndex])
            {
                scrollOffset6 = 0;
            }

            // The view origin centers a 6-cell-wide window in the panel, below the tab bar, the
            // header offset and margin. The content is cellsPerRow by rowCount cells, and the view
            // is 6 cells wide and columns cells high, or the panel's inner height when columns is
            // 5.
            CanvasAvatar.listView.setup(ScrollMenu2.getInstance().x + (panelWidth - cellSize * 6) / 2, ScrollMenu2.getInstance().y + ScrollMenu2.itemHeight + ((showDetails || hasSub[tabIndex]) ? topOffset : 0) + margin, cellSize, cellSize, cellSize * cellsPerRow, cellSize * rowCount, cellSize * 6, columns != 5 ? columns * cellSize : panelHeight - ScrollMenu2.itemHeight - (margin << 1), heightLimit);

            // The grid opened from the item wheel (pendingRefresh) snaps its scroll to whole pages.
            CanvasAvatar.listView.flinging = pendingRefresh;
            updateSelection();

            // Shows the tab's name in the tab bar, then lets setMode and updateButtons set the
            // center key and the key positions.
            ScrollMenu2.getInstance().setItem(tabNames[tabIndex], tabIndex);
            setMode(cursor, false);
            updateButtons();

        }
        catch (Exception localException)
        {
        }
    }

    @Override
    public final void onSelected()
    {
        goBack();
    }

    public final void setSubItem(MenuItem i2, int index)
    {
        subItems[index] = i2;
    }

    /**
     * Per-tab flag that draws subTitles above the grid and reserves topOffset; it is all false
     * after init.
     */
    private boolean hasSub[];

    @Override
    public final void setSuspended(boolean haveDetail_p)
    {
        hidden = haveDetail_p;
    }

    /**
     * Puts the cursor's item on the left soft key, or none when readOnly. A fallback tab uses its
     * fallback item instead, and an empty cell leaves no left key. It also restarts openTime.
     */
    public final void updateSelection()
    {
        if (itemLists[tabIndex] != null && cursor < itemLists[tabIndex].size())
        {
            leftButton = readOnly ? null : (MenuItem) itemLists[tabIndex].elementAt(cursor);
            updateButtons();
        }
        else if (fallbackItems != null && tabIndex < fallbackItems.size())
        {
            MenuItem blank = (MenuItem) fallbackItems.elementAt(tabIndex);

            if (blank != null)
            {
                leftButton = blank;
                updateButtons();
            }
        }
        else
            leftButton = null;

        open = true;
        openTime = CanvasAvatar.currentTime();
    }

    @Override
    public final void enter()
    {
        // Records the screen the grid was opened from, for use by render, tick, onDrag and goBack.
        parentScreen = CanvasAvatar.currentScreen;
        pendingScroll = CanvasAvatar.screenHeight + 50;
        openTime = CanvasAvatar.currentTime();
        open = true;
        showDetails = false;
        pendingRefresh = false;

        super.enter();
    }

    /**
     * Closes the grid. It turns off the list view, re-enters the parent screen and clears the
     * hint, detail mode, the left key and readOnly.
     */
    @Override
    public final void goBack()
    {
        CanvasAvatar.listView.active = false;

        parentScreen.enter();

        ChatState.hint = null;
        showDetails = false;
        leftButton = null;
        readOnly = false;

        // In game, level 25 with a non-zero TutorialScreen.aIndex starts tutorial step A, moving
        // aIndex from 2 to 3 and marking the tutorial done; level 57 starts step B.
        if (CanvasAvatar.inGame)
        {
            if (Board.currentLevel == 25 && TutorialScreen.aIndex != 0)
            {
                CanvasAvatar.tutorial = new TutorialScreen();

                if (TutorialScreen.aIndex == 2)
                    TutorialScreen.aIndex = 3;

                CanvasAvatar.tutorial.showStepA(ChatState.instance);
                GameMidlet.gameData.tutorialState = GameConstants.tutorialDone;
            }
            else if (Board.currentLevel == 57)
            {
                CanvasAvatar.tutorial = new TutorialScreen();
                CanvasAvatar.tutorial.showStepB(ChatState.instance);
            }

        }
    }

    @Override
    public final void onStart()
    {
        leftButton = new MenuItem(Text.select, 1);
        updateButtons();
    }

    /**
     * Ticks the tab bar and the parent screen, eases pendingScroll, drives the tab's items and
     * updates pageIndex in detail mode.
     */
    @Override
    public final void tick()
    {
        ScrollMenu2.getInstance().clampScroll();
        parentScreen.tick();

        if (pendingScroll != 0)
        {
            // Each tick halves the value toward zero: 530, 265, 132, 66, 33, 16, 8, 4, 2, 1, 0.
            pendingScroll += (-pendingScroll) >> 1;
        }

        // At -1 the step adds (1 >> 1) = 0, so the value would never change; it is zeroed here.
        if (pendingScroll == -1)
        {
            pendingScroll = 0;
        }

        if (itemLists[tabIndex] != null)
        {
            int size = itemLists[tabIndex].size();

            // While open is true, every item in the current tab gets onSelected each tick.
            for (int index = 0; index < size; index++)
                if (open)
                    ((MenuItem) itemLists[tabIndex].elementAt(index)).onSelected();
        }

        if (itemLists[tabIndex] == null)
        {
            MenuItem blank = (MenuItem) fallbackItems.elementAt(tabIndex);
            blank.onSelected();
        }

        if (showDetails)
        {
            // One page is a third of the width past the view, divided as integers before the float
            // conversion. With 11 cells per row, cellSize 45 and viewHeight 270: 225 / 3 = 75, so
            // scrollX 160 gives page 2.
            float dy = (cellsPerRow * cellSize - CanvasAvatar.listView.viewHeight) / 3;
            pageIndex = (int) (CameraScroller.scrollX / dy);

            if (pageIndex > 2)
                pageIndex = 2;
        }
    }
}
