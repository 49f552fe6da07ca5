/*
 * On execute, sends the input dialog's current text to the server as a string request, then shows
 * the password-set message.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class NameEntryAction implements Action
{
	NameEntryAction(TeamScreen battlefield1)
	{
	}
	
	@Override
	public final void execute()
	{
		ServerSender.getInstance().sendStringRequest(CanvasAvatar.inputDialog.getText());
		CanvasAvatar.showMessage(Text.setPasswordSuccess);
	}
}
