/*
 * Holds one text entry field whose typed text goes to a StringCallback owner. open chooses the
 * owner, shows the field and sets the shared transitioning flag, which stops it reopening.
 * sendText, finishInput, onDrag action 1 and the field's BackListener deliver the text and clear
 * the field, at most once per 2000 ms. update eases scrollPos toward 0 and moves the field with
 * updatePosition at each step.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.Stage;
import unnamed.Text;

public final class ListScreen2
        extends Stage {

    public static ListScreen2 instance;
    public static boolean transitioning = false;
    /**
     * Receiver of the typed text; while it is null nothing is delivered.
     */
    public StringCallback owner;

    public TextInputField textBox;
    /**
     * Time of the last delivery, for the 2000 ms throttle.
     */
    private long lastActionTime;
    private int scrollPos;
    private int counter = 0;

    /**
     * Starts with no soft buttons and a disabled field limited to 40 characters, placed near the
     * bottom by layoutBubble.
     */
    protected ListScreen2() {
        this.leftButton = null;
        this.rightButton = null;
        this.textBox = new TextInputField();
        this.textBox.enabled = false;
        this.textBox.callback = new BackListener(this, this);
        this.layoutBubble();
        this.textBox.left = 4 * CanvasAvatar.scale;
        this.textBox.setMaxLength(40);
    }

    public static ListScreen2 getInstance() {
        ListScreen2 instance;
        if (ListScreen2.instance == null) {
            instance = (ListScreen2.instance = new ListScreen2());
        } else {
            instance = ListScreen2.instance;
        }
        return instance;
    }

    /**
     * Width and left are set twice; the later uiScale-based values win. centerButton ends
     * null.
     */
    public final void updatePosition(int n) {
        // Puts the field's bottom edge at n.
        this.textBox.top = n - this.textBox.height;
        this.textBox.width = CanvasAvatar.screenWidth - 8 * CanvasAvatar.scale;
        this.centerButton = new MenuItem(Text.close, new BackListener(this, this));
        this.centerButton = null;
        this.textBox.width = CanvasAvatar.screenWidth - uiScale * 30;
        this.textBox.left = uiScale * 15;
    }

    @Override
    public final void render(Graphics g) {
        this.textBox.draw(g);
        super.render(g);
    }

    @Override
    public final void update() {
        // scrollPos halves toward 0 each frame: 20 goes to 10, 5, 3, 2 and 1, then snaps to 0, and
        // the field is moved at each step before the snap.
        if (GameUtil.abs(0 - this.scrollPos) > 1) {
            this.scrollPos += (0 - this.scrollPos) / 2;
            this.updatePosition(this.scrollPos);
        } else {
            this.scrollPos = 0;
        }
        this.textBox.update();
    }

    @Override
    public final void onDrag(int n, int n2) {
        switch (n) {
            case 1: {
                // Action 1 sends and re-enables the field only when the throttle and owner allow;
                // otherwise nothing changes and transitioning stays set. Action 0 cancels,
                // clearing transitioning and re-enabling the field without sending.
                final long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - this.lastActionTime >= 2000L && this.owner != null) {
                    this.owner.onText(this.textBox.getText());
                    this.textBox.setText("");
                    ListScreen2.transitioning = false;
                    this.textBox.setEnabled(true);
                    this.lastActionTime = currentTimeMillis;
                    break;
                }
                break;
            }
            case 0: {
                ListScreen2.transitioning = false;
                this.textBox.setEnabled(true);
                break;
            }
        }
    }

    public final void sendText() {
        long currentTimeMillis = System.currentTimeMillis();
        // A call within 2 s of the last delivery is dropped, and the text stays in the field.
        if ((currentTimeMillis - this.lastActionTime >= 2000L) && this.owner != null) {
            this.owner.onText(this.textBox.getText());
            this.textBox.setText("");
            this.lastActionTime = currentTimeMillis;
        }
    }

    /**
     * The keyboard has closed: what was typed goes to owner (as sendText, within its 2 s
     * throttle), and the field lets go of the editor and waits for the bar to open again.
     */
    public final void finishInput() {
        this.sendText();
        TextInputField.activeField = null;
        this.textBox.setEnabled(true);
    }

    public final void layoutBubble() {
        // Sits 10 × scale above the bottom edge, 8 × scale narrower than the screen.
        this.textBox.top = CanvasAvatar.screenHeight - this.textBox.height - 10 * CanvasAvatar.scale;
        this.textBox.width = CanvasAvatar.screenWidth - 8 * CanvasAvatar.scale;
    }

    /**
     * Ignored while already open. The owner is the current screen if it is a StringCallback;
     * otherwise the cast fails and ChatState becomes the owner. Clearing the pointer flags
     * keeps the opening tap from reaching the field.
     */
    public final void open() {
        if (!ListScreen2.transitioning) {
            try {
                this.owner = (StringCallback) CanvasAvatar.currentScreen;
                ListScreen2.transitioning = true;
                this.textBox.show();
                CanvasAvatar.touchDown = false;
                CanvasAvatar.pointerReleased = false;
            } catch (Exception ex) {
                try {
                    this.owner = ChatState.getInstance();
                    ListScreen2.transitioning = true;
                    this.textBox.show();
                    CanvasAvatar.touchDown = false;
                    CanvasAvatar.pointerReleased = false;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }
}
