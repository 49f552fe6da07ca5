/*
 * When run, sends the request's first and second texts together through PacketSender's two-string
 * message.
 */
package unnamed;

final class PlayerRequestTask implements Action {
	private PlayerRequest request;

	PlayerRequestTask(PlayerRequest request) {
		this.request = request;
	}

	@Override
	public final void execute() {
		PacketSender.getInstance().sendTwoStrings(this.request.firstText, this.request.secondText);
	}
}
