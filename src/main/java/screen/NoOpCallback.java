/*
 * An action whose execute does nothing; the screen argument is ignored.
 */
package screen;

final class NoOpCallback implements unnamed.Action {
	NoOpCallback(BattleScreen screen) {
	}

	@Override
	public final void execute() {
	}
}
