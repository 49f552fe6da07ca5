/*
 * A labelled menu or soft-key entry that, when activated, sends its code and argument to one of
 * three receivers. activate prefers an Action listener, then the owning Stage's onTouchUp, and
 * otherwise the open panel or the current screen's onDrag. Every constructor first sets argument,
 * paramA and paramB to -1, so any of them a constructor does not fill reads -1.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.Font;

public class MenuItem {
    public byte type;
    public short argument;
    public int paramA;
    public int paramB;
    public String label;
    public byte code;
    public Stage owner;
    public Action listener;

    public MenuItem(String label, int code) {
        this.argument = (short) -1;
        this.paramA = -1;
        this.paramB = -1;
        this.label = label;
        this.code = (byte) code;
    }

    public MenuItem(String label, int code, int argument) {
        this.argument = (short) -1;
        this.paramA = -1;
        this.paramB = -1;
        this.label = label;
        this.code = (byte) code;
        // argument is narrowed to a byte before it is widened into the short field, so values
        // outside -128..127 wrap; for example 200 is stored as -56.
        this.argument = (byte) argument;
    }

    public MenuItem(String label, int code, int paramA, int paramB) {
        this.argument = (short) -1;
        this.paramA = -1;
        this.paramB = -1;
        this.label = label;
        this.code = (byte) code;
        this.paramA = paramA;
        this.paramB = paramB;
    }

    public MenuItem(String label, int code, Stage stage) {
        this.argument = (short) -1;
        this.paramA = -1;
        this.paramB = -1;
        this.label = label;
        this.code = (byte) code;
        this.owner = stage;
    }

    /**
     * Listener items leave code at 0, and activate never reads it because the listener is checked
     * first.
     */
    public MenuItem(String label, Action listener) {
        this.argument = (short) -1;
        this.paramA = -1;
        this.paramB = -1;
        this.label = label;
        this.listener = listener;
    }

    public MenuItem(String label, Action listener, int paramA, int paramB) {
        this.argument = (short) -1;
        this.paramA = -1;
        this.paramB = -1;
        this.label = label;
        this.listener = listener;
        this.paramA = paramA;
        this.paramB = paramB;
    }

    /**
     * Only one receiver is called, chosen in this order, so an item with both a listener and an
     * owner never reaches the owner.
     */
    public final void activate() {
        if (this.listener != null) {
            this.listener.execute();
        } else if (this.owner != null) {
            this.owner.onTouchUp(this.code, this.argument);
        } else {
            // the open panel (activeScreen) or else the screen shown takes an ownerless command
            (CanvasAvatar.activeScreen != null ? CanvasAvatar.activeScreen : CanvasAvatar.currentScreen).onDrag(this.code, this.argument);
        }
    }

    public void drawLabel(Graphics g, int i, int i2) {
        Font.titleFont.drawString(g, this.label, i, i2, 2);
    }

    /**
     * Empty here, so selecting a plain MenuItem does nothing unless a subclass overrides it.
     */
    public void onSelected() {
    }
}
