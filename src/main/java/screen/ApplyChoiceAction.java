/*
 * Confirmed choice for an attribute, sent to the server before the dialog closes. When
 * GameMidlet.retryLimit is 11, the action is gated: only the current player's own item is acted
 * on. Choice 0 also requires that the sprite's alpha is not a SpriteTable key. Choices 2 and 3 go
 * out as mutual actions carrying moneyRequired. Any other setting of retryLimit sends the plain
 * action every time.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import unnamed.Action;
import unnamed.Attribute;
import unnamed.PacketSender;
import unnamed.SpriteObject;

final class ApplyChoiceAction implements Action {
		
		private final Attribute attribute;
		private final int ownerId;
		private final int actionIndex;
		private final int moneyRequired;
		
		ApplyChoiceAction(ShowDialogAction instance, unnamed.Attribute attr, int ownerId, int actionIndex, int moneyRequired) {
			this.attribute = attr;
			this.ownerId = ownerId;
			this.actionIndex = actionIndex;
			this.moneyRequired = moneyRequired;
		}
		
		@Override
		public void execute() { 
			if (GameMidlet.retryLimit==11){
				SpriteObject sprite = SpriteTable.get(attribute.index);
				// If this check fails, nothing is sent and the dialog stays open.
				if (ownerId == GameMidlet.gameData.id && (!SpriteTable.has((int)sprite.alpha) || actionIndex != 0)) {
					if (actionIndex==2) {
						// Choice 2 sends mutual kind 1 and choice 3 sends kind 0. Every other
						// index, including 0, falls through to sendAction.
						PacketSender.getInstance().sendMutualAction(1, moneyRequired, attribute.index);
					} else if (actionIndex==3) {
						PacketSender.getInstance().sendMutualAction(0, moneyRequired, attribute.index);
					} else {
						PacketSender.getInstance().sendAction(attribute.index, (byte)actionIndex);
					}
					CanvasAvatar.closeDialog();
				}
			} else {
				PacketSender.getInstance().sendAction(attribute.index, (byte)actionIndex);
				CanvasAvatar.closeDialog();
			}
		}   
		
	}
