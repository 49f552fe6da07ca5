/*
 * Draws a speech bubble of wrapped text above a point, with corner, arrow and colour sets chosen
 * by style. The static block loads the shared images once. setText wraps and measures the text,
 * stamps the time and starts a grow-in that paint uses to shrink the box. tick halves that shrink
 * on each call, keeps the bubble on screen on the team screen, and returns true once about five
 * seconds have passed.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.FrameImage;
import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.Stage;
import unnamed.TeamScreen;
import unnamed.Text;

public final class MessageBubble {
    /**
     * Indexed by style in drawFrame and paint, as arrowIcons is in paint.
     */
    private static FrameImage[] cornerIcons;
    private static Bitmap[] arrowIcons;
    private static short cornerSize;
    /**
     * Shared by all bubbles: the font height less 5, set again by setText and the constructor.
     */
    private static short lineHeight;
    public int posX;
    public int posY;
    public String[] lines;
    private int width;
    public int height;
    /**
     * Whole seconds since the epoch at the last setText.
     */
    private int shownAt;
    /**
     * Pixels taken off the box width and height while it grows in: width / 4 at first, then halved
     * each tick down to 1, so a 100 px box gives 25, 12, 6, 3, 1.
     */
    private int remainingFade;

    /**
     * Selects the corner and arrow images and the bubble colours.
     */
    private byte style;

    static {
        cornerIcons = new FrameImage[3];
        arrowIcons = new Bitmap[2];
        // Corner frames are square, 13 × uiScale on a side.
        cornerSize = (short) (13 * Stage.uiScale);
        cornerIcons[0] = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/main/c.png"), cornerSize, cornerSize);
        cornerIcons[1] = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/main/cB.png"), cornerSize, cornerSize);
        cornerIcons[2] = new FrameImage(GameUtil.loadAssetBitmap(Text.getBasePath() + "/main/c0.png"), cornerSize, cornerSize);
        arrowIcons[0] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/main/aryou0.png");
        arrowIcons[1] = GameUtil.loadAssetBitmap(Text.getBasePath() + "/main/aryou1.png");
    }

    {
        this.style = 0;
    }

    public MessageBubble() {
    }

    public MessageBubble(int numer, String s, byte b) {
        this.style = b;
        setText(numer, s);
        int textHeight = this.height;
        int cornerHeight = cornerIcons[0].frameHeight;
        lineHeight = (short) (Font.getHeight() - 5);
    }

    /**
     * Corners use frame rows 0, 1, 3, 2 for top-left, top-right, bottom-left and bottom-right. The
     * fill is a top and a bottom strip between the corners plus a full-width middle band, and the
     * 1 px edges run only between the corners. The strips need w and h of at least 2 × cornerSize.
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int fillColor, int edgeColor, int style) {
        cornerIcons[style].drawFrameRow(0, x, y, 0, g);
        cornerIcons[style].drawFrameRow(1, x + w - cornerSize, y, 0, g);
        cornerIcons[style].drawFrameRow(3, x, y + h - cornerSize, 0, g);
        cornerIcons[style].drawFrameRow(2, x + w - cornerSize, y + h - cornerSize, 0, g);

        g.setColor(fillColor);
        g.fillRect(x + cornerSize, y, w - (cornerSize << 1), cornerSize);
        g.fillRect(x + cornerSize, y + h - cornerSize, w - (cornerSize << 1), cornerSize);
        g.fillRect(x, y + cornerSize, w, h - (cornerSize << 1));

        g.setColor(edgeColor);
        g.fillRect(x + cornerSize, y, w - (cornerSize << 1), 1);
        g.fillRect(x + cornerSize, y + h - 1, w - (cornerSize << 1), 1);
        g.fillRect(x, y + cornerSize, 1, h - (cornerSize << 1));
        g.fillRect(x + w - 1, y + cornerSize, 1, h - (cornerSize << 1));
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        posY = y;
        // While AvatarMenuScreen has started, bubbles sit 20 × uiScale higher.
        if (AvatarMenuScreen.started) {
            posY -= (Stage.uiScale * 20);
        }
    }

    /**
     * At uiScale 1 with a 15 px lineHeight, three lines give 15 × 3 + 8 = 53; a single line is
     * always 26, two corners tall.
     */
    public final void setText(int Xm, String text) {
        Font bubbleFont = Font.instance;
        lineHeight = (short) (Font.getHeight() - 5);
        this.width = (Stage.uiScale * 80);
        // Wraps to 80 × scale minus 25 × uiScale of padding.
        this.lines = Font.instance.wrapText(text, width - (Stage.uiScale * 25));
        this.height = (lineHeight * lines.length + 4 + 4);
        if (this.height < (cornerSize << 1) || lines.length == 1) {
            this.height = (cornerSize << 1);
        }
        // Width is then recomputed as the widest line plus 25 × uiScale, and is at least 30 ×
        // uiScale.
        width = 0;
        for (int i = 0; i < lines.length; i++) {
            int x = Font.instance.measure(lines[i]) + (Stage.uiScale * 25);
            if (x > width) {
                width = x;
            }
        }
        if (width < Stage.uiScale * 30) {
            width = (Stage.uiScale * 30);
        }
        shownAt = (int) (System.currentTimeMillis() / 1000);
        // The grow-in restarts only once the last one has finished, so new text mid-animation
        // keeps shrinking from where it was.
        if (remainingFade <= 1) {
            remainingFade = (width / 4);
        }
    }

    public final void paint(Graphics g) {
        // On the team screen with any of these flags set, posX and posY are used unscaled.
        int scale = Stage.uiScale;
        if (CanvasAvatar.currentScreen == TeamScreen.instance && (AvatarMenuScreen.started || TeamScreen.localMode || TeamScreen.isSpectating)) {
            scale = 1;
        }
        // The box shrinks by remainingFade, is centred on posX, and ends 2 × uiScale above
        // posY.
        int offsetX = this.posX * scale - (width - remainingFade) / 2;
        int offsetY = this.posY * scale - (height - remainingFade) - (2 * Stage.uiScale);
        int fillColor = style == 1 ? -8537 : -1;           // 0xFFFFDEA7 / 0xFFFFFFFF
        int edgeColor = style == 1 ? -2836346 : -2631721;  // 0xFFD4B886 / 0xFFD7D7D7
        drawFrame(g, offsetX, offsetY, width - remainingFade, height - remainingFade, fillColor, edgeColor, style);
        Graphics.drawImageAnchored(arrowIcons[style], this.posX * scale - ((style == 0) ? 3 * Stage.uiScale : 0), posY * scale - 3 * Stage.uiScale, Graphics.ANCHOR_TOP | Graphics.ANCHOR_HCENTER);
        for (int i = 0; i < lines.length; i++) {
            // The x term reduces to posX × scale; each line's y steps by lineHeight less half the
            // remaining shrink.
            Font.instance.drawString(g, lines[i], posX * scale - width / 2 + width / 2,
                    posY * scale - (height / 2) + i * (lineHeight - remainingFade / 2) - lines.length * lineHeight / 2 - lineHeight / 4, 2);
        }
    }

    public final boolean tick() {
        if (remainingFade > 1) {
            remainingFade /= 2;
        }
        // Both times are truncated to seconds, so the bubble expires more than 4 and at most 5
        // seconds after setText.
        long elapsed = System.currentTimeMillis() / 1000 - shownAt;
        if (elapsed < 5) {
            if (CanvasAvatar.currentScreen instanceof TeamScreen && (AvatarMenuScreen.started || (TeamScreen.localMode || TeamScreen.isSpectating))) {
                // A bubble too close to an edge is moved: below the top edge to height + 10, and
                // sideways to 32 or screenWidth - 40.
                if (posY - height < 0) {
                    posY = height + 10;
                }
                if (posX - 30 < 0) {
                    posX = 32;
                }
                if (posX + 30 > CanvasAvatar.screenWidth) {
                    posX = CanvasAvatar.screenWidth - 40;
                }
            }
            return false;
        }
        return true;
    }
}
