package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

/**
 * Stage objects declared active take control of CanvasAvatar.activeScreen input.
 */
public abstract class ActiveScreen extends Stage {

	/**
	 * Clears whichever screen is active, not just this one.
	 */
	public static void clearActive() {
		CanvasAvatar.activeScreen = null;
	}

	/**
	 * Makes this the active screen.
	 */
	public final void setActive() {
		CanvasAvatar.activeScreen = this;
	}
}
