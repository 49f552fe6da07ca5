/*
 * A menu item whose label is one frame of the board's HUD sprite instead of text, drawn one pixel
 * right of and below the given position.
 */
package unnamed;

import screen.Board;

final class FrameMenuItem
        extends MenuItem {
    private int frame;

    public FrameMenuItem(final FarmScreen owner, final String s, final ResetScreenTask listener,
              final int frame) {
        super(s, listener);
        this.frame = frame;
    }

    @Override
    public final void drawLabel(final Graphics graphics, final int x, final int y) {
        Board.hudSprite.drawFrame(frame, x + 1, y + 1, 0, 3, graphics);
    }
}
