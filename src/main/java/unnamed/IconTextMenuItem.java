/*
 * A menu item whose label stacks a tile icon and two strings. Each part is placed from the row's
 * middle (y plus half the row height) minus the shared label and text heights.
 */
package unnamed;

import screen.Font;
import screen.SpriteTable;

final class IconTextMenuItem extends MenuItem {
    private int rowHeight;  private String bottomText;  private FrameData icon;
    private String topText;

    public IconTextMenuItem(final FarmScreen owner, final String s, final LoadAction listener,
              final FrameData icon, final String s2, final String s3, final int i) {
        super(s, listener);
        this.icon = icon;
        topText = s2;
        bottomText = s3;
        rowHeight = i;
    }

    @Override
    public final void drawLabel(final Graphics graphics, final int x, final int y) {
        // The bold string is drawn at the middle of the row minus the label height, and the small
        // string one text height above that. The tile goes a further 5 pixels above the small
        // string.
        SpriteTable.drawTile(graphics, icon.tileIndex, x,
                rowHeight / 2 + y - FarmScreen.labelHeight
                        - FarmScreen.textHeight - 5, 33);
        Font.boldFont.drawString(graphics, topText, x, rowHeight / 2
                + y - FarmScreen.labelHeight, 2);
        Font.smallFont.drawString(graphics, bottomText, x, rowHeight / 2
                + y - FarmScreen.labelHeight - FarmScreen.textHeight, 2);
    }
}
