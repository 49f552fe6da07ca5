/*
 * A map label showing a logo, an optional banner frame and a line of text, with the banner and
 * text bobbing up to 3 units over an 8-tick cycle that starts at a random phase. Labels with
 * revealed 0 are drawn only inside the camera view, while revealed labels skip that check. Any
 * label is hidden while name toggle 1 is set to 1 or a popup is open.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

public final class SpeechLabel
  extends FieldObject
{
  private String text;
  private byte bobFrame;
  public byte revealed = 0;
  
  public SpeechLabel(String text, int x, int y)
  {
    this.posX = x;
    this.posY = y;
    this.text = text;
    this.flags = 9;
    this.bobFrame = ((byte)GameUtil.randomBelow(8));
  }
  
  @Override
  public final void paint(Graphics g)
  {
    if (ShowNameMenu.getInstance().toggles[1] == 1) {
      return;
    }
    if (CanvasAvatar.activePopup != null) {
      return;
    }
    // hidden labels are only drawn while on screen
    if (this.revealed == 0)
    {
      if (this.posX * Stage.uiScale < MapCamera.getInstance().currentX) {
        return;
      }
      if (this.posX * Stage.uiScale > MapCamera.getInstance().currentX + CanvasAvatar.screenWidth) {
        return;
      }
      if (this.posY * Stage.uiScale < MapCamera.getInstance().currentY) {
        return;
      }
      // The bottom edge allows 10 extra units so labels just below the view still draw.
      if (this.posY * Stage.uiScale > MapCamera.getInstance().currentY + CanvasAvatar.screenHeight + 10.0F) {
        return;
      }
      if (CanvasAvatar.currentScreen == screen.ItemWheelScreen.getInstance()) {
        return;
      }
    }
    Graphics.drawImageAnchored(screen.Board.logoImage, this.posX * CanvasAvatar.scale, this.posY * CanvasAvatar.scale, 3);
    if (screen.MapScreen.getInstance().mapBanner != null) {
      // bobFrame / 2 yields a shift of 0 to 3 units.
      screen.MapScreen.getInstance().mapBanner.drawFrame(0, this.posX * Stage.uiScale, (this.posY - 10 + this.bobFrame / 2) * Stage.uiScale, 0, 33, g);
    }
    screen.Font.instance.drawString(g, this.text, this.posX * CanvasAvatar.scale, (this.posY - 32 + this.bobFrame / 2) * CanvasAvatar.scale, 2);
  }
  
  @Override
  public final void update()
  {
    // Cycles through 0 to 7.
    this.bobFrame = ((byte)(this.bobFrame + 1));
    if (this.bobFrame >= 8) {
      this.bobFrame = 0;
    }
  }
}
