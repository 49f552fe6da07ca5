/*
 * Closes the current screen and clears ListScreen.instance, so the next getInstance builds one
 * with an empty list.
 */
package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;

final class ListScreenCloser implements Action {
	ListScreenCloser(ListScreen listScreen) {
	}

	@Override
	public final void execute() {
		CanvasAvatar.closeScreen();
		ListScreen.instance = null;
	}
}
