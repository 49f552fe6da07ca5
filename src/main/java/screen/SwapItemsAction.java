/*
 * Sends the text of the first two input fields once ChatState's validateFields accepts them, then
 * closes the dialog and closes and clears the submenu. If validation fails, everything stays open.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.PacketSender;
import unnamed.SubMenu;

final class SwapItemsAction implements Action {
    private TextInputField[] items;

    public SwapItemsAction(ChatState screen, TextInputField[] textInputFields) {
        items = textInputFields;
    }

    @Override
    public final void execute() {
        if (ChatState.validateFields(items)) {
            PacketSender.getInstance().sendTwoStrings(items[0].getText(), items[1].getText());
            CanvasAvatar.closeDialog();
            SubMenu.close();
            SubMenu.clear();
        }
    }
}
