/*
 * When executed, resets the friend list if one is loaded, then sends the character's id with a
 * true flag through ActionSender. It finally shows a message built from the asset directory, the
 * path separator and the character's label.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

final class ConfirmExitAction implements unnamed.Action {
	private unnamed.Character character;

	public ConfirmExitAction(final ChatState screen, final unnamed.Character character) {
		this.character = character;
	}

	@Override
	public void execute() {
		if (FriendListScreen.friends != null) {
            FriendListScreen.getInstance();
			FriendListScreen.reset();
		}
		unnamed.ActionSender.getInstance().sendIntFlag(this.character.id, true);
        CanvasAvatar.showMessage(new StringBuilder(String.valueOf(unnamed.Text.assetDir)).append(unnamed.Text.pathSeparator).append(this.character.label).append(".").toString());
	}
}
