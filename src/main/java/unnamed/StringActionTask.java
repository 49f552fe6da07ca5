package unnamed;

/**
 * Action bound to one key string, handed to FarmScreen.openSearch when run.
 */
final class StringActionTask implements Action {
	private String key;
	
	private FarmScreen target;

	public StringActionTask(FarmScreen farmScreen, FarmScreen target, String key) {
		this.key = key;
		this.target = target;
	}

	@Override
	public final void execute() {
		FarmScreen.openSearch(this.target, this.key);
	}
}
