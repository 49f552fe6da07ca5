/*
 * Shows one scrollable dialog of text and inline images. show parses the text markup into TextLine
 * rows and Spot images, then sizes and centres the box and computes maxScroll. render draws the
 * panel, clips to its body, and draws the rows and images in view, shifted by scrollOffset. update
 * handles the close corner, touch drags with flick momentum, up/down keys and eased scrolling.
 * Scroll state is static and shared by every instance. show sizes the box from whatever size the
 * previous call left, while refresh first restores the screen-based size.
 */
package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;

import java.util.Hashtable;
import java.util.Vector;
import screen.Font;

public final class MessageBox extends ActiveScreen {

	public static MessageBox instance;

	/**
	 * scrollOffset is the drawn scroll position in pixels and scrollTarget the position it eases
	 * towards. Both may leave 0..maxScroll while dragged or flicked past an end, and they are
	 * pulled back afterwards.
	 */
	private static int maxScroll, scrollOffset, scrollTarget, scrollVelocity, scrollAcceleration, bounceOffset;

	private int maxLineWidth;

	private int dragStartOffset, boxX, boxY, boxWidth, boxHeight, lineIndent;

	private long dragStartTime;

	private long frameCounter;

	private byte closeTimer;

	private Vector lines, images;

	private Hashtable imageMap;

	private String title, text;

	private int lineX, lineY;

	private int minWidth;

	private boolean dragging;

	/**
	 * Overwritten by each constructor with the value font's line height plus 5 * uiScale; it is
	 * the vertical step between parsed rows.
	 */
	private static int lineHeight = 14;

	private byte mode;

	private long lastTimeMillis;

	private int dragFlick;

	private int dragStartY;

	public static MessageBox getInstance() {
		if( MessageBox.instance == null ) {
			MessageBox.instance = new MessageBox();
		}
		return MessageBox.instance;
	}

	public MessageBox() {
		this.minWidth = 30;
		this.dragging = false;
		this.maxLineWidth = 0;
		this.dragStartOffset = 0;
		this.dragStartTime = 0;
		this.frameCounter = 0;
		this.lines = new Vector();
		this.images = new Vector();
		this.title = "";
		this.text = "";
		this.lineX = 5;
		this.lineY = 5;
		this.resetBounds();
		lineHeight = Font.valueFont.lineHeight() + 5 * Stage.uiScale;
	}

	/**
	 * Starting box size: the screen minus 20 on each axis. show fits the content from this size.
	 */
	private void resetBounds() {
		this.boxWidth = CanvasAvatar.screenWidth - 20;
		this.boxHeight = CanvasAvatar.screenHeight - 20;
	}

	private void parseMarkup( String s ) {

		String s2;

		int t = 0;

		if( ( t = s.indexOf( "\u0118" ) ) != -1 ) { // find item info marker
			s2 = s.substring( 0, t );
			parseSegment( s2, "" );
			s2 = s.substring( t + 1 );
			int t2;
			if( ( t2 = s2.indexOf( "\n" ) ) != -1 ) {
				s2 = s2.substring( 0, t2 );
				parseSegment( s2, "\u0118" );
				s = s.substring( t + 1 + t2 + 1 );
				parseMarkup( s );
			} else {
				parseSegment( s2, "\u0118" );
			}
		} else {
			parseSegment( s, "" );
		}

	}

	private void parseSegment( String s, String type ) {

		if( !s.equals( "" ) ) {

			int t = s.indexOf( "\u0119" );
			if( t != -1 ) {

				String s2 = s.substring( 0, t );
				if( !s2.equals( "" ) ) {
					addWrappedLines( s2, type, 0 );
				}

				int i = Integer.parseInt( s.substring( t + 1, t + 1 + 1 ) );
				s = s.substring( t + 1 + 1, s.length() );

				int t2 = s.indexOf( "\n" );
				if( t2 != -1 ) {
					s2 = s.substring( 0, t2 );
					addWrappedLines( s2, type, i );
					s = s.substring( t2 + 1, s.length() );
					parseSegment( s, type );
				} else {
					addWrappedLines( s, type, i );
				}

			} else {
				addWrappedLines( s, type, 0 );
			}

		}

	}

