/*
 * Action that switches ChatState's tab: a code of 0 always selects tab 4, and any other code
 * selects the stored kind.
 */
package screen;

import unnamed.Action;

final class ChangeScreenAction implements Action {
    private byte kind;
    private int code;

    public ChangeScreenAction(ChatState screen, int newCode, byte newKind) {
        kind = newKind;
        code = newCode;
    }

    @Override
    public final void execute() {
        if (code == 0) {
            ChatState.switchTab(4);
        } else {
            ChatState.switchTab(kind);
        }
    }
}
