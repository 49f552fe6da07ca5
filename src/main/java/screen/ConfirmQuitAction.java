/*
 * Confirm handler that sends requestQuit(0) and then closes the dialog. The screen argument is
 * ignored.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.PacketSender;

final class ConfirmQuitAction implements Action {
				
		ConfirmQuitAction(ItemWheelScreen instance) {
			
		}
		
		@Override
		public void execute() {
			PacketSender.getInstance().requestQuit( 0 );
			CanvasAvatar.closeDialog();
		}
		
	}