	/**
	 * Each wrapped piece becomes its own row. lineY advances by lineHeight before the row is
	 * built, so the first row sits one step below the starting lineY. maxLineWidth keeps the
	 * widest measured piece.
	 */
	private void addWrappedLines( String s, String type, int align ) {
		int fontType;
		String[] wrappedLines;

		// Any line containing "tem" is wrapped and measured with the item font. The wrap width is
		// boxWidth - 30 - 8 * uiScale.
		if( s.indexOf( "tem" ) != -1 ) {
			wrappedLines = Font.valueFont.wrapText( s, this.boxWidth - 30 - ( 8 * Stage.uiScale ) );
			fontType = 1;
		} else {
			wrappedLines = Font.instance.wrapText( s, this.boxWidth - 30 - ( 8 * Stage.uiScale ) );
			fontType = 0;
		}

		for( int j = 0; j < wrappedLines.length; j++ ) {
			int width;
			if( fontType == 1 ) {
				width = Font.valueFont.measure( wrappedLines[ j ] );
			} else {
				width = Font.instance.measure( wrappedLines[ j ] );
			}

			if( width > this.maxLineWidth ) {
				this.maxLineWidth = width;
			}

			this.lineY += lineHeight;
			TextLine l = new TextLine( this.lineX, this.lineY, type + wrappedLines[ j ] );
			l.pause = align;

			this.lines.addElement( l );
		}
	}

