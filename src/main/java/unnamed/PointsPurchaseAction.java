/*
 * On execute, parses the input dialog text as an integer; a non-negative value closes the dialogs
 * and is sent with roomX and roomY, while non-numeric text is swallowed and sends nothing.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class PointsPurchaseAction implements Action
{
	
	PointsPurchaseAction(TeamScreen battlefield1)
	{
	}
	
	@Override
	public final void execute()
	{
		try
		{
			int number = Integer.parseInt(CanvasAvatar.inputDialog.getText());
			if(number >= 0){
				CanvasAvatar.clearDialogs();
				PacketSender.getInstance().sendByteByteInt(TeamScreen.roomX, TeamScreen.roomY, number);
			}
		}
		catch (Exception  _ex)
		{
		}
	}
}
