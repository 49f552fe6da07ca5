package screen;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;

/**
 * The named menu the server sends with -105: one row per option, each showing its item image,
 * in the sliding unnamed.ScrollMenu list. Picking a row runs that row's action.
 */
public final class OptionMenuScreen
{
	private static OptionMenuScreen instance;

	public static OptionMenuScreen getInstance()
	{
		if (instance == null)
		{
			instance = new OptionMenuScreen();
		}
		return instance;
	}

	/**
	 * The rows slide up from the bottom edge into a column down the middle of the screen.
	 */
	public final void showMenu(Vector items)
	{
		unnamed.ScrollMenu.getInstance().open(items, CanvasAvatar.centerX, CanvasAvatar.screenHeight);
	}
}
