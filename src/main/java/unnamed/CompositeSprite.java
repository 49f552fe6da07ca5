package unnamed;

import android.graphics.Bitmap;

import com.TeaM.Avatar.CanvasAvatar;

public final class CompositeSprite {

	/**
	 * List of {source rect, attachment index} records
	 */
	public SpritePart[] parts;

	/**
	 * Source bitmap
	 */
	public Bitmap bitmap;

	/**
	 * List of animation frames
	 */
	public SpriteData[] frames;

	/**
	 * Sequence list of frame indices
	 */
	public byte[] partIndex;

	public short frameCount;

	public CompositeSprite() {}

	/**
	 * Paint to screen graphics context
	 * 
	 * @param g
	 *        graphics context of screen to draw on
	 * @param posX
	 *        x position of the sprite
	 * @param posY
	 *        y position of the sprite
	 * @param frame
	 *        frame index along animation
	 */
	public final void draw( Graphics g, int posX, int posY, int frame ) {

		// frame indexes partIndex, which picks the SpriteData to draw. Each byte id in it must
		// match some part's partId, or part stays null. Positions and source rectangles are
		// unscaled units multiplied by pixelScale. offsets give x and sizes give y.
		SpriteData composite = this.frames[ this.partIndex[ frame ] ];

		for( int i = 0; i < composite.offsets.length; i++ ) {

			SpritePart part = null;

			byte id = composite.bytes[ i ];

			for( int j = 0; j < this.parts.length; j++ ) {
				if( this.parts[ j ].partId == id ) {
					part = this.parts[ j ];
					break;
				}
			}

			Graphics.drawImageRegion( this.bitmap,

			part.offsetX * CanvasAvatar.scale, part.offsetY * CanvasAvatar.scale, part.sizeX * CanvasAvatar.scale, part.sizeY * CanvasAvatar.scale, 0,

			( composite.offsets[ i ] + posX ) * CanvasAvatar.scale, ( composite.sizes[ i ] + posY ) * CanvasAvatar.scale, 0 );

		}

	}
}
