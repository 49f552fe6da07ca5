/*
 * Forwards its stored short code to runCommand on the ChatState given at construction.
 */
package screen;

import unnamed.Action;

final class ShortCommand implements Action {
	private ChatState watch;
	private short code;

	public ShortCommand(ChatState bs, short n) {
		this.watch = bs;
		this.code = n;
	}

	@Override
	public final void execute() {
		this.watch.runCommand(this.code);
	}
}
