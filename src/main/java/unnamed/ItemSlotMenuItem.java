/*
 * A grid-cell menu item that draws an item sprite centred in its cell. When it becomes the
 * selected cell of the open item grid, it replaces the grid's messages with its own description.
 * Selection picks a sprite by game mode and shows it in the chat state if it has an image. It then
 * adds the main message, the optional extra line and, for a non-negative time, a formatted time
 * line.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.ChatState;
import screen.SpriteTable;

final class ItemSlotMenuItem extends MenuItem {
    private short iconId;  private String extraText;  private short altIconId;
    private int timeSeconds;
    private String messageText;
    private int slotIndex;


    public ItemSlotMenuItem(final FarmScreen owner, final String s,
              final Action listener, final int slot, final String msg,
              final short icon, final short secondIcon, final String sub,
              final int time, final String altMsg, final short altIcon) {
        super(s, listener);
        slotIndex = 0;
        slotIndex = slot;
        messageText = msg;
        iconId = icon;
        extraText = sub;
        timeSeconds = time;
        altIconId = altIcon;
    }

    @Override
    public final void drawLabel(final Graphics graphics, final int x, final int y) {
        // The cell centre is half the shared grid cell size from the top-left corner on both axes.
        SpriteTable.get(iconId).drawLayerOffset(graphics,
                x + ItemGridMenu.cellSize / 2, y + ItemGridMenu.cellSize / 2, 0, 3);
    }

    @Override
    public final void onSelected() {
        // Nothing happens unless the grid is open and its cursor is on this item's slot, so
        // selection of other cells or of a closed grid leaves the messages as they are.
        if (ItemGridMenu.open && slotIndex == ItemGridMenu.cursor) {
            ItemGridMenu.clearMessages();
            final SpriteObject item;
            if (GameMidlet.gameData.mode == 1) {
                item = SpriteTable.get(iconId);
            } else {
                item = SpriteTable.get(altIconId);
            }
            // A sprite with imageId -1 has no image to show, so the chat state is left untouched.
            if (item.imageId != -1) {
                if (GameMidlet.gameData.mode == 1) {
                    ChatState.clear();
                    ChatState.show(item);
                } else {
                    ChatState.clear();
                    ChatState.show(item);
                }
            }
            ItemGridMenu.addMessage(messageText);
            if (extraText != null) {
                ItemGridMenu.addMessage(extraText);
            }
            // A negative time means no time line, while zero still adds one.
            if (timeSeconds >= 0) {
                ItemGridMenu.addMessage(String.valueOf(Text.timeLabel)
                        + CanvasAvatar.formatTime(timeSeconds) + " Tim");
            }
        }
    }
}
