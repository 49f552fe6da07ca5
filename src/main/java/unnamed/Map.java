package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import screen.AbstractScreen;
import screen.AvatarMenuScreen;
import screen.Font;

/**
 * The tables of a room (room packet 7), shown as a grid of table pictures over the game hub. A
 * table shows its number, the players seated out of its seats and its bet, with a lock when it
 * has a password and a mark while its game runs. Choosing a table joins it (packet 8); the server
 * answers with the table itself.
 */
public final class Map extends AbstractScreen {
    private static Map instance;
    /** Seats at a table of the current game: 0 two (matching), 1 four (cards), 2 five (betting). */
    public static byte mode;
    /** Table pictures for the current number of seats, loaded by the skin's setCursor. */
    public static FrameImage bannerImage;
    public static Bitmap lockImage;
    public static Bitmap selectBanImage;
    public Bitmap numPlayerImage;
    public Bitmap playImage;
    /** Frame around a table's number. */
    public Bitmap frameImage;
    /** The room's tables (Tile). */
    public Vector entries = new Vector();
    /** The room these tables belong to. */
    public byte mapId;
    private int selectedIndex;
    private int scroll;
    private int pressScroll;
    private boolean dragging;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int cellWidth;
    private int cellHeight;
    private int columns;

    public static Map getInstance() {
        if (instance == null) {
            instance = new Map();
        }
        return instance;
    }

    public final void setTiles(Vector tiles) {
        this.entries = tiles;
        if (this.selectedIndex >= tiles.size()) {
            this.selectedIndex = 0;
        }
    }

    /**
     * Lays the grid out for the tables received.
     */
    public final void refresh() {
        CanvasAvatar.painter.setCursor(mode);
        this.panelWidth = CanvasAvatar.screenWidth - 10 * Stage.uiScale;
        this.panelX = (CanvasAvatar.screenWidth - this.panelWidth) / 2;
        this.panelY = CanvasAvatar.rowTop + 3 * Font.getHeight();
        this.panelHeight = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - this.panelY - 5 * Stage.uiScale;
        this.cellWidth = (bannerImage != null ? bannerImage.frameWidth : 81 * Stage.uiScale) + 10 * Stage.uiScale;
        this.cellHeight = (bannerImage != null ? bannerImage.frameHeight : 64 * Stage.uiScale) + 2 * Font.getHeight() + 6;
        this.columns = this.panelWidth / this.cellWidth;
        if (this.columns < 1) {
            this.columns = 1;
        }
        this.scroll = 0;
        this.leftButton = new MenuItem(Text.autoFindBoard, 2, this);
        this.centerButton = new MenuItem(Text.enterLabel, 0, this);
        this.rightButton = new MenuItem(Text.back, 1, this);
    }

    /**
     * Shows the grid once the tables are in.
     */
    public final void finish() {
        CanvasAvatar.popup = this;
        CanvasAvatar.endWait();
    }

    /**
     * The player cannot afford the table's bet: the tables are forgotten and the player told.
     */
    public final void clearState() {
        this.entries.removeAllElements();
        this.selectedIndex = 0;
        CanvasAvatar.showMessage(Text.notEnough + Text.coin);
    }

    /**
     * Asks to sit at the table, with the password when it is locked. The list stays until the
     * table comes (the table screen's enter closes it): a refused join leaves the player on it.
     */
    public final void join(byte table, String password) {
        CanvasAvatar.showLoading(Text.goToBoard);
        ServerSender.getInstance().sendByteStringMessage(this.mapId, table, password);
    }

    private void joinSelected() {
        if (this.selectedIndex < this.entries.size()) {
            Tile tile = (Tile) this.entries.elementAt(this.selectedIndex);
            if (tile.solid) {
                CanvasAvatar.showTextInput(Text.passwordLabel, new JoinTableAction(tile.type));
            } else {
                join(tile.type, "");
            }
        }
    }

