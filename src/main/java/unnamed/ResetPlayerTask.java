/*
 * When run, sends a leave message with id 0 and closes the open dialog.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class ResetPlayerTask implements Action {

	ResetPlayerTask(FarmScreen farmScreen) {

	}

	@Override
	public final void execute() {
		PacketSender.getInstance().sendLeaveId(0);
		CanvasAvatar.closeDialog();
	}
}
