/*
 * A menu item that draws an attribute's sprite with a horizontal bar sized to 100 minus
 * attribute.tag percent. When selected in the open grid, it lists the sprite's name, that
 * percentage, any attribute text, and either its value or its level depending on mode.
 */
package screen;

import unnamed.Action;
import unnamed.Attribute;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.MonsterData;
import unnamed.SpriteObject;
import unnamed.Text;

// 아이콘과 진행 막대를 그리는 항목
final class ProgressPanel extends MenuItem
{ private Attribute attribute; private int index, mode;
  public ProgressPanel(ChatState dialog, String name, Action listener, Attribute ref, int v, int c)
    { super(name, listener); attribute = ref; index=v; mode=c;}

  @Override
  public final void drawLabel(Graphics g, int _x, int _y)
    { SpriteTable.get(attribute.index).drawAt(g, _x + ItemGridMenu.cellSize / 2, _y + ItemGridMenu.cellSize / 2, 3);
        // 남은 비율(100 - sortKey)에 따른 막대 그래프
        int ix = (100-attribute.tag)*ItemGridMenu.useIcons[0].getWidth()/100;
        // The full-width first bar image is drawn first as the background track.
        Graphics.drawImageAnchored(ItemGridMenu.useIcons[0], _x+ChatState.uiScale*7, ((_y + ItemGridMenu.cellSize) - ((ChatState.uiScale*6)) - (ChatState.uiScale*4)), 0);
        // 1. useButton 앞부분
        ItemGridMenu.useButton.drawFrameRow(0, _x + ChatState.uiScale*6, ((_y + ItemGridMenu.cellSize) - ((ChatState.uiScale*6)) - (ChatState.uiScale*4)), 0, g);
        // 1-1. useButton 뒷부분
        ItemGridMenu.useButton.drawFrameRow(1, _x + ChatState.uiScale*6 + ix - ItemGridMenu.useButton.frameWidth, ((_y + ItemGridMenu.cellSize) - ((ChatState.uiScale*6)) - (ChatState.uiScale*4)), 0, g);
        // 2. 가운데 막대 채우기
        for(int i=0; i < (ix-ItemGridMenu.useButton.frameWidth*2)/ItemGridMenu.useIcons[1].getWidth(); i++)
        { Graphics.drawImageAnchored(ItemGridMenu.useIcons[1], _x + ChatState.uiScale*6 + ItemGridMenu.useButton.frameWidth + ItemGridMenu.useIcons[1].getWidth()*i,
                                    (_y + ItemGridMenu.cellSize) - ((ChatState.uiScale*6)) - (ChatState.uiScale*4), 0);
        }
        // 2-1. 뒷부분 그래프
        Graphics.drawImageAnchored(ItemGridMenu.useIcons[1], _x + ChatState.uiScale*6 + ix-ItemGridMenu.useButton.frameWidth-ItemGridMenu.useIcons[1].getWidth(),
            (_y + ItemGridMenu.cellSize) - ((ChatState.uiScale*6)) - (ChatState.uiScale*4), 0);
    }

  @Override
  public final void onSelected()
    { if(ItemGridMenu.open && index == ItemGridMenu.cursor)
        { SpriteObject fObj = SpriteTable.get(attribute.index);
          ItemGridMenu.clearMessages();
          // The empty-string prefix makes the name a String before it is added.
          ItemGridMenu.addMessage("" + SpriteTable.getName(fObj));
          ItemGridMenu.addMessage(Text.percentLabel + (100 - attribute.tag) + "%");
          if(attribute.text != null && !attribute.text.equals(""))
              ItemGridMenu.addMessage(attribute.text);
          // Mode 0 shows the sprite's value. Any other mode shows a level, read from the
          // MonsterData that frameId points to when frameId is 0 or more, or from the sprite
          // itself otherwise. A frameId of -2 shows no level line.
          if(mode == 0)
            ItemGridMenu.addMessage(Text.levelLabels[2] + ": " + SpriteTable.getValue(fObj));
          else if(fObj.frameId != -2)
            { byte level = (fObj.frameId >= 0) ? ((MonsterData)SpriteTable.get(fObj.frameId)).level : ((MonsterData)fObj).level;
              ItemGridMenu.addMessage(Text.levelLabels[2] + ": " + level);
            }
        }
    }
}
