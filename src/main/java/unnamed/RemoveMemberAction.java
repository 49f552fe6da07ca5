/*
 * Action holding one Character; executing it passes that character to ChatState.removeMember.
 */
package unnamed;

import screen.ChatState;

final class RemoveMemberAction implements Action
{
	private final Character member;

	RemoveMemberAction(Character tm1)
	{
		member = tm1;
	}

	@Override
	public final void execute()
	{
		ChatState.getInstance();
		ChatState.removeMember(member);
	}

}
