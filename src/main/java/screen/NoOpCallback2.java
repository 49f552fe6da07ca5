/*
 * Action whose execute does nothing; its constructor ignores the field.
 */
package screen;

import unnamed.Action;

final class NoOpCallback2 implements Action {
	NoOpCallback2(TextInputField field) {
	}


	@Override
	public final void execute() {
	}
}
