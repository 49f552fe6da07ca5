/*
 * An Action that clears the static FarmScreen.plots, then sends a buy request for its animal with
 * argument 2.
 */
package screen;

import unnamed.Action;
import unnamed.AnimalDef;
import unnamed.RequestSender;

final class PrimaryActionListener implements Action {
    private AnimalDef request;

	public PrimaryActionListener(FarmScreen farmScreen, AnimalDef animal) {
		request = animal;
	}

    @Override
    public final void execute() {
        FarmScreen.plots = null;
        RequestSender.getInstance().sendItemBuy( request, 2);
    }
}
