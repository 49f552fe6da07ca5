/*
 * Places a marker on a grid cell and draws it each frame according to its kind. paint converts the
 * cell to pixels with pixelScale and picks a drawing branch by kind, reading shared static state
 * from FarmScreen, CanvasAvatar, FollowZone and ExitZone. The two crop-slot kinds are handed to
 * drawItemsAt, which finds the slot points on the same cell and checks the farm entities to decide
 * whether to draw an active icon. Kinds with no branch draw nothing.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;
import screen.Board;
import screen.FarmScreen;
import screen.GameData;
import screen.Sprite;
import screen.SpriteTable;

import java.util.Vector;

/**
 * A map object placed on a grid cell. paint turns the cell into pixels by multiplying it by
 * pixelScale. Every constructor sets flags to 1.
 */
public class FieldObject extends Sprite {

    /**
     * Selects the branch taken in paint: 0, -2, -3 and -5 through -10 each draw something. Any
     * negative kind also has to pass the horizontal visibility test.
     */
    public int kind;

    /**
     * Arguments are stored by position, not by their names. The first becomes kind, the second the
     * grid column posX, the third the grid row posY, and the fourth the width, narrowed to short.
     */
    public FieldObject(int x, int y, int w, int h) {
        flags = 0x00000001;
        kind = x;
        posX = y;
        posY = w;
        itemWidth = (short)h;
    }

    public FieldObject() {
        flags = 0x00000001;
    }

    /**
     * Stores the first four arguments the same way as the four-argument constructor; the fifth
     * becomes itemHeight.
     */
    public FieldObject(int x, int y, int w, int h, int h_) {
        flags = 0x00000001;
        kind = x;
        posX = y;
        posY = w;
        itemWidth = (short)h;
        itemHeight = (short)h_;
    }

    /**
     * Draws every point in v whose grid position scales to the pixel (temp_, temp1). With
     * pixelScale 16, for example, point (3, 2) matches pixel (48, 32).
     */
    private static void drawItemsAt(Graphics g, int temp_, int temp1, Vector v) {
        for(int i = 0; i < v.size(); i++) {
            Point3 p = (Point3) v.elementAt(i);
            if (p.x * pixelScale == temp_ && p.y * pixelScale == temp1) {
                AnimalDef def = GameData.getAnimalDef(p.z);
                // An iconId of -1 only skips the base icon; the active icon below can still be
                // drawn for the same point.
                if (def.iconId != -1) {
                    SpriteTable.drawSprite(g, def.iconId, temp_, temp1, 3);
                }
                // The first entity of this point's type with positive idleTicks draws the active
                // icon over the base one and returns. No later points in v are checked for this
                // cell after that.
                for (int j = 0; j < FarmScreen.farmEntities.size(); j++) {
                    Monster e = (Monster) FarmScreen.farmEntities.elementAt(j);
                    if (e.type == p.z && e.idleTicks > 0) {
                        SpriteTable.drawSprite(g, def.activeIconId, temp_, temp1, 3);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // Negative kinds are only drawn while they lie inside the visible area.
        if(kind >= 0 || (posX * pixelScale + itemWidth / 2 >= MapCamera.getInstance().currentX && posX * pixelScale - itemWidth / 2 <= MapCamera.getInstance().currentX + CanvasAvatar.screenWidth)) {
            int temp_ = posX * pixelScale;
            int temp1 = posY * pixelScale;
            switch (kind) {
                case -10:
                case -3:
                    Graphics.drawImageAnchored(FarmScreen.buyLandIcon, temp_, temp1, Graphics.ANCHOR_BOTTOM | Graphics.ANCHOR_RIGHT);
                    break;
                case -9:
                    if (CanvasAvatar.overlay != null) {
                        Graphics.drawImageAnchored(Board.logoImage, temp_, temp1, 3);
                        // The sprite sits 10 pixels above the cell, shifted by the overlay's
                        // bounceOffset as read on each paint call.
                        SpriteTable.drawSprite(g, 900, temp_, CanvasAvatar.overlay.bounceOffset + temp1 - 10, Graphics.ANCHOR_BOTTOM | Graphics.ANCHOR_HCENTER);
                    }
                    break;
                case -8:
                    drawItemsAt(g, temp_, temp1, FarmScreen.cropSlotsA);
                    break;
                case -7:
                    drawItemsAt(g, temp_, temp1, FarmScreen.cropSlotsB);
                    break;
                case -6:
                    FarmScreen.tcSprite.drawFrame(0, temp_, temp1, 0, 3, g);
                    if(FollowZone.targetId != -1) {
                        FarmScreen.tcSprite.drawFrame(1, temp_, temp1, 0, 3, g);
                    }
                    break;
                case -5:
                    int id = kind;
                    FarmScreen.mSprite.drawFrame(0, temp_, temp1, 0, 3, g);
                    if(ExitZone.targetId != -1) {
                        FarmScreen.mSprite.drawFrame(2, temp_, temp1, 0, 3, g);
                    }
                    break;
                case -2:
                    // Nothing is drawn while FarmScreen.state is -1. Otherwise animSpeed supplies
                    // the frame index, and the fourth argument is 2 in default mode and 0
                    // otherwise.
                    if(FarmScreen.state != -1) {
                        FarmScreen.cutSprite.drawFrame(FarmScreen.animSpeed, temp_, temp1, GameMidlet.gameData.defaultState == Character.DEFAULT_MODE ? 2 : 0, 3, g);
                    }
                    break;
                case 0:
                    SpriteTable.drawSprite(g, 243, temp_, temp1, 33);
                    break;
            }
        }
    }

}
