/*
 * Callback for the start prompt's reset option that runs GameFlow.resetView.
 */
package unnamed;

final class ResetViewAction implements Action {
    ResetViewAction(GameFlow game) {
    }

    @Override
    public final void execute() {
    	GameFlow.resetView();
    }
}
