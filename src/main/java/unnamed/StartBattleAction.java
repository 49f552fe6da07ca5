/*
 * Action that resets the given TeamScreen's timers and mode flags, calls sendOpFifteen and then
 * sendOpSevenWithValue with roomX, closes dialogs and sets overlayState to 0.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class StartBattleAction implements Action
{
	private TeamScreen teamScreen;

	public StartBattleAction(TeamScreen battlefield1, TeamScreen teamScreen)
	{
		this.teamScreen = teamScreen;
	}

	@Override
	public final void execute()
	{
		teamScreen.reset();
		ServerSender.getInstance().sendOpFifteen();
		ServerSender.getInstance().sendOpSevenWithValue(TeamScreen.roomX);
		TeamScreen.clearHook();
		CanvasAvatar.clearDialogs();
		CanvasAvatar.overlayState = 0;
	}
}
