package screen;

import com.TeaM.Avatar.CanvasAvatar;
import unnamed.Action;
import unnamed.MapCamera;

/**
 * Moves the camera to a place of the farm, given in map pixels.
 */
final class Offset implements Action {
    private int x;
    private int y;

    public Offset(FarmScreen owner, int x2, int y2) {
        this.x = x2;
        this.y = y2;
    }

    @Override
    public final void execute() {
        CanvasAvatar.closeDialog();
        MapCamera.getInstance().dragTo((float) (this.x * unnamed.Stage.uiScale), (float) (this.y * unnamed.Stage.uiScale));
    }
}
