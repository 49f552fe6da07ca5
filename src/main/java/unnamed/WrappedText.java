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
            // Example: pendingCount 2, widest measure 30: line width 50, box 70. Anything under 60
            // becomes 80.
            int lineWidth = Font.instance.measure(this.lines[i]) + Stage.pendingCount * 10;
            if (this.width < lineWidth) {
                this.width = (short) lineWidth;
            }
        }

        this.width += Stage.pendingCount * 10;
        // The cut-off is pendingCount * 30, but short boxes jump to pendingCount * 40.
        if (this.width < Stage.pendingCount * 30) {
            this.width = (short) (Stage.pendingCount * 40);
        }

        this.hasBorder = bordered;
    }
}
