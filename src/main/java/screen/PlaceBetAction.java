package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;

/**
 * OK of the race's bet prompt: bets the amount typed on the runner picked.
 */
final class PlaceBetAction implements Action {
    private GameState owner;

    PlaceBetAction(GameState owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.placeBet(CanvasAvatar.inputDialog.getText());
    }
}
