/*
 * Mutable rectangle record; the constructor sets only x and y, and the other fields stay zero.
 */
package unnamed;

public final class Bounds
{
    public int x;
    public int bottom;
    public int right;
    public int y;
    public int top;
    public int left;
    public int height;
    public int width;

    public Bounds(int x_p, int y_p)
    {
        x = x_p;
        y = y_p;
    }
}
