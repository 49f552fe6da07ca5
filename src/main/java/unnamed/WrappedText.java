package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.Font;

/**
 * Wraps text to half the screen width and sizes a box to the widest line.
 */
public final class WrappedText {

    public String[] lines;
    public short width;
    public boolean hasBorder;

    public WrappedText(String text, boolean bordered) {
        this.lines = Font.instance.wrapText(text, CanvasAvatar.screenWidth / 2);

        for (int i = 0; i < this.lines.length; ++i) {
            // Example: uiScale 2, widest measure 30: line width 50, box 70. Anything under 60
            // becomes 80.
            int lineWidth = Font.instance.measure(this.lines[i]) + Stage.uiScale * 10;
            if (this.width < lineWidth) {
                this.width = (short) lineWidth;
            }
        }

        this.width += Stage.uiScale * 10;
        // The cut-off is uiScale * 30, but short boxes jump to uiScale * 40.
        if (this.width < Stage.uiScale * 30) {
            this.width = (short) (Stage.uiScale * 40);
        }

        this.hasBorder = bordered;
    }
}
