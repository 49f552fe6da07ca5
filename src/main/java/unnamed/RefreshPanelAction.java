/*
 * Shuts the network client down before refreshing the Message2 screen; showAlert and
 * QueueRefreshAction use it.
 */
package unnamed;

final class RefreshPanelAction implements Action {
    RefreshPanelAction(GameFlow game) {
    }

    @Override
    public final void execute() {
    	NetworkClient.getInstance().shutdown();
    	screen.Message2.getInstance().refresh();
    }
}
