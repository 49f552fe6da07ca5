/*
 * Closes the dialog and loads the chapter list; only when the map screen is current does it add a
 * RefreshPanelAction to pendingActions.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

final class QueueRefreshAction implements Action {
    private GameFlow flow;

    QueueRefreshAction(GameFlow game) {
        this.flow = game;
    }

    @Override
    public final void execute() {
        CanvasAvatar.closeDialog();
        screen.ChapterListScreen.getInstance().loadContent();

        if (CanvasAvatar.currentScreen == screen.MapScreen.instance) {
            CanvasAvatar.pendingActions.addElement(new RefreshPanelAction(this.flow));
        }
    }
}
