/*
 * Closes the open menu, then sends sendSetId(9); the constructor keeps nothing from its argument.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.PacketSender;

final class ExitCommand implements Action {

	ExitCommand(GameState mainMenu) {}

	@Override
	public final void execute() {
		CanvasAvatar.closeMenu();
		PacketSender.getInstance().sendSetId(9);
	}
}
