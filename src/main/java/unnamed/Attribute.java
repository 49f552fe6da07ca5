/*
 * Plain holder of an index, a tag byte and a text string.
 */
package unnamed;

public final class Attribute
{
    public short index;
    public byte  tag;
    public String text;

    public Attribute()
    {
    }

    public Attribute(short index_p)
    {
        index = index_p;
    }
}
