/*
 * Action with an empty execute; its ChatState argument is not kept.
 */
package screen;

import unnamed.Action;

final class NoOpActionB implements Action {
    NoOpActionB(ChatState chatState) {
    }

    @Override
    public final void execute() {
    }
}