	/**
	 * Rebuilds rows and images from text, then derives box size, position and maxScroll. A mode of
	 * -1 leaves out the OK button.
	 */
	public final void show( Hashtable imageMap, String title, String text, byte mode ) {
		this.frameCounter = 0;
		this.centerButton = null;
		if( mode != -1 ) {
			this.centerButton = new MenuItem( Text.okLabel, 1 );
		}
		this.mode = mode;
		this.maxLineWidth = 0;
		// minWidth is the title width plus 20 * uiScale, with a floor of 50 + 20 *
		// uiScale. With uiScale 1 and a 20 px title, 40 is raised to 70.
		this.minWidth = 20 * Stage.uiScale + Font.instance.measure( title );
		if( this.minWidth < 50 + 20 * Stage.uiScale ) {
			this.minWidth = 50 + 20 * Stage.uiScale;
		}
		this.imageMap = imageMap;
		this.title = title;
		this.text = text;
		int t;
		this.lines.removeAllElements();
		this.images.removeAllElements();

		this.lineX = 0;
		// Starts 10 above zero, so the first row, placed after one lineHeight step, lands at
		// lineHeight - 10.
		this.lineY = 0 - 10;

		String s3 = text;
		int iconTimer = 0;

		while( ( t = s3.indexOf( "\u00B5" ) ) != -1 ) { // parse text for inline images

			String s = s3.substring( 0, t );

			s3 = s3.substring( t + 1, s3.length() );

			if( iconTimer != 0 ) // image reference: "id,anchor,overlap"
			{
				// Both commas must be present, and the id must be a key of imageMap, since the
				// bitmap's height is read at once.
				int comma = s.indexOf( "," );
				String is = s.substring( 0, comma );
				String rest = s.substring( comma + 1, s.length() );
				int comma2 = rest.indexOf( "," );
				int offset = Integer.parseInt( rest.substring( 0, comma2 ) );

				boolean overlap = false;

				if( Integer.parseInt( rest.substring( comma2 + 1, rest.length() ) ) != 0 ) {
					overlap = true;
				}

				Bitmap img = (Bitmap) this.imageMap.get( is + "" );
				int type = 0;

				if( offset == 17 ) {
					type = 1; // middle column
				} else if( offset == 24 ) {
					type = 2; // right column
				}

				// The image starts 5 pixels below where the next text row would go.
				Spot spot = new Spot( Integer.parseInt( is ), type, this.lineY + lineHeight + 5, offset, overlap );
				img.getWidth();
				// index holds the image height, which render uses to test whether the image is in
				// view.
				spot.index = img.getHeight();

				// With overlap set, the image sits beside the previous Spot with their bottoms
				// lined up, and a taller new image pushes the previous one down. E.g. previous at
				// y 100, height 20, new height 30: the previous moves to 110 and the new one goes
				// to 100, both ending at 130. An earlier image must exist, or elementAt(-1)
				// throws.
				if( overlap ) {
					Spot spot2 = ( (Spot) this.images.elementAt( this.images.size() - 1 ) );
					Bitmap img2 = (Bitmap) this.imageMap.get( spot2.x + "" );
					int h2 = img2.getHeight();
					int h = img.getHeight();

					if( h > h2 ) {
						spot2.y += h - h2;
					}

					spot.y = spot2.y + h2 - h;
				}

				// Text resumes one lineHeight step after a point 10 above the image's bottom edge.
				this.lineY = spot.y + img.getHeight() - 10;
				this.images.addElement( spot );

				s = ""; // the segment was only the image reference
			}

			iconTimer = ( iconTimer == 0 ) ? 1 : 0; // toggle icon/text

			while( true ) {
				int t2;
				while( ( t2 = s.indexOf( "\u00B6" ) ) != -1 ) { // find row of color
					String s2 = s.substring( 0, t2 );
					s = s.substring( t2 + 1, s.length() );
					try {
						Integer.parseInt( s2, 16 ); // is it a color?
						parseMarkup( "\u00B6" + s2 );
						this.lineY -= lineHeight / 2; // a color row only takes half a line
					}
					catch( Exception e ) { // not a color
						parseMarkup( s2 );
					}
				}
				if( !s.equals( "" ) ) {
					parseMarkup( s.substring( 0, s.length() - 1 ) ); // drop the trailing character
				}

				if( s3.indexOf( "\u00B5" ) != -1 || s3.indexOf( "\u00B6" ) == -1 ) {
					break;
				}
				s = s3;
				s3 = "";
			}
		}
		parseMarkup( s3 ); // parse last string from while-loop
		this.lineIndent = 9 * Stage.uiScale;
		int maxWidth = 0;
		// Measures every row again with the same "tem" font rule as addWrappedLines, so prefixed
		// rows count too.
		for( int i = 0; i < this.lines.size(); i++ ) {
			TextLine line = (TextLine) this.lines.elementAt( i );

			int lineWidth;
			Font font = ( line.label.indexOf( "tem" ) != -1 ) ? Font.valueFont : Font.instance;
			lineWidth = font.measure( line.label );

			// Each line gets 100 * uiScale of padding when deciding the box width.
			if( lineWidth + 100 * Stage.uiScale > maxWidth ) {
				maxWidth = lineWidth + 100 * Stage.uiScale;
			}

		}

		// The box shrinks to fit the content, and the text indent grows from 9 to 10 *
		// uiScale.
		if( maxWidth < this.boxWidth ) {
			this.boxWidth = maxWidth;
			this.lineIndent = 10 * Stage.uiScale;
		}

		// Height follows the content: final lineY plus 10 plus two lines, when that is under the
		// current height minus 30, then at least 150 * uiScale. E.g. uiScale 1 on a 320x480
		// screen: the box starts at 300x460. A widest row of 150 gives width 250 and indent 10.
		// lineY 100 with lineHeight 14 gives 138, which is raised to 150. minWidth 70 needs 140,
		// so the box ends up 250x150 at x 35.
		if( this.lineY + 10 + lineHeight * 2 < this.boxHeight - 30 ) {
			this.boxHeight = this.lineY + 10 + lineHeight * 2;
		}

		if( this.boxHeight < 150 * Stage.uiScale ) {
			this.boxHeight = 150 * Stage.uiScale;
		}

		// A box that would come within 20 * uiScale of the screen width takes the whole screen;
		// render learns this by comparing boxWidth with screenWidth.
		if( this.boxWidth > CanvasAvatar.screenWidth - 20 * Stage.uiScale ) {
			this.boxWidth = CanvasAvatar.screenWidth;
			this.boxHeight = CanvasAvatar.screenHeight;
		}

		// Twice minWidth wins over the content width, but the screen width caps both.
		if( this.boxWidth < this.minWidth * 2 ) {
			this.boxWidth = this.minWidth * 2;
		}

		if( this.boxWidth > CanvasAvatar.screenWidth ) {
			this.boxWidth = CanvasAvatar.screenWidth;
		}

		// maxScroll is how far lineY runs past the visible body (box height minus the title row,
		// twice savedX and two lines), or 0 when everything fits.
		maxScroll = this.lineY - ( this.boxHeight - ScrollMenu2.itemHeight - Stage.savedX * 2 - lineHeight * 2 );
		if( maxScroll < 0 ) {
			maxScroll = 0;
		}

		scrollTarget = 0;
		scrollOffset = 0;

		this.boxX = ( CanvasAvatar.screenWidth - this.boxWidth ) / 2;
		// Centred in the height left above the command bar, but never above the top edge.
		this.boxY = ( CanvasAvatar.screenHeight - ScrollMenu2.commandHeight - this.boxHeight ) / 2;
		if( this.boxY < 0 ) {
			this.boxY = 0;
		}

		DebugLog.log( "ppppppppppppp: " + this.boxWidth + "    " + this.boxHeight );
		this.lastTimeMillis = System.currentTimeMillis();

	}

