/*
 * Holds one item entry for display; draw paints the item's frame image at offsetX, offsetY, skips
 * frames marked -1, and ignores width and height.
 */
package unnamed;

import screen.GameData;

public final class ItemIcon2 {
	public byte type, count;

	public short level, itemId;

	public String name;

	public short value;

	public boolean visible;

	public short x;

	public final void draw( Graphics g, int offsetX, int offsetY, int width, int height ) {
		ImageFrame frame = GameData.getFrame( this.itemId );
		if( frame.currentFrame != -1 ) {
			Graphics.drawImageRegion( frame.image, 0, 0, frame.width, frame.height, 0, offsetX, offsetY, 3 );
		}
	}

	public ItemIcon2() {}
}