    @Override
    public final void render(Graphics g) {
        AvatarMenuScreen.getInstance().drawBackground(g);
        CanvasAvatar.resetGraphics(g);
        AvatarMenuScreen.drawTitleBar(g, ConfigData.selected, CanvasAvatar.centerX, this.panelY - Font.getHeight() - 4);
        CanvasAvatar.painter.paintFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        Graphics.setClip(this.panelX, this.panelY + 4, this.panelWidth, this.panelHeight - 8);
        int left = this.panelX + (this.panelWidth - this.columns * this.cellWidth) / 2;
        for (int i = 0; i < this.entries.size(); i++) {
            Tile tile = (Tile) this.entries.elementAt(i);
            int x = left + (i % this.columns) * this.cellWidth + this.cellWidth / 2;
            int y = this.panelY + 4 + (i / this.columns) * this.cellHeight - this.scroll;
            if (y + this.cellHeight < this.panelY || y > this.panelY + this.panelHeight) {
                continue;
            }
            int bannerHeight = bannerImage != null ? bannerImage.frameHeight : 0;
            if (tile.image != null) {
                Graphics.drawImageAnchored(tile.image, x, y + bannerHeight / 2, 3);
            } else if (bannerImage != null) {
                bannerImage.drawFrame(tile.visible && bannerImage.frameCount > 1 ? 1 : 0, x, y + bannerHeight / 2, 0, 3, g);
            }
            if (i == this.selectedIndex) {
                Graphics.drawImageAnchored(selectBanImage, x, y + bannerHeight / 2, 3);
            }
            Graphics.drawImageAnchored(this.frameImage, x, y + bannerHeight / 2, 3);
            Font.boldFont.drawString(g, String.valueOf(tile.type + 1), x, y + bannerHeight / 2 - Font.getHeight() / 2, 2);
            if (tile.solid) {
                Graphics.drawImageAnchored(lockImage, x - this.cellWidth / 2 + 4, y + 2, 0);
            }
            if (tile.visible) {
                Graphics.drawImageAnchored(this.playImage, x + this.cellWidth / 2 - 4, y + 2, 24);
            }
            int lineY = y + bannerHeight + 2;
            Graphics.drawImageAnchored(this.numPlayerImage, x - 4, lineY + Font.getHeight() / 2, 10);
            Font.instance.drawString(g, tile.x + "/" + tile.y, x, lineY, 0);
            Font.valueFont.drawString(g, CanvasAvatar.a(tile.id), x, lineY + Font.getHeight(), 2);
        }
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintHud(g);
        CanvasAvatar.painter.paintGroup(g, this.leftButton, this.centerButton, this.rightButton);
    }

    @Override
    public final void update() {
        CanvasAvatar.painter.pickFarthest(this.leftButton, this.centerButton, this.rightButton);
        if (CanvasAvatar.isKeyPressed(4) && this.selectedIndex > 0) {
            this.selectedIndex--;
        } else if (CanvasAvatar.isKeyPressed(6) && this.selectedIndex < this.entries.size() - 1) {
            this.selectedIndex++;
        } else if (CanvasAvatar.isKeyPressed(2) && this.selectedIndex >= this.columns) {
            this.selectedIndex -= this.columns;
        } else if (CanvasAvatar.isKeyPressed(8) && this.selectedIndex + this.columns < this.entries.size()) {
            this.selectedIndex += this.columns;
        } else if (CanvasAvatar.isKeyPressed(5)) {
            joinSelected();
        } else if (CanvasAvatar.isKeyPressed(7)) {
            onTouchUp(1, 0);
        }
        int rows = (this.entries.size() + this.columns - 1) / this.columns;
        int maxScroll = rows * this.cellHeight - (this.panelHeight - 8);
        if (CanvasAvatar.touchDown && CanvasAvatar.hitTest(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
            CanvasAvatar.touchDown = false;
            this.dragging = true;
            this.pressScroll = this.scroll;
        }
        if (this.dragging) {
            if (CanvasAvatar.pointerDragged) {
                this.scroll = this.pressScroll + CanvasAvatar.dragDistanceY();
            }
            if (CanvasAvatar.pointerReleased) {
                CanvasAvatar.pointerReleased = false;
                this.dragging = false;
                // A tap picks the table under it; a second tap on the same table joins it.
                if (GameUtil.abs(CanvasAvatar.dragDistanceY()) < 10 * Stage.uiScale) {
                    int left = this.panelX + (this.panelWidth - this.columns * this.cellWidth) / 2;
                    int column = (CanvasAvatar.pointerX - left) / this.cellWidth;
                    int row = (CanvasAvatar.pointerY - this.panelY - 4 + this.scroll) / this.cellHeight;
                    int index = row * this.columns + column;
                    if (column >= 0 && column < this.columns && index >= 0 && index < this.entries.size()) {
                        if (index == this.selectedIndex) {
                            joinSelected();
                        }
                        this.selectedIndex = index;
                    }
                }
            }
        }
        if (!this.dragging) {
            if (this.scroll > maxScroll) {
                this.scroll = maxScroll;
            }
            if (this.scroll < 0) {
                this.scroll = 0;
            }
        }
    }

    @Override
    public final void onTouchUp(int command, int argument) {
        switch (command) {
            case 0:
                joinSelected();
                break;
            case 1:
                // Back to the room list.
                CanvasAvatar.popup = null;
                ConfigData.getInstance().refresh();
                break;
            case 2:
                // The first free table that is neither locked nor playing.
                for (int i = 0; i < this.entries.size(); i++) {
                    Tile tile = (Tile) this.entries.elementAt(i);
                    if (!tile.solid && !tile.visible && tile.x < tile.y) {
                        this.selectedIndex = i;
                        join(tile.type, "");
                        return;
                    }
                }
                CanvasAvatar.showMessage(Text.areaFull);
                break;
            default:
                break;
        }
    }
}
