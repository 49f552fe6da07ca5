/*
 * When run, taps the board at the camera position, converted to map units, and tries neighbouring
 * points when that tap is not handled.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import screen.Board;

final class CameraScrollAction implements Action {
    public CameraScrollAction(FarmMainMenu owner) {
    }

    @Override
    public final void execute() {
        // The camera offset is divided by uiScale before any tap.
        int x = Board.camera.x / Stage.uiScale;
        int y = Board.camera.y / Stage.uiScale;

        // Tries the point itself, then 24 units right, left, below and above. It stops at the
        // first handleTap that returns true. For example, camera x 96 with uiScale 2 gives x 48,
        // so the taps go to 48, 72, 24, and then back to 48 with y shifted.
        if (!CanvasAvatar.board.handleTap(x, y)
                && !CanvasAvatar.board.handleTap(x + 24, y)
                && !CanvasAvatar.board.handleTap(x - 24, y)
                && !CanvasAvatar.board.handleTap(x, y + 24)) {
            CanvasAvatar.board.handleTap(x, y - 24);
        }
    }
}
