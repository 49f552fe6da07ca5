package screen;

import unnamed.Graphics;
import unnamed.MenuItem;
import unnamed.MonsterData;

/**
 * MenuItem that draws two images as its label.
 */
final class FriendIconMenuItem extends MenuItem {
    private byte iconIndex;

    public FriendIconMenuItem(ChatState screen, String label, ChangeScreenAction listener, byte iconIndex) {
        super(label, listener);
        this.iconIndex = iconIndex;
    }

    @Override
    public final void drawLabel(Graphics g, int x, int y) {
        // Draw image 0, then this item's image over it
        MonsterData m1 = (MonsterData) SpriteTable.get((short) 0);
        // Image 0 is drawn as the base and the item's own image is drawn over it at the same
        // anchor. Offsets scale with uiScale.
        m1.drawAt(g, x + 2 + m1.offsetX[0] * ChatState.uiScale, y + 21 + (ChatState.uiScale - 1) * 20 + m1.offsetY[0] * ChatState.uiScale, 0);

        // Registry images are cast to MonsterData; an image of any other type would throw here.
        MonsterData m2 = (MonsterData) SpriteTable.get(iconIndex);
        m2.drawAt(g, x + 2 + m2.offsetX[0] * ChatState.uiScale, y + 21 + (ChatState.uiScale - 1) * 20 + m2.offsetY[0] * ChatState.uiScale, 0);
    }
}
