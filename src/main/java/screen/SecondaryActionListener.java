/*
 * An Action that clears the static FarmScreen.plots, then sends a buy request for its animal with
 * argument 1 rather than 2.
 */
package screen;

import unnamed.Action;
import unnamed.AnimalDef;
import unnamed.RequestSender;

final class SecondaryActionListener implements Action {
    private AnimalDef request;

	public SecondaryActionListener(FarmScreen farmScreen, AnimalDef animal) {
        request = animal;
	}

    @Override
    public final void execute() {
        FarmScreen.plots = null;
        RequestSender.getInstance().sendItemBuy( request, 1);
    }
}
