/*
 * Position and cell record whose constructor sets x, y, column and height, leaving width and index
 * at zero and ignoring enabled.
 */
package unnamed;

public final class Spot
{
  public int x;
  public int y;
  public int width;
  public int height;
  public int index;
  public int column;
  
  public Spot(int x, int column, int y, int height, boolean enabled)
  {
    this.x = x;
    this.y = y;
    this.column = column;
    this.height = height;
  }
}
