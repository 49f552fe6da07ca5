/*
 * A menu item with no label that writes six stat lines from a ResourceCache down the right half of
 * the grid panel.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.Graphics;
import unnamed.ItemGridMenu;
import unnamed.MenuItem;
import unnamed.ResourceCache;
import unnamed.Text;

// 능력치 여섯 줄을 그리는 항목
final class StatsPanel extends MenuItem
{ private ResourceCache data;
  public StatsPanel(ChatState dialog, String pName, Action pListener, ResourceCache data)
    { super(null, pListener); this.data=data;}

  @Override
  public final void drawLabel(Graphics g, int x, int y)
    { x = (ItemGridMenu.panelWidth) / 2 + 7;
      y = (ItemGridMenu.panelHeight - ItemGridMenu.headerHeight - ((BaseScreen.padding) << 1)) / 7;
      // 한 줄 높이의 가운데에 맞춘 첫 줄 위치
      int ty = y / 2 - ChatState.barImage.getHeight() / 2;
      CanvasAvatar.painter.drawText(g, Text.statLabels[0] + data.statG, x, ty, data.statF);
      CanvasAvatar.painter.drawText(g, Text.statLabels[1], x, ty += y, data.statA);
      CanvasAvatar.painter.drawText(g, Text.statLabels[2], x, ty += y, data.statB);
      CanvasAvatar.painter.drawText(g, Text.statLabels[3], x, ty += y, data.statE);
      CanvasAvatar.painter.drawText(g, Text.statLabels[4], x, ty += y, data.statC);
      CanvasAvatar.painter.drawText(g, Text.statLabels[5], x, ty += y, data.statD);
    }
}
