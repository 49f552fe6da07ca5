/*
 * Centered input panel. setup lays out TextInputFields in a column with their labels to the left,
 * then sizes and centers the panel within the given height. It also places the owner MenuItem
 * through paramA and paramB. render draws the tiled panel, the labels and the fields. update
 * handles a press area near the top-right corner, which runs listener on release, and then updates
 * each field. Fields, title and label rows stay stored between calls, so updatePosition can redo
 * the layout and clear can empty the fields.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import screen.Font;
import screen.TextInputField;

public final class SubMenu extends ActiveScreen {

    public static SubMenu instance;
    private int minWidth;
    private String[][] options;
    public Action listener;
    private TextInputField[] items;
    private String title;
    private int top;
    private int height;
    private byte state;
    private boolean pressed5 = false;
    /**
     * Panel width and horizontal centering are fixed when the instance is built, from uiScale and
     * the screen width at that moment.
     */
    private int width = uiScale * 190;
    private int left = (CanvasAvatar.screenWidth - width) / 2;

    public static SubMenu getInstance() {
        SubMenu menuInstance;
        if (instance == null) {
            menuInstance = new SubMenu();
            instance = menuInstance;
        } else {
            menuInstance = instance;
        }
        return  menuInstance;
    }

    /**
     * Takes the panel off the screen; it keeps its fields for the next setup.
     */
    public static void close() {
        // Clears the active screen only when this panel is the active one, so closing never
        // removes another screen.
        if (CanvasAvatar.activeScreen == instance) {
            ActiveScreen.clearActive();
        }
    }

    /**
     * Empties the fields of the last setup.
     */
    public static void clear() {
        // Does nothing before the first setup.
        if (instance != null && instance.items != null) {
            for (int i = 0; i < instance.items.length; i++) {
                instance.items[i].setText("");
            }
        }
    }

    /**
     * Disables every field and enables only the first, so setup needs at least one field.
     */
    private void resetFocus() {
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].setEnabled(false);
        }
        this.items[0].setEnabled(true);
        this.rightButton = null;
    }

    /**
     * Re-runs setup with the stored fields, title and rows; only valid after setup has been called
     * once.
     */
    public final void updatePosition(int availableHeight) {
        this.setup(this.items, this.title, this.options, this.centerButton, availableHeight);
    }

    @Override
    public final void render(Graphics g) {
        CanvasAvatar.resetGraphics(g);
        // state only ever holds 0 or 5, so the tile style index is 0 normally and 1 while the
        // corner press is held.
        CanvasAvatar.painter.paintTiles(g, this.left, this.top, this.width, this.height, this.state / 3, false);

        for (int row = 0; row < this.items.length; ++row) {
            Graphics.setClip(this.left + uiScale * 4, this.top, this.width - uiScale * 8, this.height);
            // Labels end 5 pixels left of their field but never start further right than left +
            // uiScale * 10.
            int labelX = this.items[row].left - Font.instance.measure(this.options[row][0]) - 5;
            if (labelX > this.left + uiScale * 10) {
                labelX = this.left + uiScale * 10;
            }

            // An empty second string means a one-line label. Lines are centered on the field: with
            // textHeight 20 and a field at top 100 of height 40, two lines start at 100 and 120,
            // and one line at 110.
            byte lineCount = 2;
            if (this.options[row][1].equals("")) {
                lineCount = 1;
            }

            for (int line = 0; line < lineCount; ++line) {
                Font.instance.drawString(g, this.options[row][line], labelX, this.items[row].top + this.items[row].height / 2 - textHeight * lineCount / 2 + textHeight * line, 0);
            }

            this.items[row].draw(g);
        }

        super.render(g);
    }

    public final void setup(TextInputField[] inputFields, String listTitle, String[][] optionRows, MenuItem menuOwner, int availableHeight) {
        this.centerButton = menuOwner;
        this.title = listTitle;
        this.items = inputFields;
        this.options = optionRows;
        int spacing = uiScale * 20;
        // Any height other than the full screen packs the fields only 2 apart.
        if (availableHeight != CanvasAvatar.screenHeight) {
            spacing = 2;
        }

        // All fields are taken to be as tall as the first. Example: 3 fields of height 40 at
        // uiScale 2 on a full screen give 120 + 4 * 40 + 12 = 292.
        this.height = inputFields[0].height * inputFields.length + (inputFields.length + 1) * spacing + uiScale * 6;
        if (availableHeight == CanvasAvatar.screenHeight) {
            // At full screen the panel is centered in the space above savedY, or above bottomInset
            // when savedY is 0. The owner's paramB then sits half a command height above the
            // panel's bottom.
            this.top = (availableHeight - (savedY != 0 ? savedY : CanvasAvatar.bottomInset) - this.height) / 2;
            this.centerButton.paramB = this.top + this.height - ScrollMenu2.commandHeight / 2;
        } else {
            this.top = (availableHeight - this.height) / 2;
            this.centerButton.paramB = this.top + this.height;
        }

        byte marginUnits = 3;
        int nextTop = this.top + uiScale * marginUnits;

        for (int i = 0; i < inputFields.length; ++i) {
            DebugLog.log("focus: " + inputFields[i].isActive());
            // Every field gets the same width, reduced by the first row's label width, and is
            // right-aligned uiScale * 10 inside the panel.
            inputFields[i].width = this.width - uiScale * 30 - Font.instance.measure(optionRows[0][0]);
            inputFields[i].left = this.left + this.width - inputFields[i].width - uiScale * 10;
            inputFields[i].top = nextTop + spacing;
            nextTop = inputFields[i].top + inputFields[i].height;
        }

        this.minWidth = Font.instance.measure(listTitle) + uiScale * 50;
        if (this.minWidth < uiScale * 80) {
            this.minWidth = uiScale * 80;
        }

        // Focus returns to the first field after every layout.
        this.resetFocus();
        this.centerButton.paramA = CanvasAvatar.centerX;
    }

    @Override
    public final void update() {
        // The base class updates first, before this panel's own touch handling.
        super.update();
        // The press area is a 40 by 40 unit box straddling the panel's top-right corner; pressing
        // it consumes the touch.
        if (CanvasAvatar.touchDown && CanvasAvatar.wasPressedIn(this.left + this.width - uiScale * 24, this.top - uiScale * 19, uiScale * 40, uiScale * 40)) {
            this.state = 5;
            CanvasAvatar.touchDown = false;
            this.pressed5 = true;
        }

        if (this.pressed5) {
            // Dragging off the box cancels the press, and moving back onto it does not restore it.
            if (CanvasAvatar.pointerDragged && this.state == 5 && !CanvasAvatar.hitTest(this.left + this.width - uiScale * 24, this.top - uiScale * 19, uiScale * 40, uiScale * 40)) {
                this.state = 0;
            }

            if (CanvasAvatar.pointerReleased) {
                CanvasAvatar.pointerReleased = false;
                this.pressed5 = false;
                // Only a release that still counts as pressed runs listener and clears
                // CanvasAvatar.activePopup.
                if (this.state == 5) {
                    this.state = 0;
                    if (this.listener != null) {
                        this.listener.execute();
                    }

                    CanvasAvatar.activePopup = null;
                }
            }
        }

        for (int i = 0; i < this.items.length; ++i) {
            this.items[i].update();
        }

        // A touch that no field consumed is swallowed while a TextInputField editor exists, after
        // getText is called on it.
        if (CanvasAvatar.touchDown && TextInputField.editor != null) {
            TextInputField.editor.getText();
            CanvasAvatar.touchDown = false;
        }

    }
}
