package unnamed;

/**
 * The constructor leaves index at zero.
 */
public final class Spot
{
  public int x;
  public int y;
  public int width;
  public int height;
  public int index;
  
  public Spot(int x, int y, int width, int height, boolean enabled)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
