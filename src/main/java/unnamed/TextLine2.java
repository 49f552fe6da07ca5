/*
 * Holds one text entry with a one-line preview. setText keeps in wrappedText only the first
 * wrapped line when the text is wider than two thirds of the screen, adds the full text as a
 * WrappedText segment, and counts calls in lineCount up to 99.
 */
package unnamed;

import com.TeaM.Avatar.CanvasAvatar;

import java.util.Vector;
import screen.Font;

public final class TextLine2 {
	public String text;

	public String wrappedText;

	public Vector segments;

	public int lineId;

	public Action link;

	public short lineCount = 0;

	public TextLine2( String text, String wrappedText ) {
		this.lineId = -1;
		this.text = text;
		this.wrappedText = wrappedText;
	}

	public TextLine2( int lineId, String text, String wrappedText ) {
		this.lineId = lineId;
		this.text = text;
		this.wrappedText = wrappedText;
		this.segments = new Vector();
		this.setText( wrappedText, false );
	}

	/**
	 * Needs segments, which only the three-argument constructor creates.
	 */
	public final void setText( String text, boolean label ) {

		this.wrappedText = text;

		if( Font.instance.measure( this.wrappedText ) > ( ( ( CanvasAvatar.screenWidth / 3 ) << 1 ) ) ) {
			this.wrappedText = Font.instance.wrapText( this.wrappedText, ( ( ( CanvasAvatar.screenWidth / 3 ) << 1 ) ) )[ 0 ];
		}

		if( !text.equals( "" ) ) {
			WrappedText wrappedText = new WrappedText( text, label );
			this.segments.addElement( wrappedText );
		}

		if( this.lineCount < 99 ) {
			this.lineCount++;
		}
	}

}
