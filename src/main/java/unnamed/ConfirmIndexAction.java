/*
 * Action that, when executed, sends the integer it was built with through
 * ServerSender.sendSmallInt.
 */
package unnamed;

final class ConfirmIndexAction implements Action
{
	private int index;

	public ConfirmIndexAction(TeamScreen battlefield1, int index)
	{
		this.index = index;
	}

	@Override
	public final void execute()
	{
		ServerSender.getInstance().sendSmallInt(index);
	}
}
