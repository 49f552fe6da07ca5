/*
 * Plain record pairing a text string with an x and y position.
 */
package unnamed;

public final class LabelInfo {

    public String text;
    public int posX;
    public int posY;
}
