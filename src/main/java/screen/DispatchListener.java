/*
 * An Action that passes its stored animal to the given screen's selectAnimal when run; the first
 * constructor argument is unused.
 */
package screen;

import unnamed.Action;
import unnamed.AnimalDef;

final class DispatchListener implements Action {

	private FarmScreen owner;
	private AnimalDef request;

	public DispatchListener(FarmScreen farmScreen, FarmScreen screen, AnimalDef animal) {
		owner = screen;
		request = animal;
	}

	@Override
	public final void execute() {
		owner.selectAnimal(request);
	}

}
