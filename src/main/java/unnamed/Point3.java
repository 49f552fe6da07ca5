/*
 * Mutable holder of x, y and z coordinates plus an id and a flags byte.
 */
package unnamed;

public final class Point3
{
    public int   x;
    public int   y;

    public short id;

    public byte  flags = 0;

    public int   z;

    public Point3()
    {
    }

    public Point3(int x_p, int y_p)
    {
        x = x_p;
        y = y_p;
    }

    public Point3(int x_p, int y_p, int z_p)
    {
        x = x_p;
        y = y_p;
        z = z_p;
    }
}
