/*
 * Enters relocate mode for one building slot. It starts placement on the screen, seeds the screen
 * offsets from the saved game data offsets, sets the static relocate flag and records the slot as
 * the building index.
 */
package unnamed;

import com.TeaM.Avatar.GameMidlet;

final class LoadAction implements Action {
    private int slot;
    private FarmScreen screen;

    public LoadAction(FarmScreen owner, FarmScreen screen, int slot, String label) {
        this.screen = screen;
        this.slot = slot;
    }

    @Override
    public final void execute() {
        FarmScreen.beginPlacement(screen);
        screen.offsetX = GameMidlet.gameData.offsetX;
        screen.offsetY = GameMidlet.gameData.offsetY;
        FarmScreen.relocateMode = true;
        screen.buildingIndex = this.slot;
    }
}
