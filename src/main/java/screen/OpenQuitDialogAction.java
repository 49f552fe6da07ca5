/*
 * Action that opens a confirm prompt with Text.quitConfirm. Confirming runs ConfirmQuitAction,
 * which receives the stored screen.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.Text;

final class OpenQuitDialogAction implements Action {
						
		private ItemWheelScreen instance;

		OpenQuitDialogAction(ItemWheelScreen instance2) {
			this.instance = instance2;
		}
		
		@Override
		public void execute() {
			CanvasAvatar.showConfirm( Text.quitConfirm , new ConfirmQuitAction(this.instance));
		}
	}
