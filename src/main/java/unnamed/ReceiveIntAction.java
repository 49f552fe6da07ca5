/*
 * Sends the dialog's entered text with the int read from packet -75, plus the constant 1, through
 * RequestWriter.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class ReceiveIntAction implements Action {
	private final int value;
	
	
	ReceiveIntAction(PacketReceiver packetReceiver, int value) {
		this.value = value;
	}

	@Override
	public final void execute() {
		RequestWriter.getInstance().sendNamedValue(CanvasAvatar.inputDialog.getText(), this.value, 1);
	}
}
