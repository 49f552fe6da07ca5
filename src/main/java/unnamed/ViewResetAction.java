package unnamed;

// ViewResetAction - Restores camera to default position and refreshes UI
final class ViewResetAction implements Action {
    /**
     * Takes no constructor argument but performs the same reset as the other reset actions.
     */
    @Override
    public final void execute() {
    	GameFlow.resetView();
    }
}
