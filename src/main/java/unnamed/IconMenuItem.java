/*
 * A menu item whose label is drawn as frame 1 of ItemWheelScreen.highlightImage instead of text.
 * The constructor ignores its owner.
 */
package unnamed;

import screen.ItemWheelScreen;

final class IconMenuItem extends MenuItem {
    public IconMenuItem(FarmMainMenu owner, String text, CameraScrollAction action) {
        super(text, action);
    }

    @Override
    public final void drawLabel(Graphics g, int x, int y) {
        // Anchor 3 and region 0 go straight to FrameImage.drawFrame. An out-of-range frame index
        // would draw nothing.
        ItemWheelScreen.highlightImage.drawFrame(1, x, y, 0, 3, g);
    }
}
