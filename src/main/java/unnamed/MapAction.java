/*
 * Menu item that runs a WalkAction and draws frame 1 of the item wheel highlight image as its
 * label.
 */
package unnamed;

import screen.ItemWheelScreen;

final class MapAction extends MenuItem
{

    public MapAction(FarmMenu slot, String s, WalkAction action)
    {
        super(s, action);
    }


    @Override
    public final void drawLabel(Graphics graphics, int i, int j)
    {
        ItemWheelScreen.highlightImage.drawFrame(1, i, j, 0, 3, graphics);
    }

}
