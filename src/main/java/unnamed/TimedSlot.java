/*
 * Draws one map slot: the sprite for buildingId, an optional focus image, badge and marker icons,
 * and, when the slot is selected, an overlay with a green energy bar, a yellow progress bar, a
 * time or ready label and icon frames. Selection comes from FarmScreen's static selectedCell and
 * selectedIndex7, and positions are scaled by Stage.uiScale, with the overlay at 24 units per grid
 * cell.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

public final class TimedSlot extends screen.Sprite {

    public short ownerId = -1;      // compared with FarmScreen.selectedIndex7
    public int buildingId;          // item ID (-1 = empty)
    public byte progressPercent;    // 100 hides the bars
    public short elapsed;
    public byte energyPercent;      // green bar fill
    public long startTime;
    public byte level;              // shown as "lv" label
    public boolean hasEffect;       // draws the focus image
    public int iconId;              // item icon sprite ID
    public boolean hasBadge;
    public boolean hasMarker;
    public boolean hasBonus;
    public byte spare1;
    public int gridX;               // grid column coordinate
    public int gridY;               // grid row coordinate

    @Override
    public final void paint(Graphics g) {
        // Skips drawing outside the camera's horizontal span plus a 10-unit margin; the left test
        // scales posX and the right test scales gridX.
        if (posX * Stage.uiScale < unnamed.MapCamera.getInstance().currentX - 10.0F
                || gridX * Stage.uiScale > unnamed.MapCamera.getInstance().currentX + CanvasAvatar.screenWidth + 10.0F) {
            return;
        }

        if (hasEffect) {
            Graphics.drawImageAnchored(screen.FarmScreen.focusBitmap, Stage.uiScale * (posX - 13), Stage.uiScale * (posY - 18), 0);
        }

        int selectedCol = screen.FarmScreen.selectedCell.x;
        int selectedRow = screen.FarmScreen.selectedCell.y;

        // The level label comes before the buildingId check, so a selected cell shows it even when
        // empty.
        if (gridX == selectedCol && gridY == selectedRow) {
            screen.Font.instance.drawString(g, "lv" + level, Stage.uiScale * posX, Stage.uiScale * (posY - 44), 2);
        }

        if (buildingId == -1) {
            return;
        }

        FrameSprite buildingSprite = screen.GameData.getSprite(buildingId);
        buildingSprite.draw(g, iconId, Stage.uiScale * posX, Stage.uiScale * posY, Graphics.ANCHOR_BOTTOM | Graphics.ANCHOR_HCENTER);

        // Check if growth is complete/overflowed
        int growthLimit = (buildingSprite.width * 60) + buildingSprite.transparentIndex * 60;
        if ((elapsed > growthLimit && buildingSprite.transparentIndex > 0)
                || progressPercent == 100
                || elapsed < 0) {
            return;
        }

        // Marker icon
        if (hasMarker) {
            Graphics.drawImageAnchored(screen.FarmScreen.tileBitmaps[1], (posX + 5) * Stage.uiScale, (posY - 2) * Stage.uiScale, 3);
        }

        // Badge icon
        if (hasBadge) {
            Graphics.drawImageAnchored(screen.FarmScreen.tileBitmaps[0], (posX - 7) * Stage.uiScale, posY * Stage.uiScale, 3);
        }

        // Selected border + progress bars
        boolean isSelected = (gridX == selectedCol && gridY == selectedRow)
                || (ownerId != -1 && ownerId == screen.FarmScreen.selectedIndex7);

        if (!isSelected) {
            return;
        }

        // Both branches yield this slot's own cell times 24, since a grid match means selectedCell
        // equals gridX and gridY; gridX 3 with uiScale 2 gives 144.
        if (!(ownerId != -1 && ownerId == screen.FarmScreen.selectedIndex7)) {
            selectedCol *= 24;
            selectedRow *= 24;
        } else {
            selectedCol = gridX * 24;
            selectedRow = gridY * 24;
        }

        selectedCol *= Stage.uiScale;
        selectedRow *= Stage.uiScale;

        // Selection frame + energy bar (green)
        buildingSprite.draw(g, 7, selectedCol - 3, selectedRow - Stage.uiScale * 40, Graphics.ANCHOR_BOTTOM | Graphics.ANCHOR_HCENTER);
        g.setColor(1);
        g.fillRect(selectedCol - Stage.uiScale * 4, selectedRow - Stage.uiScale * 38, Stage.uiScale * 31, Stage.uiScale * 4);
        g.setColor(0xFF00FF00);
        // Bar width is energyPercent * 30 / 100 units inside a 31-by-4 frame, so 50 percent gives
        // 15.
        g.fillRect(selectedCol - Stage.uiScale * 3, selectedRow - Stage.uiScale * 37, Stage.uiScale * (energyPercent * 30 / 100), Stage.uiScale * 3);
        g.setColor(0xFF26582A);
        g.drawRect(selectedCol - Stage.uiScale * 4, selectedRow - Stage.uiScale * 38, Stage.uiScale * 31, Stage.uiScale * 4);

        // Time text
        long totalSeconds = (buildingSprite.width * 60 * 60) - startTime;
        long elapsedSeconds = (buildingSprite.width * 60) - elapsed;
        if (totalSeconds < 0) {
            totalSeconds = 0L;
        }

        String timeStr = "" + (totalSeconds / 60 / 60) + ":" + (totalSeconds / 60 % 60);
        if (elapsedSeconds <= 0) {
            timeStr = unnamed.Text.canHarvestNow;
        }

        screen.Font.instance.drawString(g, timeStr, selectedCol + Stage.uiScale * 5, selectedRow - Stage.uiScale * 40 - Stage.lastStateD, 0);

        // Progress bar (yellow)
        int progressBarWidth = (elapsed * 100) / (buildingSprite.width * 60) * 30 / 100;
        if (progressBarWidth == 0) {
            progressBarWidth = 1;
        }
        if (progressBarWidth >= 30) {
            progressBarWidth = 29;
        }
        if (buildingSprite.width * 60 - elapsed < 0) {
            progressBarWidth = 30;
        }

        g.setColor(1);
        g.fillRect(selectedCol - Stage.uiScale * 4, selectedRow - Stage.uiScale * 32, Stage.uiScale * 31, Stage.uiScale * 4);
        g.setColor(0xFFFFFF00);
        g.fillRect(selectedCol - Stage.uiScale * 3, selectedRow - Stage.uiScale * 31, Stage.uiScale * progressBarWidth, Stage.uiScale * 3);
        g.setColor(0xFF26582A);
        g.drawRect(selectedCol - Stage.uiScale * 4, selectedRow - Stage.uiScale * 32, Stage.uiScale * 31, Stage.uiScale * 4);

        // Marker/badge frames under the bars - 1 or 2 frames
        int frameCount = 0;
        if (hasMarker) {
            FrameImage wgSprite = screen.FarmScreen.wgSprite;
            int framePos = 0;
            if (hasBadge) {
                framePos = 6;
            }
            wgSprite.drawFrameRow(1, selectedCol + ((framePos + 5) * Stage.uiScale), selectedRow - Stage.uiScale * 22, 0, g);
            frameCount = 1;
        }

        if (hasBadge) {
            screen.FarmScreen.wgSprite.drawFrameRow(0, selectedCol + ((4 - frameCount * 6) * Stage.uiScale), selectedRow - Stage.uiScale * 22, 0, g);
        }
    }
}
