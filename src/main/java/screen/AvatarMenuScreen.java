/*
 * Shows a scrollable grid of five game icons over the avatar canvas and turns taps on it into
 * server requests. loadResources fills the static images once, and enter lays out a four-column
 * grid near the bottom, then raises the avatar panels with syncAvatarScroll. Each frame, update
 * turns a press on the grid into a drag that moves iconScroll, picks selectedIcon and toggles the
 * highlight, while tick runs the fling, the spring back into 0..maxScroll and the eased scroll. A
 * finished tap reaches resetMenuSelection; onDrag action 0 acts on selectedIcon, and action 1,
 * also used by activate and goBack, closes the menu.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.ConfigData;
import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.PacketSender;
import unnamed.Stage;
import unnamed.Text;
import unnamed.TransferScreen;

public final class AvatarMenuScreen extends ItemListScreen {
    public static AvatarMenuScreen instance;

    /**
     * Five icon frame sets, null until loadResources; that null is both the load-once check and
     * the reason drawBackground skips the grid.
     */
    private static FrameImage[] menuIcons;

    public static ItemListMenu listMenu;

    /**
     * Left cap, repeated middle tile and right cap of the title strip, in that index order.
     */
    private static Bitmap[] titleImages;
    /**
     * Position that iconScroll eases toward in tick; a drag writes both at once.
     */
    private static int scrollTarget;
    /**
     * Horizontal grid offset in pixels, subtracted before the icons are drawn; the rest range is 0
     * to maxScroll.
     */
    private static int iconScroll;
    /**
     * Fixed-point carry for the easing in tick, holding sixteenths of a pixel between ticks.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;
    private static int itemHeight;
    /**
     * When true every icon draws frame 0; when false the selected one draws frame 1.
     */
    private static boolean selectionHidden;
    /**
     * Set by enter; MessageBubble reads it to lift bubbles and to change its scaling on the team
     * screen.
     */
    public static boolean started = false;
    public static int pendingState = 0;
    private int gridTop;
    private int cellWidth;
    private int columns;
    private int iconSize;
    /**
     * Scroll speed left by a release; tick moves the grid by a fifteenth of it each tick.
     */
    private float flingSpeed;
    /**
     * Pointer x sampled on even frames during a drag; the release measures the fling from it and
     * lastDragFrame.
     */
    private float lastDragX;
    /**
     * Ticks left before a quick tap fires resetMenuSelection.
     */
    private float releaseDelay;
    private float frameCount;
    private float pressFrame;
    private float lastDragFrame;
    /**
     * Pointer x of the previous frame, so each frame adds only its own movement.
     */
    private int lastPointerX;
    private int gridLeft;
    private int selectedIcon = 0;
    private float dragStartScroll = 0.0f;
    private boolean isDragging = false;
    private int bounceSpeed = 2;
    private int bounceVelocity = 0;
    /**
     * Bounce state, changed only in tick: bounceOffset climbs from -40 with growing
     * bounceVelocity, each rise above 0 flips bounceDirection and costs 2 × bounceSpeed of
     * velocity, and the motion stops once the velocity turns negative.
     */
    private int bounceOffset = -40;
    private int bounceDirection = 1;
    private MenuItem menuItem = new MenuItem(Text.menu, 0);

    public AvatarMenuScreen() {
        rightButton = new MenuItem("Top", 0, this);
        addItem(1, 1);
    }

    /**
     * Tiles the middle image under the title padded by 20 px, with end caps just outside the
     * strip, all centred on topY by the middle image's height. Integer division can leave the
     * strip up to one tile narrower than the padded text: a 150 px title gives 170, and a 16 px
     * tile gives 10 tiles, 160 px centred on centerX.
     */
    public static void drawTitleBar(Graphics g, String title, int centerX, int topY) {
        int totalWidth = Font.instance.measure(title) + 20;
        int imgW = titleImages[1].getWidth();
        int tiles = totalWidth / imgW;

        for (int i = 0; i < tiles; i++) {
            Graphics.drawImageAnchored(titleImages[1], centerX - (tiles * imgW) / 2 + i * imgW,
                    topY - titleImages[1].getHeight() / 2, 0);
        }

        Graphics.drawImageAnchored(titleImages[0], centerX - (tiles * imgW) / 2 - titleImages[0].getWidth(),
                topY - titleImages[1].getHeight() / 2, 0);
        Graphics.drawImageAnchored(titleImages[2], (centerX - (tiles * imgW) / 2) + imgW * tiles,
                topY - titleImages[1].getHeight() / 2, 0);

        Font.instance.drawString(g, title, centerX, (topY - (Font.getHeight()) + 2), 2);
    }

    /**
     * Does its work only while menuIcons is null, so repeat calls are cheap and releaseResources
     * forces a reload. Icons come from the uiScale resource folder, cut into 71 × 76 frames scaled
     * by uiScale.
     */
    public static void loadResources() {
        if (menuIcons == null) {
            listMenu = new ItemListMenu();
            menuIcons = new FrameImage[5];
            titleImages = new Bitmap[3];

            for (int i = 0; i < 5; i++)
                menuIcons[i] = new FrameImage(GameUtil.loadAssetBitmap(Text.resourceDirs[uiScale - 1] + "/on/icon" + i + ".png"),
                        71 * uiScale, 76 * uiScale);
            for (int i = 0; i < 3; i++)
                titleImages[i] = GameUtil.loadAssetBitmap(Text.resourceDirs[uiScale - 1] + "/on/imgTitle" + i + ".png");

            // The "up" frames are read from the opened pack; the pack reference is then dropped
            // and a collection requested.
            FilePack.open2(Text.main + Text.scaleSuffixes[CanvasAvatar.scale]);
            FrameImage.load("up", uiScale * 13, uiScale * 11);
            FilePack.instance = null;
            System.gc();
        }
    }

    public static void releaseResources() {
        menuIcons = null;
        listMenu = null;
        LogoScreen.logo = null;
    }

    public static AvatarMenuScreen getInstance() {
        if (instance == null)
            instance = new AvatarMenuScreen();
        return instance;
    }

    /**
     * Reads the inherited scrollOffset, not iconScroll. It shrinks the screen height and all
     * three panel bottoms by that offset.
     */
    public static void syncAvatarScroll() {
        CanvasAvatar.bottomOffset = scrollOffset;
        CanvasAvatar.screenHeight = CanvasAvatar.restPosition - CanvasAvatar.bottomOffset;
        for (int i = 0; i < 3; i++)
            CanvasAvatar.panels[i].bottom = CanvasAvatar.restPosition - CanvasAvatar.bottomOffset;
    }

    /**
     * Undoes syncAvatarScroll: full height and panel bottoms return to restPosition, and the
     * painter is reset.
     */
    public static void resetAvatarScroll() {
        CanvasAvatar.bottomOffset = 0;
        CanvasAvatar.screenHeight = CanvasAvatar.restPosition;
        for (int i = 0; i < 3; i++)
            CanvasAvatar.panels[i].bottom = CanvasAvatar.restPosition;
        CanvasAvatar.painter.reset();
    }

    /**
     * Hides the highlight before activating menuItem, so after the action every icon draws frame
     * 0.
     */
    private void resetMenuSelection() {
        selectionHidden = true;
        menuItem.activate();
    }

    @Override
    public final void activate() {
        onDrag(1, -1);
    }

    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        drawBackground(g);
        if (CanvasAvatar.menuState == -1)
            super.render(g);
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Only x 0 does anything: it sends decline id 1 and closes the menu.
        switch (x) {
            case 0:
                PacketSender.getInstance().sendDeclineId(1);
                CanvasAvatar.closeMenu();
                break;
        }
    }

    @Override
    public final void drawBackground(Graphics g) {
        try {
            // Avatar icons are painted every frame; the grid and title only while menuState is -1
            // and the icons are loaded.
            CanvasAvatar.painter.paintIcons(g);
            if (CanvasAvatar.menuState != -1 || menuIcons == null) {
                return;
            }

            if (CanvasAvatar.layoutMode != 2) {
                // The title is centred halfway between the top edge and gridTop - itemHeight / 2;
                // layoutMode 2 leaves it out.
                drawTitleBar(g, "Danh s\u00e1ch tr\u00f2 ch\u01a1i", CanvasAvatar.screenWidth / 2, ((gridTop - itemHeight / 2) / 2));
            }

            g.translate(gridLeft, gridTop);
            g.translate(-iconScroll, 0);

            // Icon i goes to column i % columns and row i / columns; with 4 columns icon 4 starts
            // the second row.
            for (int i = 0; i < menuIcons.length; i++) {
                if (menuIcons[i] != null) {
                    menuIcons[i].drawFrame(
                            selectedIcon == i && !selectionHidden ? 1 : 0,
                            ((i % columns) * cellWidth),
                            ((i / columns) * itemHeight),
                            0, 3, g);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void update() {
        frameCount++;
        super.update();
        // A press starts a drag only inside an icon's box, iconSize wide and iconSize + font
        // height + 10 tall to take in the label; touchDown is cleared so nothing else takes the
        // same press.
        if (CanvasAvatar.touchDown) {
            for (int j = 0; j < menuIcons.length; j++) {
                if (CanvasAvatar.hitTest(this.gridLeft + (j % this.columns) * this.cellWidth - this.iconSize / 2,
                        this.gridTop + (j / this.columns) * itemHeight - this.iconSize / 2,
                        this.iconSize, this.iconSize + Font.getHeight() + 10)) {
                    this.lastPointerX = CanvasAvatar.pressX;
                    this.pressFrame = frameCount;
                    dragStartScroll = iconScroll;
                    flingSpeed = 0;
                    CanvasAvatar.touchDown = false;
                    isDragging = true;
                    break;
                }
            }
        }
        if (isDragging) {
            // f is the drag age in frames; l is this frame's pointer movement, positive when the
            // pointer moves left.
            float f = frameCount - pressFrame;
            int l = this.lastPointerX - CanvasAvatar.pointerX;
            this.lastPointerX = CanvasAvatar.pointerX;
            if (CanvasAvatar.pointerDragged) {
                if (frameCount % 2 == 0) {
                    this.lastDragX = CanvasAvatar.pointerX;
                    this.lastDragFrame = frameCount;
                }
                flingSpeed = 0;
                // Inside the range the grid follows the pointer one to one by adding l to
                // dragStartScroll; at or past an edge it moves by half of dragDeltaX() from a
                // fixed dragStartScroll, which gives resistance.
                if (scrollTarget <= 0 || scrollTarget >= maxScroll) {
                    scrollTarget = (int) (dragStartScroll + CanvasAvatar.dragDeltaX() / 2);
                } else {
                    scrollTarget = (int) (l + dragStartScroll);
                    dragStartScroll = scrollTarget;
                }
                iconScroll = scrollTarget;
                // Selection is picked only in the first 20 frames. With cellWidth 100, gridLeft 90
                // and scrollTarget 0, pointerX 250 gives column (250 - 40) / 100 = 2, and a
                // pointerY in the first row adds 0, so icon 2; results are clamped to 0..4.
                if (f < 20) {
                    selectedIcon = (scrollTarget + CanvasAvatar.pointerX - (gridLeft - cellWidth / 2)) / cellWidth
                            + (CanvasAvatar.pointerY - (gridTop - cellWidth / 2)) / itemHeight * columns;
                    if (selectedIcon < 0) {
                        selectedIcon = 0;
                    }
                    if (selectedIcon >= menuIcons.length) {
                        selectedIcon = menuIcons.length - 1;
                    }
                }
                // Moving uiScale * 10 px on either axis hides the highlight. If it has not
                // moved that far, the highlight appears only between frames 4 and 7 after the
                // press.
                if (GameUtil.abs(CanvasAvatar.dragDistanceY()) >= Stage.uiScale * 10
                        || GameUtil.abs(CanvasAvatar.dragDeltaX()) >= Stage.uiScale * 10) {
                    selectionHidden = true;
                } else if (f > 3 && f < 8) {
                    selectionHidden = false;
                }
            }
            if (CanvasAvatar.pointerReleased) {
                // f2 is the movement since the last even-frame sample and l2 is its age in frames.
                float f2 = lastDragX - CanvasAvatar.pointerX;
                int l2 = (int) (frameCount - lastDragFrame);
                // A fling needs over 40 px within 20 frames and a scroll strictly inside the
                // range: 60 px over 2 frames gives 300, which tick turns into 20 px on its first
                // step.
                if (GameUtil.abs((int) f2) > 40 && l2 < 20 && scrollTarget > 0 && scrollTarget < maxScroll) {
                    flingSpeed = f2 / l2 * 10;
                }
                lastDragFrame = -1;
                // A release within the movement threshold is a tap: a quick one (4 frames or less)
                // lights the icon and defers the action 5 ticks through releaseDelay, while a
                // longer one acts at once if the icon is lit.
                if (!(GameUtil.abs(CanvasAvatar.dragDistanceY()) >= Stage.uiScale * 10
                        || GameUtil.abs(CanvasAvatar.dragDeltaX()) >= Stage.uiScale * 10)) {
                    if (f <= 4) {
                        releaseDelay = 5;
                        selectionHidden = false;
                    } else if (!selectionHidden) {
                        resetMenuSelection();
                    }
                }
                isDragging = false;
            }
        }
    }

    @Override
    public final void onDrag(int x, int y) {
        // Action 0 acts on selectedIcon: icons 0–3 send set id 3, keep the icon index in
        // ChatState.selectedSlot and set menuState 0, which stops the grid being drawn; icon 4
        // opens TransferScreen.
        switch (x) {
            case 0:
                switch (selectedIcon) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        int index = selectedIcon;
                        PacketSender.getInstance().sendSetId(3);
                        ChatState.selectedSlot = (byte) index;
                        CanvasAvatar.menuState = 0;
                        break;
                    case 4:
                        TransferScreen.getInstance().load();
                        break;
                }
                break;
            case 1:
                // Action 1 hides the grid, sets pendingState, deactivates the list view and sends
                // a -96 packet with nothing written after startPacket.
                CanvasAvatar.menuState = 0;
                pendingState = 1;
                CanvasAvatar.listView.active = false;
                PacketSender ps = PacketSender.getInstance();
                ps.startPacket((byte) -96);
                ps.send();
                break;
        }
    }

    @Override
    public final void enter() {
        selection = 0;
        mode = 2;
        CanvasAvatar.popup = null;
        CanvasAvatar.clearDialogs();
        // Must run before menuIcons[0].frameHeight is read below.
        AvatarMenuScreen.loadResources();
        super.enter();
        ConfigData.getInstance().entries.removeAllElements();
        this.columns = 4;
        this.iconSize = 70 * uiScale;
        // At uiScale 1 and screenWidth 480, cellWidth is 120 capped to 100, and gridLeft is (480 -
        // 400) / 2 + 50 = 90, the centre of the first column.
        this.cellWidth = ((CanvasAvatar.screenWidth) / this.columns);
        if (this.cellWidth > uiScale * 100) {
            this.cellWidth = uiScale * 100;
        }
        itemHeight = menuIcons[0].frameHeight + 5 * uiScale;
        // Rows 0 and 1 sit 1.5 and 0.5 itemHeight above the bottom edge.
        this.gridTop = CanvasAvatar.screenHeight - (itemHeight << 1) + itemHeight / 2;
        this.gridLeft = (CanvasAvatar.screenWidth - columns * cellWidth) / 2 + cellWidth / 2;
        // cellWidth is at most screenWidth / 4, so four columns never exceed screenWidth; this
        // comes out 0 or negative and the clamp leaves 0.
        maxScroll = columns * cellWidth - CanvasAvatar.screenWidth;

        if (maxScroll < 0) {
            maxScroll = 0;
        }
        syncAvatarScroll();
        selectionHidden = true;
        started = true;
        // The icons show again; a chosen game hides them until its lists close.
        CanvasAvatar.menuState = -1;
    }

    /**
     * The server left the game rooms while the hub is up (state 9): the room and table lists and
     * any table screen close, and the hub's icons come back.
     */
    public final void close() {
        CanvasAvatar.clearDialogs();
        enter();
    }

    @Override
    public final void goBack() {
        onDrag(1, -1);
    }

    @Override
    public final void tick() {
        // When the countdown reaches 0 the tap's action fires, unless ItemGridMenu is the current
        // screen.
        if (releaseDelay > 0) {
            releaseDelay--;
            if (releaseDelay == 0 && CanvasAvatar.currentScreen != ItemGridMenu.instance) {
                resetMenuSelection();
            }
        }
        // Out of range the fling is clamped to ±500, loses a fifth per tick and stops once
        // |flingSpeed / 10| is 10 or less; in every case the grid moves flingSpeed / 15 and the
        // speed decays by a twentieth, so 300 moves 20 px and leaves 285.
        if (flingSpeed != 0) {
            if (iconScroll < 0 || iconScroll > maxScroll) {
                if (flingSpeed > 500) {
                    flingSpeed = 500;
                } else if (flingSpeed < -500) {
                    flingSpeed = -500;
                }
                flingSpeed -= flingSpeed / 5;
                if (GameUtil.abs((int) (flingSpeed / 10)) <= 10) {
                    flingSpeed = 0;
                }
            }
            iconScroll += (int) (flingSpeed / 15);
            scrollTarget = iconScroll;
            flingSpeed -= flingSpeed / 20;
        } else if (iconScroll < 0) {
            scrollTarget = 0;
        } else if (iconScroll > maxScroll) {
            scrollTarget = maxScroll;
        }
        // Closes about a quarter of the gap per tick and carries the remainder: from -20 toward 0,
        // delta 80 moves 5 px to -15 with 0 kept, then delta 60 moves 3 px to -12 and keeps 12
        // sixteenths.
        if (iconScroll != scrollTarget) {
            scrollDelta = scrollTarget - iconScroll << 2;
            scrollVelocity += scrollDelta;
            iconScroll += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        if (this.bounceVelocity < 0) {
            return;
        }
        this.bounceOffset += this.bounceDirection * this.bounceVelocity;
        this.bounceVelocity += this.bounceDirection * this.bounceSpeed;
        if (this.bounceVelocity <= 0) {
            this.bounceDirection = -this.bounceDirection;
        }
        if (this.bounceOffset <= 0) {
            return;
        }
        this.bounceDirection = -this.bounceDirection;
        this.bounceVelocity -= this.bounceSpeed << 1;
    }
}
