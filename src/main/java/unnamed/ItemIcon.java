/*
 * A farm field object drawn from its own bitmap when one is found, or else from a SpriteTable
 * sprite. It adds two special cases: a chat text label, and a recipe countdown that also writes
 * its label position into FarmScreen. The bitmap is read from a scale-specific farm pack when the
 * object is built. update does nothing, so all the work happens at construction and in paint.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

import screen.ChatState;
import screen.FarmScreen;
import screen.FilePack;
import screen.Font;
import screen.GameData;
import screen.SpriteTable;

public final class ItemIcon extends FieldObject {
    private Bitmap image;

    public ItemIcon(int type, int x, int y, int unused1, int unused2) {
        super(type, x, y, 0, 0);
        if (type >= 0) {
            // The pack name is Text.farm plus the suffix for the current CanvasAvatar.scale, and
            // the bitmap inside it is named by the decimal type. Type 12 loads "12".
            FilePack.open2(new StringBuilder(String.valueOf(Text.farm)).append(Text.scaleSuffixes[CanvasAvatar.scale]).toString());
            this.image = FilePack.loadBitmap(new StringBuilder().append(type).toString());
        }
        if (this.image != null) {
            this.itemWidth = (short) this.image.getWidth();
            this.itemHeight = (short) this.image.getHeight();
        }
        // These run even for a negative type. The pack instance is dropped right after the single
        // lookup.
        FilePack.instance = null;
        System.gc();
    }

    @Override
    public final void paint(Graphics g) {
        if (this.image == null) {
            // The size is taken from the sprite table only the first time, while itemWidth is
            // still 0.
            if (this.itemWidth == 0) {
                this.itemWidth = SpriteTable.getSpriteInfo((short) this.kind).width;
                this.itemHeight = SpriteTable.getSpriteInfo((short) this.kind).height;
            }
            SpriteTable.drawSprite(g, this.kind, this.posX * Stage.uiScale, this.posY * Stage.uiScale, 33);
        } else {
            Graphics.drawImageAnchored(this.image, this.posX * Stage.uiScale, this.posY * Stage.uiScale, 33);
        }

        // Kind 846 draws the current chat text 30 × uiScale above the object and skips the
        // countdown.
        if (this.kind == 846) {
            Font.smallFont.drawString(g, new StringBuilder(String.valueOf(ChatState.chatText)).toString(), this.posX * Stage.uiScale, (this.posY * Stage.uiScale) - (Stage.uiScale * 30), 2);
            return;
        }

        // The countdown shows only while FarmScreen.stat is nonzero. The recipe's width field is
        // used as the entity id whose sprite is drawn next to the time.
        if (this.kind == 1029 && FarmScreen.stat != 0) {
            ItemIcon2 field = FarmScreen.findEntity(GameData.findRecipe(FarmScreen.stat).width);

            String timeText = "";
            // Leading parts are left out and nothing is zero-padded. A cooldown of 3725 gives
            // "1:2:5", 65 gives "1:5", and 9 gives "9".
            int hours = FarmScreen.cooldown / 3600;
            if (hours > 0) {
                timeText = new StringBuilder(String.valueOf(hours)).append(":").toString();
            }

            int minutes = (FarmScreen.cooldown - hours * 3600) / 60;
            if (minutes > 0 || hours > 0) {
                timeText = new StringBuilder(String.valueOf(timeText)).append(minutes).append(":").toString();
            }

            int seconds = FarmScreen.cooldown - hours * 3600 - minutes * 60;
            timeText = new StringBuilder(String.valueOf(timeText)).append(seconds).toString();
            // When cooldown reaches 0, the numeric text is replaced by a fixed label.
            if (FarmScreen.cooldown == 0) {
                timeText = "hoan thanh";
            }

            // These are stored in map units, divided by uiScale and 10 above the sprite top. The
            // drawing below uses screen units.
            FarmScreen.labelCellX = this.posX - (Font.smallFont.measure(timeText) / 2 / Stage.uiScale);
            FarmScreen.labelCellY = (this.posY - (SpriteTable.getSpriteInfo((short) this.kind).height / Stage.uiScale)) - 10;

            GameData.drawSprite(
                    g,
                    field.itemId,
                    (this.posX * Stage.uiScale) - (Font.smallFont.measure(timeText) / 2),
                    (this.posY * Stage.uiScale) - SpriteTable.getSpriteInfo((short) this.kind).height - (Stage.uiScale * 10),
                    3);
            // The text starts 10 × uiScale right of the icon and sits half of Stage.lastStateD
            // higher, plus 2.
            Font.smallFont.drawString(
                    g,
                    timeText,
                    (this.posX * Stage.uiScale) - (Font.smallFont.measure(timeText) / 2) + (10 * Stage.uiScale),
                    ((this.posY * Stage.uiScale) - SpriteTable.getSpriteInfo((short) this.kind).height - (Stage.uiScale * 10) - (Stage.lastStateD / 2)) + 2,
                    0);
        }
    }

    @Override
    public final void update() {
    }
}
