package unnamed;

import screen.GameData;

/**
 * What a Mover shows: farm image imageId centred at map point (x, y). The frame is fetched again
 * on every update, so an image that was still on its way is shown once it has come.
 */
public final class SpriteView {
    public short imageId;
    public int x;
    public int y;
    private ImageFrame frame;

    public SpriteView(short imageId, int x, int y) {
        this.imageId = imageId;
        this.x = x;
        this.y = y;
        this.frame = GameData.getFrame(imageId);
    }

    public final void draw(Graphics g) {
        if (this.frame.currentFrame != -1) {
            Graphics.drawImageRegion(this.frame.image, 0, 0, this.frame.width, this.frame.height, 0, this.x * Stage.pendingCount, this.y * Stage.pendingCount, 3);
        }
    }

    public final void update() {
        this.frame = GameData.getFrame(this.imageId);
    }
}
