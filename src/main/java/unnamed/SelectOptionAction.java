/*
 * Action that sends its stored integer through ServerSender.sendInt when executed; TeamScreen
 * passes member ids.
 */
package unnamed;

final class SelectOptionAction implements Action
{
	private int value;

	public SelectOptionAction(TeamScreen battlefield1, int value)
	{
		this.value = value;
	}

	@Override
	public final void execute()
	{
		ServerSender.getInstance().sendInt(value);
	}
}
