package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.Character;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.PacketSender;
import unnamed.Text;

/**
 * Private messages. Each correspondent (by id) has one thread of lines; the screen shows one
 * thread with a text box under it. The top-bar message button opens it (onShow), and a message
 * that arrives while its thread is not shown sets showTick, the mark on that button.
 */
public final class ChatScreen extends BaseScreen {
    public static ChatScreen instance;
    /**
     * An unread message is waiting; the skins draw the mark on the message button while it is set.
     */
    public boolean showTick;

    private static final int CMD_CLOSE = 0;
    private static final int CMD_SEND = 1;
    private static final int CMD_NEXT = 2;

    /**
     * Correspondent ids (Integer), the most recent thread first.
     */
    private Vector threadIds = new Vector();
    private Hashtable names = new Hashtable();
    private Hashtable threads = new Hashtable();
    private int currentId = -1;
    private BaseScreen previousScreen;
    private TextInputField textBox;

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
        }
        return instance;
    }

    private ChatScreen() {
        this.textBox = new TextInputField();
        this.textBox.setMaxLength(100);
        this.leftButton = new MenuItem(Text.close, CMD_CLOSE, this);
        this.centerButton = new MenuItem(Text.sendMessage, CMD_SEND, this);
        this.rightButton = new MenuItem(Text.next, CMD_NEXT, this);
    }

    /**
     * Adds a line to the thread of id, which is created (named name) on its first line. fromMe marks
     * the player's own lines; friend, when given, names the thread.
     */
    public final void updateThread(int id, String name, String text, boolean fromMe, Character friend) {
        Integer key = Integer.valueOf(id);
        Vector lines = (Vector) this.threads.get(key);
        if (lines == null) {
            lines = new Vector();
            this.threads.put(key, lines);
        }
        if (friend != null) {
            this.names.put(key, friend.label);
        } else if (!fromMe && name != null) {
            this.names.put(key, name);
        }
        if (text != null) {
            lines.addElement((fromMe ? GameMidlet.gameData.label : name) + ": " + text);
        }
        this.threadIds.removeElement(key);
        this.threadIds.insertElementAt(key, 0);
        if (text != null && !fromMe && (CanvasAvatar.currentScreen != this || this.currentId != id)) {
            this.showTick = true;
        }
    }

    /**
     * Opens the thread with a friend from the friend list.
     */
    public final void open(Character friend) {
        updateThread(friend.id, friend.label, null, false, friend);
        this.currentId = friend.id;
        enter();
    }

    /**
     * The top-bar message button: opens the most recent thread and clears the unread mark.
     */
    public final void onShow() {
        if (this.threadIds.size() > 0) {
            this.currentId = ((Integer) this.threadIds.elementAt(0)).intValue();
        }
        enter();
    }

    /**
     * Asks the server for a character's profile (-22); its answer opens the info panel.
     */
    public final void showProfile(Character character) {
        ChatState.awaitingReply = true;
        unnamed.ActionSender.getInstance().sendIntAltAction(character.id);
        CanvasAvatar.showLoading();
    }

    /**
     * Keeps the text box just above bottom (the top of the soft keyboard while it is up), and
     * above the soft keys when the keyboard is gone (bottom is then the full height).
     */
    public final void updatePosition(int bottom) {
        this.textBox.top = Math.min(bottom, CanvasAvatar.screenHeight - CanvasAvatar.menuBarHeight) - this.textBox.height - 2 * uiScale;
    }

    /**
     * The keyboard was closed: what was typed is sent to the shown thread.
     */
    public final void finishInput() {
        String text = this.textBox.getText();
        if (this.currentId != -1 && text != null && text.trim().length() > 0) {
            PacketSender.getInstance().sendIntString(this.currentId, text);
            updateThread(this.currentId, null, text, true, null);
            this.textBox.setText("");
        }
    }

    @Override
    public final void enter() {
        if (CanvasAvatar.currentScreen != this) {
            this.previousScreen = CanvasAvatar.currentScreen;
        }
        this.showTick = false;
        this.textBox.left = 5 * uiScale;
        this.textBox.width = CanvasAvatar.screenWidth - 10 * uiScale;
        updatePosition(CanvasAvatar.screenHeight - CanvasAvatar.menuBarHeight);
        super.enter();
    }

    @Override
    public final void onTouchUp(int code, int argument) {
        switch (code) {
            case CMD_CLOSE:
                if (this.previousScreen != null) {
                    this.previousScreen.enter();
                } else {
                    ChatState.getInstance().enter();
                }
                break;
            case CMD_SEND:
                finishInput();
                break;
            case CMD_NEXT:
                // Steps to the next thread in recency order, wrapping to the first.
                if (this.threadIds.size() > 0) {
                    int index = this.threadIds.indexOf(Integer.valueOf(this.currentId)) + 1;
                    if (index >= this.threadIds.size()) {
                        index = 0;
                    }
                    this.currentId = ((Integer) this.threadIds.elementAt(index)).intValue();
                }
                break;
        }
    }

    @Override
    public final void update() {
        this.textBox.update();
        super.update();
    }

    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        g.setColor(0xFFE8E8E8);
        g.fillRect(0, 0, CanvasAvatar.screenWidth, CanvasAvatar.screenHeight);
        int top = 5 * uiScale;
        int bottom = this.textBox.top - 4 * uiScale;
        CanvasAvatar.painter.paintTiles(g, 4 * uiScale, top, CanvasAvatar.screenWidth - 8 * uiScale, bottom - top, -1, false);
        Integer key = Integer.valueOf(this.currentId);
        String title = (String) this.names.get(key);
        Font.titleFont.drawString(g, title != null ? title : Text.message, CanvasAvatar.centerX, top + 4 * uiScale, 2);
        Vector lines = (Vector) this.threads.get(key);
        if (lines != null) {
            // The newest lines are shown from the bottom of the panel upward, as many as fit.
            int width = CanvasAvatar.screenWidth - 20 * uiScale;
            int y = bottom - 4 * uiScale;
            int limit = top + 6 * uiScale + Font.getHeight();
            for (int i = lines.size() - 1; i >= 0 && y > limit; i--) {
                String[] wrapped = Font.instance.wrapText((String) lines.elementAt(i), width);
                for (int j = wrapped.length - 1; j >= 0 && y > limit; j--) {
                    y -= Font.getHeight();
                    Font.instance.drawString(g, wrapped[j], 10 * uiScale, y, 0);
                }
            }
        }
        this.textBox.draw(g);
        super.render(g);
    }
}
