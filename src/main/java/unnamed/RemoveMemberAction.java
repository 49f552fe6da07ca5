package unnamed;

import screen.ChatState;

final class RemoveMemberAction implements ActionListener
{
	private final Character member;

	RemoveMemberAction(Character tm1)
	{
		// Keeps the member chosen when the menu was built.
		member = tm1;
	}

	@Override
	public final void perform()
	{
		ChatState.getInstance();
		ChatState.removeMember(member);
	}

}