	/**
	 * Draws the panel, clips to its body below the 40 * uiScale header, and translates so rows
	 * draw at their parsed coordinates moved up by scrollOffset.
	 */
	@Override
	public final void render( Graphics g ) {
		CanvasAvatar.resetGraphics( g );
		CanvasAvatar.painter.paint( g );

		// closeTimer / 3 is 1 for the first three closing frames and 0 for the last two.
		CanvasAvatar.painter.drawComplexPanel( g, this.boxX, this.boxY, this.boxHeight, this.boxWidth, 0, this.minWidth,

				( ScrollMenu2.itemHeight ), 1, this.title, this.closeTimer / 3, 0xFFFFFFFF, ( this.boxWidth == CanvasAvatar.screenWidth ), null,

				null

		);

		Graphics.setClip( this.boxX + 4, this.boxY + 40 * Stage.uiScale, this.boxWidth - 8, this.boxHeight - 40 * Stage.uiScale - 10 );

		g.translate( this.boxX + this.lineIndent, this.boxY + ScrollMenu2.itemHeight );

		g.translate( 0, -scrollOffset );
		g.setColor( 0x00000000 );
		for( int i = 0; i < this.lines.size(); i++ ) {
			TextLine tl = (TextLine) this.lines.elementAt( i );

			// A row is skipped unless its y lies between scrollOffset - 10 and scrollOffset +
			// boxHeight.
			if( tl.posY > scrollOffset - 10 && tl.posY < scrollOffset + this.boxHeight ) {

				// A colour row is drawn as a 1-pixel line as wide as the screen minus twice the
				// row's x.
				if( tl.label.length() > 2 && tl.label.substring( 0, 1 ).equals( "\u00B6" ) ) { // color row
					int color = Integer.parseInt( tl.label.substring( 1, tl.label.length() - 1 ), 16 );
					ScrollMenu2.drawFrame( tl.posX, tl.posY, CanvasAvatar.screenWidth - ( tl.posX << 1 ), 1, color, g );
				} else {

					int px = tl.posX;
					// pause carries the alignment digit from parseSegment and is also passed as
					// the font anchor. A value of 2 shifts the row by (boxWidth - 30) / 2 + 4, and
					// 1 by boxWidth - 20. With boxWidth 250 these are 114 and 230.
					if( tl.pause == 2 ) {
						px += ( ( this.boxWidth - 30 ) / 2 ) + 2 * 2;
					} else if( tl.pause == 1 ) {
						px += this.boxWidth - 30 + 5 * 2;
					}

					if( tl.label.length() > 2 && tl.label.substring( 0, 1 ).equals( "\u0118" ) ) {
						Font.valueFont.drawString( g, tl.label.substring( 1, tl.label.length() - 1 ), px, tl.posY, tl.pause );
					}

					else if( tl.label.length() > 1 && tl.label.substring( 0, 1 ).equals( "0" ) ) {
						// use small digit font instead of default text font
						Font.valueFont.drawString( g, "" + tl.label.substring( 1, tl.label.length() ), px, tl.posY + MessageBox.lastStateC / 2 - MessageBox.lastStateD / 2 + 4, tl.pause );
					} else {
						Font.instance.drawString( g, tl.label, px, tl.posY, tl.pause );
					}
				}
			}
		}
		for( int i = 0; i < this.images.size(); i++ ) {
			Spot spot = (Spot) this.images.elementAt( i );
			// Images are culled the same way using index, the height saved in show, and each is
			// placed at its column times half the content width.
			if( spot.y + spot.index > scrollOffset && spot.y < scrollOffset + this.boxHeight ) {
				Graphics.drawImageAnchored( (Bitmap) this.imageMap.get( spot.x + "" ), spot.column * ( ( ( this.boxWidth - lineIndent * 2 ) / 2 ) ), spot.y, spot.height );
			}
		}

		super.render( g );
	}

