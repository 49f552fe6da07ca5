package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import screen.AbstractScreen;
import screen.AvatarMenuScreen;
import screen.Font;

/**
 * The room list of the chosen game (room packet 6), shown over the game hub. A row is a Slot:
 * type is the room's class (Text.roomTypes), slot its number and flag how full it is (a frame of
 * statusImage). Choosing a room asks for its tables (packet 7); closing the list leaves the game
 * rooms (state 9), which brings the hub's icons back.
 */
public final class ConfigData extends AbstractScreen {
    private static ConfigData instance;
    /** Fullness marks, one frame per flag value. */
    public static FrameImage statusImage;
    /** Name of the game whose rooms are listed. */
    public static String selected = "";
    /** Drawn behind the list's title. */
    public Bitmap roomTitleImage;
    public Vector entries = new Vector();
    private int selectedIndex;
    private int scroll;
    private int pressScroll;
    private boolean dragging;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int rowHeight;

    public static ConfigData getInstance() {
        if (instance == null) {
            instance = new ConfigData();
        }
        return instance;
    }

    /**
     * A game whose room packets need their own table screen (matching, type 21; betting, type
     * 22): the room handler fills that screen from now on. An odd mode is the betting game, an
     * even one the matching game; it names the list.
     */
    public static void setup(int mode, TeamScreen room) {
        RoomPacketHandler.room = room;
        selected = Text.boardNamesB[mode % 2];
    }

    public final void setSlots(Vector slots) {
        this.entries = slots;
    }

    /**
     * Lays the list out for the rooms just received and shows it.
     */
    public final void refresh() {
        this.rowHeight = Font.getHeight() + 12 * Stage.uiScale;
        if (statusImage != null && statusImage.frameHeight + 6 > this.rowHeight) {
            this.rowHeight = statusImage.frameHeight + 6;
        }
        this.panelWidth = CanvasAvatar.screenWidth - 20 * Stage.uiScale;
        if (this.panelWidth > 300 * Stage.uiScale) {
            this.panelWidth = 300 * Stage.uiScale;
        }
        this.panelX = (CanvasAvatar.screenWidth - this.panelWidth) / 2;
        this.panelY = CanvasAvatar.rowTop + 3 * Font.getHeight();
        this.panelHeight = CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - this.panelY - 10 * Stage.uiScale;
        if (this.selectedIndex >= this.entries.size()) {
            this.selectedIndex = 0;
        }
        this.scroll = 0;
        this.leftButton = null;
        this.centerButton = new MenuItem(Text.enterLabel, 0, this);
        this.rightButton = new MenuItem(Text.close, 1, this);
        CanvasAvatar.popup = this;
    }

    @Override
    public final void render(Graphics g) {
        AvatarMenuScreen.getInstance().drawBackground(g);
        CanvasAvatar.resetGraphics(g);
        Graphics.drawImageAnchored(this.roomTitleImage, CanvasAvatar.centerX, this.panelY - Font.getHeight() - 4, 3);
        AvatarMenuScreen.drawTitleBar(g, selected, CanvasAvatar.centerX, this.panelY - Font.getHeight() - 4);
        CanvasAvatar.painter.paintFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        Graphics.setClip(this.panelX, this.panelY + 4, this.panelWidth, this.panelHeight - 8);
        for (int i = 0; i < this.entries.size(); i++) {
            int y = this.panelY + 4 + i * this.rowHeight - this.scroll;
            if (y + this.rowHeight < this.panelY || y > this.panelY + this.panelHeight) {
                continue;
            }
            Slot slot = (Slot) this.entries.elementAt(i);
            if (i == this.selectedIndex) {
                g.setColor(0xFFFFE08A);
                g.fillRect(this.panelX + 4, y, this.panelWidth - 8, this.rowHeight - 2);
            }
            Font.instance.drawString(g, roomName(slot), this.panelX + 10 * Stage.uiScale, y + (this.rowHeight - Font.getHeight()) / 2, 0);
            if (statusImage != null) {
                int frame = slot.flag < statusImage.frameCount ? slot.flag : statusImage.frameCount - 1;
                statusImage.drawFrame(frame, this.panelX + this.panelWidth - 10 * Stage.uiScale - statusImage.frameWidth / 2, y + this.rowHeight / 2, 0, 3, g);
            }
        }
        CanvasAvatar.resetGraphics(g);
        CanvasAvatar.painter.paintHud(g);
        CanvasAvatar.painter.paintGroup(g, this.leftButton, this.centerButton, this.rightButton);
    }

    private static String roomName(Slot slot) {
        String kind = slot.type >= 0 && slot.type < Text.roomTypes.length ? Text.roomTypes[slot.type] + " " : "";
        return kind + (slot.slot + 1);
    }

    @Override
    public final void update() {
        CanvasAvatar.painter.pickFarthest(this.leftButton, this.centerButton, this.rightButton);
        if (CanvasAvatar.isKeyPressed(2) && this.selectedIndex > 0) {
            this.selectedIndex--;
        } else if (CanvasAvatar.isKeyPressed(8) && this.selectedIndex < this.entries.size() - 1) {
            this.selectedIndex++;
        } else if (CanvasAvatar.isKeyPressed(5)) {
            onTouchUp(0, 0);
        } else if (CanvasAvatar.isKeyPressed(7)) {
            onTouchUp(1, 0);
        }
        int maxScroll = this.entries.size() * this.rowHeight - (this.panelHeight - 8);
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
                // A tap, not a drag: the row under it is chosen, and a second tap on it enters.
                if (GameUtil.abs(CanvasAvatar.dragDistanceY()) < 10 * Stage.uiScale) {
                    int row = (CanvasAvatar.pointerY - this.panelY - 4 + this.scroll) / this.rowHeight;
                    if (row >= 0 && row < this.entries.size()) {
                        if (row == this.selectedIndex) {
                            onTouchUp(0, 0);
                        }
                        this.selectedIndex = row;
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
                // Asks for the tables of the chosen room.
                if (this.selectedIndex < this.entries.size()) {
                    CanvasAvatar.popup = null;
                    CanvasAvatar.showLoading(Text.joining + roomName((Slot) this.entries.elementAt(this.selectedIndex)));
                    ServerSender.getInstance().sendOpSevenWithValue(((Slot) this.entries.elementAt(this.selectedIndex)).slot);
                }
                break;
            case 1:
                // Leaves the game rooms; the server's state 9 brings the hub back.
                CanvasAvatar.popup = null;
                CanvasAvatar.showLoading();
                PacketSender.getInstance().sendSetId(9);
                break;
            default:
                break;
        }
    }
}
