/*
 * Puts the target farm screen into tile editing with the given tile as brush, snapshotting the
 * board's tiles once and setting its soft buttons.
 */
package unnamed;

final class ResetScreenTask implements Action {

	private FarmScreen target;
	
	private int value;
	
	public ResetScreenTask(FarmScreen farmScreen, FarmScreen target, int value) {
		this.target = target;
		this.value = value;
	}

	@Override
	public final void execute() {
		// Edit mode stays off with no brush while setup runs; both are set only at the end.
		FarmScreen.editMode = false;
		this.target.brushTile = -1;
		FarmScreen.beginPlacement(this.target);
		// Keeps a copy of the original tiles the first time editing starts.
		if(this.target.savedTiles == null) {
			this.target.savedTiles = new short[screen.Board.tileIndices.length];
			for(int i = 0; i < screen.Board.tileIndices.length; ++i) {
				this.target.savedTiles[i] = screen.Board.tileIndices[i];
			}
		}

		this.target.rightButton = this.target.actionMenu;
		this.target.leftButton = new MenuItem(Text.editMenuLabel, 5);
		this.target.centerButton = null;
		if(this.target.hoverIndex < FarmScreen.passableTileLimit) {
			this.target.coinCount = 1;
		} else {
			this.target.coinCount = 0;
		}

		this.target.brushTile = this.value;
		FarmScreen.editMode = true;
	}
}
