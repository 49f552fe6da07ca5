/*
 * Action that does nothing when executed and ignores its ChatState.
 */
package screen;

import unnamed.Action;

final class NoOpActionC implements Action {
    NoOpActionC(ChatState chatState) {
    }

    @Override
    public final void execute() {
    }
}
