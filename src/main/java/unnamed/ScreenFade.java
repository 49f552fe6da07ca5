/*
 * Moves an image across the map, starting 300 units right of playerPos and travelling left.
 * startFade loads the image, sets the game state to -1 and starts the speed at 15. updateFade then
 * moves the image left by fadeSpeed on each call and slows it to zero. At that point it places the
 * player at the image's x, restores state 0 and input, and then speeds the image back up until it
 * passes the camera's left edge and fading clears. Mode 1 also shifts the camera and locks input
 * at the start; mode -1 sends a packet on the way back and calls endWait at the end.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

public final class ScreenFade {
    private int fadeX;
    private int fadeY;
    private int fadeSpeed;
    private int fadeCountdown;
    private int fadeAccumulator;
    private Bitmap fadeImage;
    public static Point3 playerPos;
    private static byte fadeDirection;
    private static byte fadeMode;
    public static boolean fading = false;
    private static boolean fadeDone = false;

    public final void updateFade() {
        // The test reduces to fadeMode -1 with fadeDirection already turned to -1, and fadeDone
        // limits the packet to once per fade.
        if (((fadeDirection == 1 && fadeMode == 1) || (fadeDirection == -1 && fadeMode == -1)) && fadeMode == -1 && !fadeDone) {
            PacketSender.getInstance().sendSetId(8);
            GameMidlet.gameData.inputLocked = true;
            fadeDone = true;
        }
        this.fadeX -= this.fadeSpeed;
        // The accumulator grows by |fadeCountdown - fadeSpeed/2| per call, and each time it
        // reaches 20 the speed changes by fadeDirection; at the start that is |15 - 7| = 8, so the
        // first drop to 14 comes on the third call.
        this.fadeAccumulator += GameUtil.abs(this.fadeCountdown - (this.fadeSpeed / 2));
        if (this.fadeAccumulator >= 20) {
            this.fadeAccumulator = 0;
            this.fadeSpeed -= fadeDirection;
            // This fires once per fade, because after fadeDirection turns -1 the speed only grows
            // away from zero.
            if (this.fadeSpeed == 0) {
                fadeDirection = -1;
                this.fadeCountdown = 8;
                GameMidlet.gameData.setAnchor(this.fadeX, playerPos.y);
                GameMidlet.gameData.setState((byte) 0);
                MapCamera.disabled = false;
                GameMidlet.gameData.inputLocked = false;
                if (CanvasAvatar.tutorialEnabled && NetworkClient.getInstance().connected) {
                    if (screen.Board.currentLevel == 9) {
                        (CanvasAvatar.tutorial = new TutorialScreen()).showStepC();
                    } else if (fadeMode == 1 && screen.Board.currentLevel == 25) {
                        (CanvasAvatar.tutorial = new TutorialScreen()).showStepA(screen.ChatState.instance);
                    } else if (screen.Board.currentLevel == 13 && TutorialScreen.jIndex < 8) {
                        (CanvasAvatar.tutorial = new TutorialScreen()).showTutorialNext();
                    } else if (fadeMode == 1 && screen.Board.currentLevel == 23) {
                        (CanvasAvatar.tutorial = new TutorialScreen()).showStepD();
                    }
                }
            }
        }
        if ((this.fadeX + 58) * CanvasAvatar.scale < MapCamera.getInstance().currentX) {
            fading = false;
            if (fadeMode == -1) {
                CanvasAvatar.endWait();
            }
        }
    }

    public final void startFade(byte direction) {
        // startFade itself sets the state to -1, so a call while fading, or before that state is
        // restored, does nothing.
        if (!fading && GameMidlet.gameData.state != -1) {
            screen.FilePack.open2(String.valueOf(Text.effect) + Text.scaleSuffixes[CanvasAvatar.scale]);
            this.fadeImage = screen.FilePack.loadBitmap("839");
            // FilePack.instance is cleared right after loading, so each fade opens the pack again.
            screen.FilePack.instance = null;
            System.gc();
            fadeMode = direction;
            if (direction == 1) {
                // Mode 1 sets the camera 300 pixels left of where centring on the player would put
                // it.
                MapCamera.getInstance().currentX = MapCamera.getInstance().targetX = playerPos.x * CanvasAvatar.scale - CanvasAvatar.centerX - 300;
            }
            this.fadeY = (screen.Board.mapHeight * screen.Board.tileSize) + ((CanvasAvatar.screenHeight - screen.BaseScreen.scrollOffset) / CanvasAvatar.scale);
            this.fadeX = playerPos.x + 300;
            int i2 = 15;
            this.fadeCountdown = i2;
            this.fadeSpeed = i2;
            this.fadeAccumulator = 0;
            fadeDirection = 1;
            fading = true;
            GameMidlet.gameData.setState((byte) -1);
            fadeDone = false;
            if (fadeMode == 1) {
                GameMidlet.gameData.inputLocked = true;
            }
        }
    }

    public final void render(Graphics g) {
        int oddFrame = 0;
        // While the speed is above 1, the image bobs down by one unit for three frames out of
        // every six.
        if (this.fadeSpeed > 1) {
            oddFrame = 1;
            if (CanvasAvatar.frameCounter % 6 >= 3) {
                oddFrame = 0;
            }
        }
        Graphics.drawImageAnchored(this.fadeImage, this.fadeX * CanvasAvatar.scale, ((oddFrame + this.fadeY) * CanvasAvatar.scale) - this.fadeImage.getHeight(), 17);
    }
}
