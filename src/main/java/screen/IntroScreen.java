/*
 * Runs a startup screen driven by a step counter that tick raises by one each tick. On
 * high-resolution screens render loads a background chosen by screen area, scales it to cover the
 * screen and draws it from step 2; on other screens it shows a wrapped notice instead. With
 * AvatarMenuScreen.pendingState set, step 0 opens AvatarMenuScreen, and after step 31 a
 * pendingState of 2 enters ChatState; otherwise step 52 loads saved settings and the account and
 * routes to Message2, to the server-list fetch or to the chapter list. enterMode, also reached
 * through keys 50 and 51, stores the chosen mode and does the same routing.
 */
package screen;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import com.TeaM.Avatar.GameMidlet;

import java.util.Vector;

import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ScrollMenu2;
import unnamed.ShowNameMenu;
import unnamed.SoundManager;

public final class IntroScreen extends BaseScreen
{
	private static int step;
	private static Bitmap background;
	/**
	 * Shown wrapped on screens without highResolution.
	 */
	private static String notice = "Trò chơi chỉ khả dụng cho màn hình độ phân giải cao." 
		+  "Vui lòng tải phiên bản Avatar phù hợp.";
	private static String[] textLines;

	/**
	 * Stores mode in toggles[4] and saves it before routing: an empty name or password enters
	 * Message2; with no server hosts yet, loadContent fetches the list; otherwise the chapter list
	 * is entered and locateSelection maps scrollIndex and starts login. The background is dropped
	 * afterwards.
	 */
	private static void enterMode(int mode)
	{
		CanvasAvatar.clearKeys();
		ShowNameMenu.getInstance().toggles[4] = mode;
		ShowNameMenu.getInstance().saveShowName(ShowNameMenu.getInstance().volume);
		Message2.getInstance().loadAccount();
		if (Message2.getInstance().nameField.getText().equals("")
			|| Message2.getInstance().passwordField.getText().equals(""))
		{
			Message2.getInstance().enter();
		}
		else
		{
			// load du liêu tu sever
			if (GameMidlet.serverHosts == null)
			{
				ChapterListScreen.getInstance().loadContent();
			}
			else
			{
				ChapterListScreen.getInstance().enter();
				ChatState.getInstance().refresh();
				ChapterListScreen.getInstance();
				ChapterListScreen.locateSelection();
			}
		}
		background = null;
	}

	public IntroScreen(){}

	public static IntroScreen instance;

	public static IntroScreen getInstance()
	{
		if (instance == null)
		{
			instance = new IntroScreen();
		}
		return instance;
	}

