package unnamed;

// ConfirmResetAction - Dialog callback that resets the view after confirmation
final class ConfirmResetAction implements Action {
    /**
     * The GameFlow argument is ignored, and perform only calls the static reset.
     */
    ConfirmResetAction(GameFlow game) {
    }

    @Override
    public final void execute() {
    	GameFlow.resetView();
    }
}
