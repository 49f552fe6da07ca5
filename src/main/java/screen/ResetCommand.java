/*
 * Sends its stored short with -1 through sendShortInt, then resets ItemGridMenu and closes the
 * menu; the ChatState argument is not kept.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.ItemGridMenu;
import unnamed.PacketSender;

final class ResetCommand implements Action {

	private short godskill_add_ATcnt;

	public ResetCommand(ChatState bs, short n) {
		this.godskill_add_ATcnt = n;
	}

	@Override
	public final void execute() {
		PacketSender.getInstance().sendShortInt(this.godskill_add_ATcnt, -1);
		ItemGridMenu.getInstance().reset();
		CanvasAvatar.closeMenu();
	}
}
