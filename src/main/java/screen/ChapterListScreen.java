/*
 * Shows a touch-scrolled list of server entries grouped under titles, taken from
 * GameMidlet.serverConfig for the mode held in ShowNameMenu toggles[4]. loadContent fetches and
 * parses that list, and layoutContent must run after it because maxScroll comes from the row
 * count. update turns touches into drags, flings, taps and a close-button press; tick decays
 * flings and springs the drawn position scrollPos toward the target scrollOffset4; render draws
 * the rows shifted by scrollPos. A tap maps its row to selectedGroup and selectedItem, and
 * advanceSelection passes these to locateSelection, which shows a loading message and calls
 * Message2's login.
 */
package screen;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.GameMidlet;

import unnamed.GameUtil;
import unnamed.Graphics;
import unnamed.ScrollMenu2;
import unnamed.ShowNameMenu;
import unnamed.Stage;
import unnamed.Text;

public final class ChapterListScreen extends BaseScreen {
	private long dragStartTime;
	/**
	 * Fling speed; tick moves scrollPos by flingSpeed / 15 each tick, and 0 means no fling is
	 * running.
	 */
	private int flingSpeed;
	public static ChapterListScreen instance;
	private boolean dragging;
	public static int selectedGroup;
	/**
	 * Target scroll position in pixels; drags, flings and clamping set it, and tick eases
	 * scrollPos toward it.
	 */
	private static int scrollOffset4;
	/**
	 * Spring term of the last tick, four times the gap between the target and the drawn position.
	 */
	private static int springForce;
	private int dragStartPos;
	/**
	 * Largest target scroll, the total row height minus the visible area, floored at 0 by
	 * layoutContent.
	 */
	private static int maxScroll;
	/**
	 * Drawn scroll position; render shifts the rows up by this amount.
	 */
	private static int scrollPos;
	/**
	 * Spring velocity in sixteenths of a pixel; tick adds whole pixels to scrollPos and keeps only
	 * the low four bits as carry.
	 */
	private static int scrollVelocity;
	public static int selectedItem;
	/**
	 * Pointer Y sampled on even frames while dragging, together with lastTouchTime, to measure the
	 * fling speed on release.
	 */
	private int lastTouchY;
	/**
	 * Holds the pointer Y of the previous frame during a drag; update subtracts the current Y from
	 * it to get the per-frame delta.
	 */
	private int lastTouchX;
	private static int width;
	private static int height;
	private static int scrollAreaH;
	private static int originX;
	private static int originY;
	private boolean itemTouched;
	private int loadIndex;
	private boolean flinging;
	/**
	 * Flat row index of the touched or highlighted row, counting every group title and entry in
	 * draw order.
	 */
	public static int scrollIndex = 0;
	private long lastTouchTime;
	/**
	 * 5 while the close button is held, 0 otherwise; render passes closeState / 3, which is 1 or
	 * 0, to paintTiles.
	 */
	private byte closeState;
	private boolean closePressed;
	private boolean touchActive;
	private Bitmap iconBitmap;
	private Bitmap dividerBitmap;
	private long frameCounter;
	/**
	 * Ticks left before a quick tap triggers advanceSelection; 0 means nothing is pending.
	 */
	private int autoAdvanceTimer;


	public ChapterListScreen()
	{
		closeState = 0;
		loadIndex = 0;
		itemTouched = false;
		flinging = false;
		closePressed = false;
		// Opens the pack for the current scale, loads the title icon and the entry marker, then
		// drops the pack instance.
		FilePack.open2("lg" + Text.scaleSuffixes[CanvasAvatar.scale]);
		iconBitmap = FilePack.loadBitmap("i1");
		dividerBitmap = FilePack.loadBitmap("tp");
		
		FilePack.instance = null;
		System.gc();
		// The panel is 200 by 250 units scaled by uiScale, except 220 high at uiScale 1; the
		// scroll area is 20 less than the height, so uiScale 2 gives 400 by 500 with a 480-pixel
		// scroll area.
		width = 200 * uiScale ;
		height = 250 * uiScale;
		if(uiScale==1)
			height = 220;
		scrollAreaH = height -20;
		
		if (Text.noticeText == null)
			return;
	}