	@Override
	public final void render(Graphics g)
	{
		if (!CanvasAvatar.highResolution)
		{
			if (textLines == null)
			{
				textLines = Font.normalFont.wrapText(notice, CanvasAvatar.screenWidth - 20);
			}
			// Lines are 25 pixels apart from y 10, wrapped once to the screen width minus 20 and
			// cached in textLines.
			for (int line = 0; line < textLines.length; ++line)
			{
				Font.normalFont.drawString(g, textLines[line], 10, line * 25 + 10, 0);
			}
		}
		else
		{
			ScrollMenu2.drawFrame(0, 0, 
				CanvasAvatar.screenWidth, 
				CanvasAvatar.extraHeight + CanvasAvatar.screenHeight, -1, g);
			// The image is loaded on the first render that has no background and is drawn only on
			// later renders, once step exceeds 1.
			if (background == null)
			{
				try
				{
					int area = CanvasAvatar.screenWidth * CanvasAvatar.screenHeight;
					// Picks the image by comparing the screen area with each named size's pixel
					// count; 800 by 480 is 384000, above 153600 and at most 614400, so
					// sp/640x960.png is used.
					String size = (area <= 76800 ? "320x240" 
							: (area <= 153600 ? "480x320" 
							: (area <= 614400 ? "640x960" 
							: (area <= 727040 ? "640x1136" 
							: (area <= 786432 ? "1024x768" 
							: "2048x1536")))));
					DebugLog.log("url: " + size);
					Bitmap loaded = GameUtil.loadAssetBitmap("sp/" + size + ".png");
					// background holds the unscaled image first, so it keeps that one if scaling
					// throws.
					background = loaded;
					Bitmap scaled;
					if (loaded != null)
					{
						int bitmapWidth = loaded.getWidth();
						int bitmapHeight = loaded.getHeight();
						// A 640 by 960 image on a 480 by 800 screen gives 0.75 and about 0.83, so
						// both axes use 0.83 and the image overflows the width.
						float scaleX = (float) CanvasAvatar.screenWidth / bitmapWidth;
						float scaleY = (float) CanvasAvatar.screenHeight / bitmapHeight;
						// cover the screen: use the larger factor on both axes
						if (scaleX < scaleY)
						{
							scaleX = scaleY;
						}
						else
						{
							scaleY = scaleX;
						}
						Matrix matrix = new Matrix();
						matrix.postScale(scaleX, scaleY);
						scaled = Bitmap.createBitmap(loaded, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
					}
					else
					{
						scaled = null;
					}
					background = scaled;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (step > 1)
			{
				Graphics.drawImageAnchored(background, CanvasAvatar.screenWidth / 2, CanvasAvatar.screenHeight / 2, 3);
			}
		}
	}

	/**
	 * Key 50 enters mode 0 and key 51 enters mode 1; other keys are ignored.
	 */
	@Override
	public final void onKey(int key, int unused)
	{
		switch (key)
		{
			case 50:
				enterMode(0);
				break;
			case 51:
				enterMode(1);
				break;
			default:
				return;
		}
	}

	/**
	 * Resets the step counter; with a pending state, the shared BaseScreen.backgroundImage is used
	 * instead of loading one.
	 */
	@Override
	public final void enter()
	{
		AvatarMenuScreen.started = false;
		step = 0;
		if (AvatarMenuScreen.pendingState != 0)
		{
			background = BaseScreen.backgroundImage;
		}
		super.enter();
	}

	@Override
	public final void tick()
	{
		if (CanvasAvatar.highResolution)
		{
			// Stages run only on high-resolution screens; on others step still counts up, but
			// nothing else happens.
			if (step > 31)
			{
				if (AvatarMenuScreen.pendingState != 0)
				{
					// Only pendingState 2 is handled, entering ChatState and clearing the state;
					// other non-zero values keep waiting.
					switch (AvatarMenuScreen.pendingState)
					{
						case 2:
							ChatState.getInstance().enter();
							background = null;
							AvatarMenuScreen.pendingState = 0;
							break;
						default:
							break;
					}
				}
				else if (step == 52)
				{
					Message2.getInstance().prepare();
					ShowNameMenu.getInstance().loadShowName();
					if (!Message2.initialized)
					{
						Message2.initialized = true;
						new Vector<>();
						SpriteTable.open("avatarSV");
						SpriteTable.close();
						enterMode(0);
					}
					else
					{
						SpriteTable.close();
						Message2.getInstance().loadAccount();
						if (ChapterListScreen.getInstance() != CanvasAvatar.currentScreen)
						{
							if (!Message2.getInstance().nameField.getText().equals("")
								&& !Message2.getInstance().passwordField.getText().equals(""))
							{
								if (GameMidlet.serverHosts == null)
								{
									ChapterListScreen.getInstance().loadContent();
								}
								else
								{
									CanvasAvatar.painter.reset();
									ChapterListScreen.getInstance().enter();
									ChatState.getInstance().refresh();
									ChapterListScreen.getInstance();
									ChapterListScreen.locateSelection();
								}
							}
							else
							{
								Message2.getInstance().enter();
							}
						}
						background = null;
					}
				}
			}
			else if (AvatarMenuScreen.pendingState != 0)
			{
				// With a pending state, step 0 opens AvatarMenuScreen and returns after its own
				// increment, so that tick skips the shared one.
				if (step == 0)
				{
					AvatarMenuScreen.started = true;

					AvatarMenuScreen userMenuScreen = AvatarMenuScreen.getInstance();
					userMenuScreen.enter();

					step++;
					return;
				}	
			}
			// Sound is set up once, at step 15.
			if (step == 15)
			{
				SoundManager.getInstance();
				SoundManager.init(GameMidlet.instance);
			}
		}
		step += 1;
	}
}
