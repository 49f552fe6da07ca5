package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Graphics;
import unnamed.TeamScreen;

/**
 * What a table screen draws over everything else: the players' speech bubbles, so a chat line
 * stays readable above the command bar and the dimmed table.
 */
public final class OverlayLayer {
    public static void notifyViewers(Graphics g) {
        if (TeamScreen.members != null) {
            CanvasAvatar.resetGraphics(g);
            TeamScreen.drawBubbles(g);
        }
    }
}
