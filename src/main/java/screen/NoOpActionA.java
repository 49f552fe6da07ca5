/*
 * Action whose execute does nothing; the ChatState argument is ignored.
 */
package screen;

import unnamed.Action;

final class NoOpActionA implements Action {
    NoOpActionA(ChatState chatState) {
    }

    @Override
    public final void execute() {
    }
}
