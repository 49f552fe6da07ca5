/*
 * A popup grid of nine fixed amounts from which the player picks one to send. load builds the
 * layout once, sized from the button image, and makes this screen the popup. update moves the
 * selection with the arrow keys or a tap. render draws the frame, the cells with the selected one
 * highlighted, and the soft keys. Confirm opens a dialog whose TransferConfirm sends the selected
 * amount; cancel clears the popup.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.AbstractScreen;
import screen.AvatarMenuScreen;
import screen.Font;

public final class TransferScreen extends AbstractScreen {
    private static TransferScreen instance;
    int[] amounts;
    private FrameImage button;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int cellHeight;
    private int cellWidth;
    /**
     * Index into amounts, laid out row by row in three columns, so index 4 is row 1, column 1.
     */
    int selectedIndex;

    public static TransferScreen getInstance() {
        TransferScreen c;
        if (instance == null) {
            c = new TransferScreen();
            instance = c;
        } else {
            c = instance;
        }
        return c;
    }

    @Override
    public final void render(Graphics g) {
        AvatarMenuScreen.getInstance().drawBackground(g);
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintFrame(g, this.menuX, this.menuY, this.menuWidth, this.menuHeight);
        g.translate(this.menuX, this.menuY);
        for (int i = 0; i < this.amounts.length; i++) {
            // Cell centres come from i % 3 and i / 3. With cellWidth 80 and cellHeight 50, index 5
            // is centred at (200, 75) from the menu origin. Frame 1 marks the selected cell.
            this.button.drawFrame(this.selectedIndex == i ? 1 : 0, (this.cellWidth / 2) + ((i % 3) * this.cellWidth), (this.cellHeight / 2) + ((i / 3) * this.cellHeight), 0, 3, g);
            Font font = Font.instance;
            String stringBuilder = new StringBuilder(String.valueOf(this.amounts[i])).toString();
            int halfWidth = this.cellWidth / 2;
            // The text is raised by half its height so that it sits vertically centred in the
            // cell.
            font.drawString(g, stringBuilder, ((i % 3) * this.cellWidth) + halfWidth, ((i / 3) * this.cellHeight) + (this.cellHeight / 2) - (this.textHeight / 2), 2);
        }
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintHud(g);
        CanvasAvatar.painter.paintGroup(g,
                this.leftButton, this.centerButton, this.rightButton);
    }

    /**
     * Codes come from the soft keys made in load: 0 (confirm) opens the confirm dialog, and 1
     * (cancel) clears the popup.
     */
    @Override
    public final void onTouchUp(int i, int i2) {
        switch (i) {
            case 0:
                CanvasAvatar.showConfirm("B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n chuy\u1ec3n ti\u1ec1n kh\u00f4ng ?", new TransferConfirm(this));
                return;
            case 1:
                CanvasAvatar.popup = null;
                return;
            default:
                return;
        }
    }

    @Override
    public final void update() {
        CanvasAvatar.painter.pickFarthest(this.leftButton, this.centerButton, this.rightButton);
        if (CanvasAvatar.isKeyPressed(2)) {
            // Each key moves the selection only while the target stays inside the 3x3 grid. From
            // index 0, up and left do nothing; from index 8, down and right do nothing.
            if (this.selectedIndex / 3 > 0) {
                this.selectedIndex -= 3;
            }
        } else if (CanvasAvatar.isKeyPressed(4)) {
            if (this.selectedIndex % 3 > 0) {
                this.selectedIndex--;
            }
        } else if (CanvasAvatar.isKeyPressed(6)) {
            if (this.selectedIndex % 3 < 2) {
                this.selectedIndex++;
            }
        } else if (CanvasAvatar.isKeyPressed(8) && this.selectedIndex / 3 < 2) {
            this.selectedIndex += 3;
        }
        // A released tap only selects the cell it lands in. It clears pointerReleased so later
        // handlers do not act on the same release, and it does not confirm.
        if (CanvasAvatar.pointerReleased) {
            for (int i = 0; i < this.amounts.length; i++) {
                if (CanvasAvatar.hitTest(this.menuX + ((i % 3) * this.cellWidth), this.menuY + ((i / 3) * this.cellHeight), this.cellWidth, this.cellHeight)) {
                    CanvasAvatar.pointerReleased = false;
                    this.selectedIndex = i;
                    return;
                }
            }
        }
    }

    public final void load() {
        // Layout is built only on the first load; later loads just show the popup again.
        if (this.button == null) {
            try {
                // The resource folder is chosen by CanvasAvatar.scale - 1, so scale 1 reads
                // resourceDirs[0]. Each frame is 65 wide per uiScale step, and 37 high at uiScale
                // 2 or 18 otherwise.
                this.button = new FrameImage(GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(Text.resourceDirs[CanvasAvatar.scale - 1])).append("/on/button.png").toString()), uiScale * 65, uiScale == 2 ? 37 : 18);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The menu is three button widths plus a margin, centred on the screen. With
            // frameWidth 65 and uiScale 1 it is 225 wide, and each cell is 75 wide.
            this.menuWidth = (this.button.frameWidth * 3) + (uiScale * 30);
            this.menuHeight = (this.button.frameHeight * 3) + (uiScale * 60);
            this.menuX = (CanvasAvatar.screenWidth - this.menuWidth) / 2;
            this.menuY = (CanvasAvatar.screenHeight - this.menuHeight) / 2;
            this.cellHeight = this.menuHeight / 3;
            this.cellWidth = this.menuWidth / 3;
            this.amounts = new int[]{100, 1000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000};
            // Only the centre and right soft keys are set. Because this screen owns them,
            // MenuItem.activate routes their codes 0 and 1 to onTouchUp.
            this.centerButton = new MenuItem(Text.confirmLabel, 0, this);
            this.rightButton = new MenuItem(Text.cancel, 1, this);
        }
        CanvasAvatar.popup = this;
    }
}
