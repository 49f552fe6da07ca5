/*
 * A menu item drawn as the sprite whose number is passed as id, centred with anchor 3 instead of a
 * text label.
 */
package screen;

import unnamed.Graphics;
import unnamed.MenuItem;

// 아이콘 번호로 그리는 항목
final class ImagePanel2 extends MenuItem
{ private int x;

  public ImagePanel2(ChatState dialog, String pName, SendTargetAction pListener, int id)
    { super(pName, pListener); x = id;}

   @Override
   public final void drawLabel(Graphics g, int _x, int _y)
    { SpriteTable.drawSprite(g, x, _x, _y, 3); }
}
