/*
 * Carries one pending placement. When executed, it builds a MapSprite from the stored count, the
 * screen's current offsets and the item's sourceX, and sends it as a unit move. It then resets the
 * farm screen, closes the dialog, leaves relocate mode and shows the stored label.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class CommitAction implements Action {
    private String label;
    private FarmScreen screen;
    private FrameData item;
    private int count;

    public CommitAction(FarmScreen owner, FarmScreen screen, FrameData item, int count, String label) {
        this.label = label;

        this.screen = screen;
        this.item = item;
        this.count = count;

    }

    @Override
    public final void execute() {
        MapSprite x = new MapSprite(this.count, screen.offsetX, screen.offsetY, 1, this.item.sourceX);
        RequestWriter.getInstance().sendUnitMove(x);
        screen.resetState();

        CanvasAvatar.closeDialog();
        screen.buildingIndex = -1;
        FarmScreen.relocateMode = false;

        CanvasAvatar.showMessage(this.label);

    }
}