	public static ChapterListScreen getInstance()
	{
		if (instance == null)
		{
			instance = new ChapterListScreen();
		}
		return instance;
	}


	/**
	 * Walks the groups, summing their lengths (title plus entries), to find the group holding
	 * scrollIndex, then turns the index into an entry number counted after the title. For group
	 * lengths 3 and 4 and scrollIndex 4, the count is 3 and then 7, so group 1 is picked with
	 * start 3 and item 4 - 3 - 1 = 0. The loading message and the login call happen whether or not
	 * an entry was found.
	 */
	public static void locateSelection()
	{
		CanvasAvatar.showLoading(Text.connecting); // loading hien thi message
		Message2.getInstance().loginTime = System.currentTimeMillis();
		int count = 0;
		for (int group = 0; group < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]].length; ++group)
		{
			count += GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length;
			if (count < scrollIndex)
			{
				continue;
			}
			selectedGroup = group;
			int item;
			// Entry numbers run from 0 to length - 2 because slot 0 of each group is its title,
			// matching the host and port arrays that loadContent fills with one slot fewer; a
			// title row leaves selectedItem unchanged.
			if ((item = scrollIndex - (count - GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length) - 1) < 0 || item >= GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length - 1)
			{
				break;
			}
			selectedItem = item;
			break;
		}
		Message2.getInstance().login();
	}


	/**
	 * Calls locateSelection only when selectedItem lies within the current group's array, then
	 * sets pressed so render drops the row highlight.
	 */
	private void advanceSelection()
	{
		int target = scrollOffset4;
		int pointerY = CanvasAvatar.pointerY;
		int top = originY;
		int rowHeight = scrollOffset;
		if (selectedItem < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][selectedGroup].length)
		{
			locateSelection();
		}
		pressed = true;
	}


	/**
	 * Behaves the same as goBack.
	 */
	@Override
	public final void activate()
	{
		goBack();
	}


	/**
	 * Keeps index as the new scrollIndex only when it lies between 1 and rows - 1; otherwise
	 * scrollIndex becomes 0 and, if relayout is set, the layout and scroll positions are rebuilt.
	 */
	@Override
	public final void setMode(int index, boolean relayout)
	{
		scrollIndex = index;
		int rows = 0;
		for (int group = 0; group < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]].length; ++group)
		{
			rows += GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length;
		}
		if (scrollIndex >= rows || scrollIndex <= 0)
		{
			scrollIndex = 0;
			if (relayout)
			{
				layoutContent();
			}
		}
	}


	@Override
	public final void render(Graphics g)
	{
		drawBackground(g);

		CanvasAvatar.resetGraphics(g);

		// Draws the list only when no menu or popup is open; otherwise Message2 draws its overlay
		// instead.
		if (CanvasAvatar.activeMenu == null && CanvasAvatar.activePopup == null)
		{
			CanvasAvatar.painter.paintTiles(g, originX, originY, width, height, closeState / 3, false);
			// Shifts to the panel origin plus a 10-pixel top margin, clips to the scroll area,
			// then shifts up by scrollPos so row r sits at r * scrollOffset in list coordinates.
			g.translate(originX, originY + 10);
			Graphics.setClip(0, 0, width, scrollAreaH);
			g.translate(0, -scrollPos);
			// The highlight bar shows only while pressed is false, that is, during a held or
			// just-tapped row.
			if (!pressed)
			{
				g.setColor(-1);
				g.fillRect(12 * uiScale, scrollIndex * scrollOffset, width - 24 * uiScale,
					scrollOffset);
			}
			// Text starts half the spare row height down so it sits centred; every title and entry
			// takes one row of scrollOffset, giving the same flat numbering that scrollIndex uses.
			int rowY = (scrollOffset - padding) / 2;
			for (int group = 0; group < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]].length; ++group)
			{
				Font.normalFont.drawString(g, GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group][0], 24 * uiScale, rowY, 0);
				Graphics.drawImageAnchored(iconBitmap, 14 * uiScale, padding / 2 + rowY, 3);
				rowY += scrollOffset;
				for (int item = 1; item < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length; ++item)
				{
					Font.normalFont.drawString(g, GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group][item], 36 * uiScale, rowY, 0);
					Graphics.drawImageAnchored(dividerBitmap, 24 * uiScale, padding / 2 + rowY, 3);
					rowY += scrollOffset;
				}
			}
			super.render(g);
		}
		else
		{
			Message2.getInstance().drawOverlay(g);
		}
	}


	@Override
	public final void drawBackground(Graphics g)
	{
		CanvasAvatar.painter.paint(g);
		CanvasAvatar.painter.paintBack(g);
	}


	@Override
	public final void update()
	{
		++frameCounter;
		if (CanvasAvatar.touchDown)
		{
			// The close hit box is 40 by 40 scaled units centred near the panel's top-right
			// corner, 3 units in from the right edge; a touch there is consumed and marks the
			// button held.
			if (CanvasAvatar.hitTest(originX + width - 3 * uiScale - 20 * uiScale, originY + uiScale - 20 * uiScale, 40 * uiScale, 40 * uiScale))
			{
				closePressed = true;
				CanvasAvatar.touchDown = false;
				closeState = 5;
			}
			else if (CanvasAvatar.hitTest(originX, originY, width, height))
			{
				touchActive = true;
				flinging = false;
				// A touch that lands while a fling is still moving is flagged, so it cannot
				// produce the delayed highlight below.
				if (flingSpeed != 0)
				{
					flinging = true;
				}
				lastTouchX = CanvasAvatar.pressY;
				CanvasAvatar.touchDown = false;
				// Drag baseline: each frame's delta is added to this value, which is then updated,
				// so the movement adds up frame by frame.
				dragStartPos = scrollPos;
				dragging = true;
				dragStartTime = frameCounter;
				itemTouched = false;
				// Converts the touch to a flat row using the target scroll; scrollOffset 30,
				// originY 100, scrollOffset4 60 and pointerY 175 give (60 + 175 - 110) / 30 = 4.
				scrollIndex = (scrollOffset4 + CanvasAvatar.pointerY - (originY + 10)) / scrollOffset;
				int count = 0;
				for (int group = 0; group < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]].length; ++group)
				{
					count += GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length;
					// Uses the same group and entry mapping as locateSelection; itemTouched is set
					// only when the row is an entry, not a title.
					if (count >= scrollIndex)
					{
						selectedGroup = group;
						int item;
						if ((item = scrollIndex - (count - GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length) - 1) < 0 || item >= GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length - 1)
						{
							break;
						}
						selectedItem = item;
						itemTouched = true;
						break;
					}
				}
			}
		}
		if (closePressed)
		{
			// Sliding off the close button cancels it; a release while closeState is still above 0
			// calls Message2's refresh.
			if (CanvasAvatar.pointerDragged	&& !CanvasAvatar.hitTest(originX + width - 3 * uiScale - 20 * uiScale, originY + uiScale - 20 * uiScale, 40 * uiScale, 40 * uiScale))
			{
				closeState = 0;
			}
			if (CanvasAvatar.pointerReleased)
			{
				CanvasAvatar.pointerReleased = false;
				closePressed = false;
				if (closeState > 0)
				{
					Message2.getInstance().refresh();
				}
				closeState = 0;
			}
		}
		if (dragging)
		{
			long elapsed = frameCounter - dragStartTime;
			// delta is positive when the finger moves up, which scrolls the list forward.
			float delta = lastTouchX - CanvasAvatar.pointerY;
			lastTouchX = CanvasAvatar.pointerY;
			if (CanvasAvatar.pointerDragged)
			{
				// Samples are taken every other frame, so the release speed is measured over a
				// short span.
				if (frameCounter % 2L == 0L)
				{
					lastTouchY = CanvasAvatar.pointerY;
					lastTouchTime = frameCounter;
				}
				flingSpeed = 0;
				// A drag of 10 scaled units or more hides the highlight; a still touch held for 4
				// to 7 frames on an entry, with no fling under way, shows it.
				if (GameUtil.abs(CanvasAvatar.dragDistanceY()) >= Stage.uiScale * 10)
				{
					// neu touch dan draw len keo xuong
					pressed = true;
				}
				else if (elapsed > 3L && elapsed < 8L && itemTouched && !flinging)
				{
					pressed = false;
				}
				// past either end the list follows the finger at half speed
				if ((scrollOffset4 = (int) (dragStartPos + delta)) < 0
					|| scrollOffset4 > maxScroll)
				{
					scrollOffset4 = (int) (delta / 2.0F + dragStartPos);
				}
				// During a drag the drawn position jumps straight to the target, so the spring in
				// tick has nothing to do until release.
				scrollPos = scrollOffset4;
				dragStartPos = scrollPos;
			}
			if (CanvasAvatar.pointerReleased)
			{
				CanvasAvatar.pointerReleased = false;
				dragging = false;
				flinging = false;
				int frames = (int) (frameCounter - lastTouchTime);
				// A fling starts only when the last sample is over 40 pixels away, under 10 frames
				// old, and the list is strictly inside its range; 90 pixels over 3 frames gives
				// flingSpeed 90 / 3 * 10 = 300.
				int distance = lastTouchY - CanvasAvatar.pointerY;
				if (GameUtil.abs(distance) > 40
					&& frames < 10
					&& scrollOffset4 > 0 && scrollOffset4 < maxScroll)
				{
					flingSpeed = distance / frames * 10;
				}
				lastTouchTime = -1L;
				// A tap that moved under 10 scaled units on an entry: within 4 frames it shows the
				// highlight and schedules advanceSelection 5 ticks later through autoAdvanceTimer;
				// a longer hold advances at once if the highlight is already showing.
				if (Math.abs(CanvasAvatar.dragDistanceY()) < Stage.uiScale * 10
					&& itemTouched)
				{
					if (elapsed <= 4L)
					{
						if (itemTouched)
						{
							pressed = false;
						}
						autoAdvanceTimer = 5;
					}
					else if (!pressed)
					{
						advanceSelection();
					}
					itemTouched = false;
				}
			}
		}
		// Any release ends the drag, including one that the blocks above did not consume.
		if (CanvasAvatar.pointerReleased)
		{
			dragging = false;
		}
		super.update();
	}


	@Override
	public final void enter()
	{
		super.enter();
		layoutContent();
		loadIndex = 0;
		if (centerButton == null && Text.noticeText == null)
		{
		}
		// Starts at the top; because layoutContent never leaves maxScroll negative, the clamp
		// keeps 0.
		scrollOffset4 = 0;
		if (scrollOffset4 > maxScroll)
		{
			scrollOffset4 = maxScroll;
		}
	}


	@Override
	public final void onStart()
	{
		if (Text.noticeText == null)
			return;
	}


	@Override
	public final void tick()
	{
		ScrollMenu2.getInstance().clampScroll();
		// Counts down a pending tap; advanceSelection runs on the tick when the timer reaches 0.
		if (autoAdvanceTimer > 0 && --autoAdvanceTimer == 0)
		{
			advanceSelection();
		}
		if (flingSpeed != 0)
		{
			// Past either end the fling is capped at 500 either way and loses a fifth per tick,
			// stopping once |flingSpeed| / 10 is 10 or less, so an overscroll fling dies within a
			// few ticks.
			if (scrollPos < 0 || scrollPos > maxScroll)
			{
				if (flingSpeed > 500)
				{
					flingSpeed = 500;
				}
				else if (flingSpeed < -500)
				{
					flingSpeed = -500;
				}
				flingSpeed -= flingSpeed / 5;
				if (GameUtil.abs(flingSpeed / 10) <= 10)
				{
					flingSpeed = 0;
				}
			}
			// Inside the range the fling moves flingSpeed / 15 pixels and loses a twentieth each
			// tick; 300 moves 20 pixels and becomes 285, and the fling stops once |flingSpeed| is
			// under 20.
			scrollPos += flingSpeed / 15;
			scrollOffset4 = scrollPos;
			flingSpeed -= flingSpeed / 20;
			if (flingSpeed / 20 == 0)
			{
				flingSpeed = 0;
			}
		}
		else if (scrollPos < 0)
		{
			// Without a fling, an overscrolled target is pulled back to the nearest end, and the
			// spring below brings scrollPos after it.
			scrollOffset4 = 0;
		}
		else if (scrollPos > maxScroll)
		{
			scrollOffset4 = maxScroll;
		}
		// ease the drawn position toward the target position
		if (scrollPos != scrollOffset4)
		{
			// The velocity gains four times the gap in sixteenths of a pixel; a gap of 100 adds
			// 400 and moves 25 pixels, a quarter of the gap, and masking with 15 keeps the
			// remainder, so a gap of +1 closes after four ticks.
			springForce = (scrollOffset4 - scrollPos) << 2;
			scrollVelocity += springForce;
			scrollPos += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
		CanvasAvatar.painter.update();
	}


	@Override
	public final void onResume()
	{
		Message2.getInstance().onResume();
	}


	public final void loadContent()
	{
		// Tries the mode's update URLs in turn from loadIndex; the first one that returns text is
		// parsed and ends the call, and loadIndex stays on it so the next call starts there. If
		// all of them fail, a failure message shows and loadIndex restarts at 0.
		do
		{
			CanvasAvatar.showLoading(Text.loadingText);

			if (loadIndex >= GameMidlet.updateUrls[ShowNameMenu.getInstance().toggles[4]].length)
				break;

			String data;
			// lay du liêu servver
			if ((data = GameMidlet.fetchUrlText(GameMidlet.updateUrls[ShowNameMenu.getInstance().toggles[4]][loadIndex])) != null)
			{
				// Text before the first "*" is skipped; each later section becomes one group, with
				// its first line as the title and each following line except the last read as
				// name:host:port.
				String[] sections = Font.normalFont.split(data, "*");
				GameMidlet.serverPorts[ShowNameMenu.getInstance().toggles[4]] = new int[sections.length - 1][];
				GameMidlet.serverHosts[ShowNameMenu.getInstance().toggles[4]] = new String[sections.length - 1][];
				GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]] = new String[sections.length - 1][];
				for (int section = 1; section < sections.length; ++section)
				{
					String[] lines = Font.normalFont.split(sections[section], "\n");
					GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][section - 1] = new String[lines.length - 1];
					GameMidlet.serverHosts[ShowNameMenu.getInstance().toggles[4]][section - 1] = new String[lines.length - 2];
					GameMidlet.serverPorts[ShowNameMenu.getInstance().toggles[4]][section - 1] = new int[lines.length - 2];
					GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][section - 1][0] = lines[0];
					for (int line = 1; line < lines.length - 1; ++line)
					{
						String[] fields = Font.normalFont.split(lines[line], ":");
						GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][section - 1][line] = fields[0];
						GameMidlet.serverHosts[ShowNameMenu.getInstance().toggles[4]][section - 1][line - 1] = fields[1];
						// The last character of the port field is dropped before parsing, so
						// "S1:hostA:5000x" gives name S1, host hostA and port 5000.
						fields[2] = fields[2].substring(0, fields[2].length() - 1);
						GameMidlet.serverPorts[ShowNameMenu.getInstance().toggles[4]][section - 1][line - 1] = Integer.parseInt(fields[2]);
					}
				}
				SpriteTable.save();
				CanvasAvatar.endWait();
				// The scroll range must be rebuilt here because the row count has just changed.
				layoutContent();
				return;
			}
			loadIndex++;
		}
		while (true);

		CanvasAvatar.showMessage(Text.loadFailedText);
		loadIndex = 0;
	}


	public final void layoutContent()
	{
		// Centres the panel on the screen and sets pressed so that no highlight shows until a
		// touch.
		originX = (CanvasAvatar.screenWidth - width) / 2;
		originY = (CanvasAvatar.screenHeight - height) / 2;
		pressed = true;
		int rows = 0;
		for (int group = 0; group < GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]].length; ++group)
		{
			rows += GameMidlet.serverConfig[ShowNameMenu.getInstance().toggles[4]][group].length;
		}
		// 12 rows of 30 pixels in a 200-pixel area give maxScroll 160; lists shorter than the area
		// get 0, and both positions return to the top.
		maxScroll = scrollOffset * rows - scrollAreaH;
		scrollPos = scrollOffset4 = 0;
		if (maxScroll < 0)
		{
			maxScroll = 0;
		}
	}


	@Override
	public final void goBack()
	{
		// Clears the group and the row before calling Message2's refresh.
		selectedGroup = 0;
		scrollIndex = 0;
		Message2.getInstance().refresh();
	}
}
