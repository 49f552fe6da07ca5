/*
 * When run, switches packets to receive mode, sends the item sprite's unit state and closes the
 * open dialog.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class ReleaseItemTask implements Action {
	private MapSprite item;
	
	public ReleaseItemTask(FarmScreen farmScreen, MapSprite item) {
		this.item = item;
	}

	@Override
	public final void execute() {
		PacketReceiver.enterReceiveMode();
		RequestWriter.getInstance().sendUnitState(this.item);
		CanvasAvatar.closeDialog();
	}
}