	@Override
	public final void update() {

		if( System.currentTimeMillis() - this.lastTimeMillis >= 1000 ) {
			this.lastTimeMillis = System.currentTimeMillis();
		}

		this.frameCounter++;

		// bounceOffset halves towards zero each frame. From -1 the shift gives 0, so the value
		// would stick there; hence the snap. E.g. -10 goes -5, -3, -2, -1, then 0.
		if( bounceOffset != 0 ) {
			bounceOffset += -bounceOffset >> 1;
		}
		if( bounceOffset == -1 ) {
			bounceOffset = 0;
		}

		// closeTimer, set to 5 by the close corner or OK, counts closing frames. At 0 the box
		// stops being the active screen and the rest of the update is skipped.
		if( this.closeTimer > 0 ) {

			this.closeTimer--;

			if( this.closeTimer == 0 ) {
				CanvasAvatar.activeScreen = null;
				return;
			}

		}

		if( CanvasAvatar.touchDown ) {

			int x = this.boxX + this.boxWidth;
			x -= ( 40 * Stage.uiScale );
			// The close area is the top-right corner, 40 * uiScale wide and 55 * uiScale tall,
			// moved 10 pixels right at uiScale 1. The touch is consumed so it cannot also start a
			// drag below.
			if( CanvasAvatar.hitTest( ( x + ( ( Stage.uiScale == 1 ) ? 10 : 0 ) ), this.boxY, 40 * Stage.uiScale, 55 * Stage.uiScale ) ) { // close
				this.closeTimer = 5;
				CanvasAvatar.touchDown = false;
			}

		}

		if( CanvasAvatar.touchDown ) {

			// A touch inside the box starts a drag and keeps the scroll position it began from;
			// further touches during the drag leave that start unchanged.
			if( CanvasAvatar.hitTest( this.boxX, this.boxY, this.boxWidth, this.boxHeight ) ) {
				if( !this.dragging ) {
					this.dragStartOffset = scrollOffset;
					this.dragging = true;
					this.dragFlick = 0;
				}
			}

		}

		// dragging code
		if( !this.dragging ) {
			// nothing
		} else {
			if( CanvasAvatar.pointerDragged ) {

				int drag = CanvasAvatar.dragDistanceY();

				// Every third canvas frame the drag distance and this box's frame count are
				// sampled, so a release measures speed over only the last few frames.
				if( CanvasAvatar.frameCounter % 3 == 0 ) {
					this.dragStartY = drag;
					this.dragStartTime = this.frameCounter;
				}

				this.dragFlick = 0;

			// Within 0..maxScroll the content follows the drag exactly; otherwise only half the
			// drag is applied. E.g. maxScroll 100, start 80, drag 40: 120 is past the end, so the
			// target becomes 80 + 20 = 100.
			if( ( scrollTarget = this.dragStartOffset + drag ) >= 0 && scrollTarget <= maxScroll ) {
			} else {
				scrollTarget = this.dragStartOffset + drag / 2;
			}
			scrollOffset = scrollTarget;
			}
			if( CanvasAvatar.pointerReleased ) {
				int time = (int) ( this.frameCounter - this.dragStartTime );
				int distance = CanvasAvatar.dragDistanceY() - this.dragStartY;
				// A flick needs more than 40 pixels since the last sample in under 10 frames, and
				// it starts only while the target is strictly inside the range. E.g. 60 pixels in
				// 3 frames gives dragFlick 200.
				if( GameUtil.abs( distance ) > 40 && time < 10 ) {
					if( scrollTarget > 0 && scrollTarget < maxScroll ) {
						this.dragFlick = ( distance / time ) * 10;
					}
				}
				this.dragStartTime = -1;
				this.dragging = false;
			}
		}
		// end dragging code

		boolean keyDown = false;

		// Keys 2 and 8 move the target 14 pixels either way; only key scrolling is clamped to the
		// range here.
		if( CanvasAvatar.keysPressed[ 2 ] ) {
			scrollTarget -= 14;
			keyDown = true;
		} else if( CanvasAvatar.keysPressed[ 8 ] ) {
			scrollTarget += 14;
			keyDown = true;
		}

		if( keyDown ) {

			if( scrollTarget < 0 ) {
				scrollTarget = 0;
			}
			if( scrollTarget > maxScroll ) {
				scrollTarget = maxScroll;
			}

		}

		// Easing adds four times the gap to scrollVelocity, applies the velocity in sixteenths,
		// and keeps its low 4 bits as a carried remainder. Each frame therefore covers about a
		// quarter of the gap; e.g. a gap of 30 from zero velocity moves 7 pixels and carries 8.
		if( scrollOffset != scrollTarget ) {
			scrollAcceleration = scrollTarget - scrollOffset << 2;
			scrollVelocity += scrollAcceleration;
			scrollOffset += scrollVelocity >> 4;

			scrollVelocity &= 15;
		}
		// When the position is near its target, an overscrolled position gets its target set back
		// to that end: within 15 at the top, within 10 at the bottom.
		if( Math.abs( scrollTarget - scrollOffset ) < 15 ) {
			if( scrollOffset < 0 ) {
				scrollTarget = 0;
			}
		}

		if( Math.abs( scrollTarget - scrollOffset ) < 10 ) {
			if( scrollOffset > maxScroll ) {
				scrollTarget = maxScroll;
			}
		}
		int drag = this.dragFlick;
		// A flick moves the position by a tenth of dragFlick per frame and loses a tenth of its
		// strength each frame, stopping below 10; e.g. 200 moves 20, then 18, then 16. Past an end
		// it decays by a quarter and moves in twentieths, and the overshoot is capped at half of
		// range, which also ends the flick.
		if( drag != 0 ) {

			int range = this.boxHeight - ScrollMenu2.itemHeight - 8 * Stage.uiScale;

			if( scrollOffset < 0 || scrollOffset > maxScroll ) {
				this.dragFlick -= ( this.dragFlick / 4 );
				scrollOffset += ( this.dragFlick / 20 );

				if( Math.abs( this.dragFlick / 10 ) <= 1 ) {
					this.dragFlick = 0;
				}
			}

			if( scrollOffset < 0 ) {

				if( scrollOffset < -range / 2 ) {

					scrollOffset = -range / 2;
					scrollTarget = 0;
					this.dragFlick = 0;

				}

			} else if( scrollOffset > maxScroll ) {

				if( scrollOffset > maxScroll + range / 2 ) {

					scrollOffset = maxScroll + range / 2;
					scrollTarget = maxScroll;
					this.dragFlick = 0;

				}

			} else {
				scrollOffset += this.dragFlick / 10;
			}

			// The target follows the flick so the easing step does not pull against it.
			scrollTarget = scrollOffset;

			this.dragFlick -= this.dragFlick / 10;
			if( this.dragFlick / 10 == 0 ) {
				this.dragFlick = 0;
			}

		} else if( scrollOffset < 0 ) {
			// Without a flick, an out-of-range position is eased back to the nearest end.
			scrollTarget = 0;
		} else if( scrollOffset > maxScroll ) {
			scrollTarget = maxScroll;
		}

		super.update();
	}

	/**
	 * The OK command (1) closes the box as its X does.
	 */
	@Override
	public final void onDrag( int code, int argument ) {
		if( code == 1 ) {
			this.closeTimer = 5;
		}
	}

	/**
	 * Resets the box to the screen size minus 20, then re-runs show with the saved inputs, so the
	 * layout is fitted afresh instead of from the previous box.
	 */
	public final void refresh() {
		this.resetBounds();
		this.show( this.imageMap, this.title, this.text, this.mode );
	}

}
