package unnamed;

/**
 * Size in pixels of a card drawn for a MovingPoint, set when the card images are loaded; it is
 * the box MovingPoint.isTouched tests.
 */
public final class CharacterSprite {
    public static int width;
    public static int height;
}
