/*
 * An Action tied to a command id and an icon; running it updates the farm screen, then sends a
 * consumable-use request.
 */
package screen;

import unnamed.Action;
import unnamed.ItemIcon2;
import unnamed.RequestSender;

final class CommandListener implements Action {
	private int commandId;

	private ItemIcon2 target;

	public CommandListener(FarmScreen farmScreen, int id, ItemIcon2 icon) {
		commandId = id;
		target = icon;
	}

	@Override
	public final void execute() {
		// Both calls get the icon's x, first with fill code 3.
		FarmScreen.instance.fillData((byte) 3, target.x);
		RequestSender.getInstance().sendUseConsumable(FarmScreen.farmOwnerId,
				commandId, target.x);
	}
}
