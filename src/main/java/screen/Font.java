package screen;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

import unnamed.Graphics;

/**
 * Text drawn with android.graphics.Paint on the canvas behind unnamed.Graphics. Sizes are given
 * for scale 1 and multiplied by CanvasAvatar.scale when the text is drawn or measured. The y of a
 * draw call is the top of the text; align is 0 left, 1 right and 2 centre, as in
 * Graphics.drawText.
 */
public class Font {
    // Body text, on light panels. Every font is drawn over a rim of the opposite brightness, so
    // that the same font reads on the black screen and on a white-filled row. The body font is
    // 10, so that an item's name fits its caption button (168 px, FarmMainMenu.drawCaption).
    public static Font instance = new Font(-16777216, 10, false);
    public static Font normalFont = new Font(-14671840, 12, false);
    public static Font smallFont = new Font(-16777216, 10, false);
    // Button and menu labels, dark: a list marks its chosen row with a white fill. 10, as
    // ScrollMenu2 sizes its tabs by this font, so that six tabs fit the screen's width.
    public static Font boldFont = new Font(-15720384, 10, true);
    // Titles and field captions.
    public static Font titleFont = new Font(-16764007, 12, true);
    // Numbers and highlighted values; 9, so that "Female" fits its gender tab (67 px).
    public static Font valueFont = new Font(-3394816, 9, true);

    private final Paint paint = new Paint();
    private final Paint rim = new Paint();
    private final int size;

    private Font(int color, int size, boolean bold) {
        this.size = size;
        this.paint.setColor(color);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        if (bold) {
            this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        this.rim.set(this.paint);
        this.rim.setStyle(Paint.Style.STROKE);
        this.rim.setStrokeJoin(Paint.Join.ROUND);
        // white under dark text, black under light text
        int light = ((color >> 16 & 255) * 299 + (color >> 8 & 255) * 587 + (color & 255) * 114) / 1000;
        this.rim.setColor(light < 128 ? -1 : -16777216);
    }

    /** The paint at the current UI scale. */
    private Paint getPaint() {
        this.paint.setTextSize(this.size * CanvasAvatar.scale);
        return this.paint;
    }

    public final void drawString(Graphics g, String text, int x, int y, int align) {
        Paint p = getPaint();
        this.rim.setTextSize(p.getTextSize());
        this.rim.setStrokeWidth(2 * CanvasAvatar.scale);
        Graphics.drawTextWithPaint(text, x, y - (int) p.ascent(), align, this.rim);
        Graphics.drawTextWithPaint(text, x, y - (int) p.ascent(), align, p);
    }

    /** Centred on x, with its top at y + dy. */
    public final void drawTextShifted(Graphics g, String text, int x, int y, int dy) {
        drawString(g, text, x, y + dy, 2);
    }

    public final int measure(String text) {
        return (int) Math.ceil(getPaint().measureText(text));
    }

    public final int lineHeight() {
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Breaks text into lines no wider than width, at spaces and at newlines. A word wider than
     * width gets a line of its own.
     */
    public final String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        String[] paragraphs = split(text, "\n");
        for (int i = 0; i < paragraphs.length; i++) {
            String[] words = split(paragraphs[i], " ");
            String line = "";
            for (int j = 0; j < words.length; j++) {
                String next = line.length() == 0 ? words[j] : line + " " + words[j];
                if (line.length() > 0 && measure(next) > width) {
                    lines.addElement(line);
                    line = words[j];
                } else {
                    line = next;
                }
            }
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Splits text at every separator. Empty pieces are kept, so "a*b*" gives "a", "b" and "".
     */
    public final String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /** Line height of the body font. */
    public static int getHeight() {
        return instance.lineHeight();
    }

    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }
}
