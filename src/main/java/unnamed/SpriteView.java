package unnamed;

/**
 * What a Mover shows: it is painted and stepped with the Mover.
 */
public interface SpriteView {
    void draw(Graphics g);

    void update();
}
