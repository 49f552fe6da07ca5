/*
 * A menu item that draws a sprite's layer 0 centred in a grid cell. When the grid cursor is on its
 * index, it shows the sprite through ChatState and lists its name, offsets text, value and the
 * resource amount.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.SpriteObject;
import unnamed.Text;

// 스프라이트 아이콘 항목
final class UnitDetailPanel extends MenuItem
{ private SpriteObject sprite; private int index;
  public UnitDetailPanel(ChatState dialog, String pName, ShortCommand pListener, SpriteObject ref, int id)
    { super(pName, pListener); sprite = ref; index=id;}

  @Override
  public final void drawLabel(Graphics g, int x, int y)
    { this.sprite.drawLayerOffset(g, x + ItemGridMenu.cellSize / 2,
                y + ItemGridMenu.cellSize / 2, 0, 3);
    }

  @Override
  public final void onSelected()
    { if(index == ItemGridMenu.cursor)
        { ItemGridMenu.clearMessages();
          ChatState.show(sprite);
          ItemGridMenu.addMessage("" + SpriteTable.getName(sprite));
          ItemGridMenu.addMessage(CanvasAvatar.a(sprite.offsets[0], sprite.offsets[1], false));
          ItemGridMenu.addMessage(Text.valueLabel + SpriteTable.getValue(sprite));
          ItemGridMenu.addMessage(Text.levelLabels[0] + GameMidlet.resources.amount);
        }
    }
}
