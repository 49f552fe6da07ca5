/*
 * A menu item for an IdRecord. It draws the icon chosen by record.x centred in a grid cell. When
 * the grid menu is open with its cursor on this item's index, it shows the record's text, amount
 * and held count.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import unnamed.Graphics;
import unnamed.IdRecord;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.Text;

// 아이템 리스트 아이콘 항목
final class ItemDetailPanel extends MenuItem
{ private IdRecord record; private int index;
  public ItemDetailPanel(ChatState dialog, String pName, OpenDialogAction pListener, IdRecord ref, int id)
    { super(pName, pListener); record = ref; index=id; }

  @Override
  public final void drawLabel(Graphics g, int x, int y)
   { SpriteTable.icons[record.x].drawAt(g, x + ItemGridMenu.cellSize / 2,
             y + ItemGridMenu.cellSize / 2, 3);
   }

  @Override
  public final void onSelected()
    { if(ItemGridMenu.open && index == ItemGridMenu.cursor)
        { ItemGridMenu.clearMessages();
          ItemGridMenu.addMessage(record.text);
          ItemGridMenu.addMessage(Text.amountPrefix + CanvasAvatar.a(record.values[0]) + Text.unitSuffix);
          ItemGridMenu.addMessage(Text.haveLabel + GameMidlet.gameData.holding);
        }
    }
}
