/*
 * Drives one shared menu panel whose slots sit in a row that starts at slotStartX and is spaced by
 * slotStride. open() resets the selection, loads optional shop icons, shortens labels, sizes the
 * slots and scroll range, and centres the panel. Each frame, draw() hands that state to
 * CanvasAvatar.painter, and updateTouch() turns presses, drags and releases into scrolling, a slot
 * choice or the current screen's onSelected. clampScroll() animates a title that is too wide.
 * Scroll position, scroll limit and slot geometry are static, so they outlive a single open()
 * call.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Font;

public final class ScrollMenu2
{
    /**
     * itemHeight is a byte, so 40 * Stage.uiScale must stay under 128, meaning factor 3 at most.
     */
    public ScrollMenu2()
    {
        itemSpacing = 10;
        itemSpacing = 30;
        itemHeight = (byte)(40 * Stage.uiScale);
    }

    /**
     * Creates the shared menu on first use; draw() and updateTouch() read fields that open()
     * fills.
     */
    public static ScrollMenu2 getInstance()
    {
        if(instance == null)
            instance = new ScrollMenu2();
        return instance;
    }

    /**
     * Fills a solid rectangle at (i, j) of size k by l in colour i1 and touches no menu state.
     */
    public static void drawFrame(int i, int j, int k, int l, int i1, Graphics graphics)
    {
        graphics.setColor(i1);
        graphics.fillRect(i, j, k, l);
    }

    /**
     * The marquee offset is reset whenever the title changes, so clampScroll starts again from an
     * unshifted title.
     */
    private void setTitle(String s)
    {
        title = s;
        titleWidth = Font.instance.measure(title);
        scrollDir = 0;
    }

    public final void draw(Graphics graphics)
    {
        GameCallbacks panel = CanvasAvatar.painter;
        // The painter gets a third of selectedOffset, so 5 (close square pressed) becomes 1. -1 is
        // passed through as it is, because -1 / 3 would give 0 in integer division.
        byte shownOffset = (byte)(selectedOffset != -1 ? selectedOffset / 3 : selectedOffset);
        panel.drawComplexPanel(graphics, x, y, width, height, selectedIndex, maxTextWidth, itemHeight, itemCount, title, shownOffset, scrollDir, visible, labels, itemIcons);
        CanvasAvatar.resetGraphics(graphics);
    }

    /**
     * Selects slot i and shows s as the title; heights[i] is cleared only when heights exists and
     * i lies inside it.
     */
    public final void setItem(String s, int i)
    {
        if(heights != null && i < heights.length)
            heights[i] = 0;
        title = s;
        titleWidth = Font.instance.measure(title);
        scrollDir = 0;
        selectedIndex = i;
    }

    public final void open(String s, int height, int width, int count, int offset, String names[], byte iconIds[])
    {
        // A null title becomes empty, so Font.measure and the painter always get a string.
        if(s == null)
            s = "";
        // Each open starts at slot 0, with no icons or labels kept from the previous call.
        selectedIndex = 0;
        visible = false;
        hasLayout = false;
        itemIcons = null;
        if(iconIds != null)
        {
            itemIcons = new Bitmap[iconIds.length][];
            for(int i = 0; i < iconIds.length; i++)
            {
                itemIcons[i] = new Bitmap[2];
                // Each icon id loads two images ending in 0.png and 1.png; id 7 gives shop70.png
                // and shop71.png in the iconShop folder under the base path.
                itemIcons[i][0] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconShop/shop").append(iconIds[i]).append("0.png").toString());
                itemIcons[i][1] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(Text.getBasePath()))).append("/iconShop/shop").append(iconIds[i]).append("1.png").toString());
            }

        }
        // Each entry takes 70 scaled units; visibleCount and scrollLimit below use this spacing.
        itemSpacing = 70 * Stage.uiScale;
        this.height = height;
        this.width = width;
        itemCount = count;
        labels = null;
        maxTextWidth = 0;
        if(names != null)
        {
            labels = new String[names.length];
            for(int i = 0; i < names.length; i++)
            {
                // long labels are cut to ten characters
                if(names[i].length() > 10)
                {
                    labels[i] = (new StringBuilder(String.valueOf(names[i].substring(0, 10).trim()))).append("..").toString();
                } else
                {
                    labels[i] = names[i];
                }
                // Width is the widest label in bold plus 12 scaled units of padding. It is clamped
                // to 65..100 scaled units on every pass, which gives the same result as clamping
                // the final maximum once.
                int textWidth = Font.boldFont.measure(labels[i]) + 12 * Stage.uiScale;
                if(textWidth > maxTextWidth)
                    maxTextWidth = textWidth;
                if(maxTextWidth < 65 * Stage.uiScale)
                    maxTextWidth = 65 * Stage.uiScale;
                if(maxTextWidth > 100 * Stage.uiScale)
                    maxTextWidth = 100 * Stage.uiScale;
            }

            if(names.length > 3)
            {
                slotStartX = 8 * Stage.uiScale;
                slotStride = maxTextWidth + 4 * Stage.uiScale;
            }
            // selectedIndex is 0 here, so the first name becomes the title; an empty names array
            // throws at this index.
            setTitle(names[selectedIndex]);
        } else
        {
            setTitle(s);
            maxTextWidth = Font.boldFont.measure(s) + 12 * Stage.uiScale;
            if(maxTextWidth < 65 * Stage.uiScale)
                maxTextWidth = 65 * Stage.uiScale;
            if(maxTextWidth > 100 * Stage.uiScale)
                maxTextWidth = 100 * Stage.uiScale;
        }
        // With icons, every slot gets a fixed 55 scaled units, whatever the labels measured.
        if(iconIds != null)
            maxTextWidth = 55 * Stage.uiScale;
        // At factor 1 with maxTextWidth 65, slots start 12 units in and are 75 apart, so slot 2
        // begins at x + 162 in the hit test.
        slotStartX = 12 * Stage.uiScale;
        slotStride = maxTextWidth + 10 * Stage.uiScale;
        layout();
        // These per-slot arrays are sized by the count argument, not by the number of names.
        heights = new int[itemCount];
        widths = new int[itemCount];
        // At factor 1 with height 300 and maxTextWidth 65, (300 - 65) / 70 gives 3 visible
        // entries.
        int visible = (this.height - maxTextWidth) / itemSpacing;
        visibleCount = visible;
        // A value of -1 turns off the close square in updateTouch.
        selectedOffset = (byte)offset;
        scrollLimit = 0.0F;
        if(names != null)
        {
            // Five names at factor 1 with height 300 give 350 - 270 + 70 = 150. The limit never
            // drops below 0. Because the scroll fields are static, a snap point left beyond the
            // limit by an earlier open is pulled back to it.
            scrollLimit = names.length * itemSpacing - (this.height - 30 * Stage.uiScale) + itemSpacing;
            if(scrollLimit < 0.0F)
                scrollLimit = 0.0F;
            if(scrollSnap > scrollLimit)
            {
                scrollPos = scrollLimit;
                scrollSnap = scrollPos;
            }
            return;
        } else
        {
            // Without names nothing scrolls, so both positions restart at 0.
            scrollPos = 0.0F;
            scrollSnap = 0.0F;
            return;
        }
    }

    /**
     * Centres the panel: x sits half of height left of centerX and y sits half of width above the
     * screen middle, so height acts as the horizontal extent here.
     */
    public final void layout()
    {
        x = CanvasAvatar.centerX - height / 2;
        y = CanvasAvatar.screenHeight / 2 - width / 2;
    }

    /**
     * Only a title wider than maxTextWidth minus 15 scaled units moves. With titleWidth 100 and 60
     * units free, scrollDir drops by one per frame from 0 to -20. It holds there about 20 frames
     * while animTimer counts down from 40, flips to +20 when the timer reaches 20, holds until the
     * timer hits 0, then drops one per frame again, so the title loops.
     */
    public final void clampScroll()
    {
        if(titleWidth > maxTextWidth - 15 * Stage.uiScale)
            if((int)scrollDir + titleWidth / 2 <= (maxTextWidth - 15 * Stage.uiScale) / 2)
            {
                if(animTimer == 20)
                    scrollDir = (byte)-scrollDir;
                animTimer--;
            } else
            if(animTimer == 0 || animTimer == 40)
            {
                animTimer = 40;
                scrollDir--;
            } else
            {
                animTimer--;
            }
    }

    public final int updateTouch()
    {
        // k never changes, so the method returns 0 unless a release picks a different slot.
        int k = 0;
        // Counts calls to this method; press and swipe timings below are measured in these frames.
        frameCounter++;
        if(CanvasAvatar.touchDown)
        {
            // A touch inside this 40 * factor square sets selectedOffset to 5, and releasing there
            // closes the current screen.
            if(selectedOffset == -1 || !CanvasAvatar.hitTest(x + height + 5 - 5 * Stage.uiScale - 20 * Stage.uiScale, (y + itemHeight - 6) + 3 * Stage.uiScale - 20 * Stage.uiScale, 40 * Stage.uiScale, 40 * Stage.uiScale))
            {
                // Only the first slot under the touch is taken. The drag starts from the current
                // scrollPos and the press Y.
                for(int i = 0; i < itemCount; i++)
                {
                    if(!CanvasAvatar.hitTest(slotStartX + x + slotStride * i, y, slotStride, itemHeight))
                        continue;
                    CanvasAvatar.touchDown = false;
                    startDragY = CanvasAvatar.pressY;
                    tapPending = false;
                    dragOffset = scrollPos;
                    pressTime = frameCounter;
                    dragging = true;
                    pressedIndex = i;
                    break;
                }

            } else
            {
                // A press on the close square only acts on release; setting dragging makes the
                // release branch below run.
                dragging = true;
                CanvasAvatar.touchDown = false;
                selectedOffset = 5;
            }
        }
        if(dragging)
        {
            // delta is positive when the finger moves up. startDragY moves on each frame, so each
            // frame sees only its own movement.
            int delta = startDragY - CanvasAvatar.pointerY;
            startDragY = CanvasAvatar.pointerY;
            long elapsed = frameCounter - pressTime;
            if(CanvasAvatar.pointerDragged)
            {
                // Sliding off the close square cancels it: selectedOffset returns to 0 and no slot
                // is pressed, so the release does nothing.
                if(selectedOffset == 5 && !CanvasAvatar.hitTest(x + height + 5 - 5 * Stage.uiScale - 20 * Stage.uiScale, (y + itemHeight - 6) + 3 * Stage.uiScale - 20 * Stage.uiScale, 40 * Stage.uiScale, 40 * Stage.uiScale))
                    selectedOffset = 0;
                else
                if(pressedIndex != -1)
                {
                    // The finger position is sampled every second frame for the swipe check on
                    // release.
                    if(frameCounter % 2 == 0)
                    {
                        lastDragY = CanvasAvatar.pointerY;
                        lastSwipeTime = frameCounter;
                    }
                    velocity = 0;
                    if(Math.abs(delta) < 10 * Stage.uiScale)
                    {
                        // small drags need no extra handling
                    }
                    if(GameUtil.abs(CanvasAvatar.dragDeltaX()) < 10 * Stage.uiScale && elapsed > 3L && elapsed < 8L)
                    {
                        // a short tap while held selects nothing
                    }
                    // The list moves at half the finger's speed in integer steps, e.g. delta 7
                    // adds 3, both inside and outside the 0..scrollLimit range; scrollSnap follows
                    // it.
                    if(scrollPos < 0.0F || scrollPos > scrollLimit)
                    {
                        dragOffset += delta / 2;
                        scrollPos = dragOffset;
                    } else
                    {
                        dragOffset += delta / 2;
                        scrollPos = dragOffset;
                    }
                    scrollSnap = scrollPos;
                }
            }
            if(CanvasAvatar.pointerReleased)
            {
                dragging = false;
                tapPending = false;
                if(selectedOffset == 5)
                {
                    // Releasing while the close square is still pressed runs the current screen's
                    // onSelected.
                    CanvasAvatar.currentScreen.onSelected();
                    selectedOffset = 0;
                } else
                if(pressedIndex != -1)
                {
                    int sinceSwipe = frameCounter - lastSwipeTime;
                    if(GameUtil.abs(lastDragY - CanvasAvatar.pointerY) > 40 && sinceSwipe < 10 && scrollPos > 0.0F)
                    {
                        // fast swipes get no inertia
                    }
                    lastSwipeTime = -1;
                    // Horizontal drift under 10 scaled units counts as a tap. Pressing slot 3
                    // while slot 1 is selected selects 3 and returns 2; tapping the selected slot
                    // returns 0.
                    if(Math.abs(CanvasAvatar.dragDeltaX()) < 10 * Stage.uiScale)
                    {
                        int change = pressedIndex - selectedIndex;
                        if(pressedIndex > selectedIndex)
                        {
                            selectedIndex = pressedIndex;
                            return change;
                        }
                        if(pressedIndex < selectedIndex)
                        {
                            selectedIndex = pressedIndex;
                            return change;
                        }
                    }
                    // After a release that changes nothing, no slot stays pressed, so further
                    // drags do not scroll until a new press.
                    pressedIndex = -1;
                }
                // The release is consumed so the next call does not handle it again.
                CanvasAvatar.pointerReleased = false;
            }
        }
        return k;
    }

    public int itemSpacing;
    public int width;
    public int height;
    public int x;
    public int y;
    public int[] widths;
    public int[] heights;
    public boolean visible;
    public static int commandWidth;
    public static int commandHeight;
    /**
     * Height of the slots and of their hit area; it also places the close square. It is static, so
     * all instances share it.
     */
    public static byte itemHeight;
    public static Bitmap icons[][];
    /**
     * Current list scroll; it is static, so it persists between open() calls.
     */
    private static float scrollPos;
    private static float scrollSnap;
    /**
     * Upper bound set by open(), never below 0.
     */
    private static float scrollLimit;
    public static ScrollMenu2 instance;
    private int itemCount;
    private int maxTextWidth;
    private int selectedIndex;
    private int visibleCount;
    private String title;
    private String labels[];
    /**
     * -1 turns the close square off, 5 marks it pressed and 0 is idle.
     */
    private byte selectedOffset;
    /**
     * Current horizontal shift of the title marquee, driven by clampScroll.
     */
    private byte scrollDir;
    private int titleWidth;
    private Bitmap itemIcons[][];
    private boolean hasLayout = false;
    public static int offsets[];
    private int startDragY;
    /**
     * Slot under the current press, or -1 when there is none.
     */
    private int pressedIndex;
    /**
     * Marquee pause counter, cycled between 40 and 0 by clampScroll.
     */
    private int animTimer;
    private int velocity;
    private int lastSwipeTime;
    private int lastDragY;
    private boolean dragging;
    private boolean tapPending;
    private int frameCounter;
    private int pressTime;
    private float dragOffset;
    /**
     * Slot geometry is static and shared; open() sets it.
     */
    private static int slotStartX = 0;
    private static int slotStride = 0;

    {
        pressedIndex = -1;
        tapPending = false;
    }
}
