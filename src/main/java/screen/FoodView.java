package screen;

import unnamed.Graphics;
import unnamed.ImageFrame;
import unnamed.Mover;
import unnamed.SpriteView;

/**
 * Food thrown on the farm: the item's image falls from where it was thrown onto the Mover's
 * target, where the animals pick it up.
 */
final class FoodView implements SpriteView {
    private Mover food;
    private short imageId;

    FoodView(Mover food2, short imageId2) {
        this.food = food2;
        this.imageId = imageId2;
    }

    @Override
    public final void draw(Graphics g) {
        ImageFrame frame = GameData.getFrame(this.imageId);
        if (frame.currentFrame != -1) {
            Graphics.drawImageRegion(frame.image, 0, 0, frame.width, frame.height, 0, this.food.posX * unnamed.Stage.uiScale, this.food.posY * unnamed.Stage.uiScale, 3);
        }
    }

    @Override
    public final void update() {
        this.food.stepToward();
    }
}
