package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.Attribute;
import unnamed.Text;

final class ShowDialogAction implements Action {
		
		private final int actionIndex;
		private final Attribute attribute;
		private final int ownerId;
		private final int moneyRequired;
		
		ShowDialogAction(ChatState instance, int actionIndex, unnamed.Attribute attr, int ownerId, int moneyRequired) {
			this.actionIndex = actionIndex;
			this.attribute = attr;
			this.ownerId = ownerId;
			this.moneyRequired = moneyRequired;
		}
		
		@Override
		public void execute() {
			// actionIndex must index Text.sendOptions. The same index is passed on, so the
			// confirmed choice matches the prompt.
			CanvasAvatar
				.showConfirm(
					Text.sendOptions[actionIndex],
					new ApplyChoiceAction(this, this.attribute, this.ownerId , this.actionIndex, this.moneyRequired));
		}   
		
	}
