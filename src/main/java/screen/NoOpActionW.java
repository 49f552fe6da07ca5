/*
 * An Action whose execute does nothing; the constructor ignores its FarmScreen argument.
 */
package screen;

import unnamed.Action;

final class NoOpActionW implements Action {
    NoOpActionW(FarmScreen farmScreen) {
    }

    @Override
    public final void execute() {
    }
}
