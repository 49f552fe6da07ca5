package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class NameEntryAction implements ActionListener
{
	NameEntryAction(TeamScreen battlefield1)
	{
	}
	
	@Override
	public final void perform()
	{
		// Sends the text as typed, with no blank check unlike onText.
		ServerSender.getInstance().sendStringRequest(CanvasAvatar.inputDialog.getText());
		CanvasAvatar.showMessage(Text.setPasswordSuccess);
	}
}
