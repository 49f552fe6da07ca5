/*
 * Taps the board at the camera position and falls back to points at x + 24, x - 24, y + 24 and
 * then y - 24, stopping at the first one handleTap accepts.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Board;

final class WalkAction implements Action
{

    @Override
    public final void execute()
    {
        // Camera coordinates are scaled back down, e.g. x 96 at factor 2 gives 48.
        int offsetX = Board.camera.x / Stage.uiScale;
        int offsetY = Board.camera.y / Stage.uiScale;
        // try the tapped tile, then its neighbours
        if(!CanvasAvatar.board.handleTap(offsetX, offsetY))
            if(!CanvasAvatar.board.handleTap(offsetX + 24, offsetY))
                if(!CanvasAvatar.board.handleTap(offsetX - 24, offsetY))
                    if(!CanvasAvatar.board.handleTap(offsetX, offsetY + 24))
                        CanvasAvatar.board.handleTap(offsetX, offsetY - 24);
    }

    public WalkAction(FarmMenu slot)
    {
    }

}
