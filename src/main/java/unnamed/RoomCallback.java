/*
 * Action run from the kicked message: it resets the load state, ends the wait and passes
 * TeamScreen.roomX to ServerSender's sendOpSevenWithValue.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class RoomCallback implements Action {
    RoomCallback(RoomPacketHandler handler) {
    }

    @Override
    public final void execute() {
        CanvasAvatar.loadState = 0;
        CanvasAvatar.endWait();
        ServerSender.getInstance().sendOpSevenWithValue(TeamScreen.roomX);
    }
}
