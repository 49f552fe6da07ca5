/*
 * Passes both strings to GameMidlet.sendSms when run; the "" + message concatenation turns a null
 * message into the text "null".
 */
package unnamed;

import com.TeaM.Avatar.GameMidlet;

final class TextSendAction implements Action {
    private final String text;
    private final String message;

    TextSendAction(ServerMessageHandler2 parentService, String text, String message) {
        this.text = text;
        this.message = message;
    }

    @Override
    public final void execute() {
        GameMidlet.sendSms(this.text, "" + this.message);
    }
}
