/*
 * Confirm handler that sends startWedding for ChatState.firstPartner and secondPartner, then
 * closes the dialog. The screen argument is ignored.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.ActionSender;

final class ConfirmResetAction implements unnamed.Action {
	
		ConfirmResetAction(ItemWheelScreen a) {
			
		}
		
		@Override
		public void execute() {
			ActionSender.getInstance().startWedding( ChatState.firstPartner, ChatState.secondPartner );
			CanvasAvatar.closeDialog();
		}       
}
