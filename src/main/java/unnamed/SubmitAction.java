/*
 * When executed, checks the text fields with ChatState.validateFields. Only when that passes does
 * it send the first two fields' texts as one request, close the dialog, and close and clear the
 * submenu, so at least two fields are needed.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;
import screen.ChatState;
import screen.TextInputField;

final class SubmitAction implements Action {
    private TextInputField[] tiles;

    public SubmitAction(FarmScreen owner, TextInputField[] tiles) {
        this.tiles = tiles;
    }

    @Override
    public final void execute() {

        if (ChatState.validateFields(this.tiles)) {
            PacketSender.getInstance().sendByteTwoStrings(this.tiles[0].getText(),
            		tiles[1].getText());
            CanvasAvatar.closeDialog();
            SubMenu.close();
            SubMenu.clear();
        }

    }
}
