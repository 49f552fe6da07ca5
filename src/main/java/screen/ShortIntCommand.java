/*
 * Sends its stored short code and int value through RequestWriter.sendPair; the ChatState argument
 * is not kept.
 */
package screen;

import unnamed.Action;
import unnamed.RequestWriter;

final class ShortIntCommand implements Action {
	private short code;
	private int value;

	public ShortIntCommand(ChatState bs, short n, int n2) {
		this.code = n;
		this.value = n2;
	}

	@Override
	public final void execute() {
		RequestWriter.getInstance().sendPair(this.code, this.value);
	}
}
