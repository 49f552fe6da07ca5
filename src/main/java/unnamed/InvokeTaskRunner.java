/*
 * Action that makes the target farm screen show its item categories.
 */
package unnamed;

final class InvokeTaskRunner implements Action {
	private FarmScreen target;

	public InvokeTaskRunner(FarmScreen farmScreen, FarmScreen target) {
		this.target = target;
	}

	@Override
	public final void execute() {
		this.target.showItemCategories();
	}
}
