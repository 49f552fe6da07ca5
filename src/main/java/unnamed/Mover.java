package unnamed;

public final class Mover
  extends screen.Sprite
{
  public SpriteView view;
  public int startX;
  public int startY;
  public int endX;
  public int endY;
  public int width;
  public int height;
  public int elapsed = 0;
  public byte phase = 0;
  public short targetX;
  public short targetY;
  public short tolerance;
  public short delay2;
  public boolean active;
  public boolean reached;
  // particle state: depth layer, ticks moved, frame period, animation frame and drift direction
  public int range;
  public int speed;
  public int offsetX;
  public int offsetY;
  public int boundsWidth;
  
  public Mover() {}
  
  public Mover(int x, int y)
  {
    this.posX = x;
    this.posY = y;
  }
  
  public Mover(int x, int y, int delay)
  {
    this.posX = x;
    this.posY = y;
    // Target starts at the spawn point, so stepToward returns -1 until it is moved.
    this.targetX = ((short)x);
    this.targetY = ((short)y);
    this.delay2 = ((short)delay);
  }
  
  // -1: already at target, 0: snapped onto target, 2: within tolerance, 1: still moving
  public final int stepToward()
  {
    if ((this.posX == this.targetX) && (this.posY == this.targetY)) {
      return -1;
    }
    // Each call halves the remaining gap and snaps once it is 3 or less on both axes; 0 to 100
    // goes 50, 75, 87, 93, 96, 98, then snaps.
    if ((Math.abs((this.targetX - this.posX) / 2) <= 1) && (Math.abs((this.targetY - this.posY) / 2) <= 1))
    {
      this.posX = this.targetX;
      this.posY = this.targetY;
      return 0;
    }
    if (this.posX != this.targetX) {
      this.posX += (this.targetX - this.posX) / 2;
    }
    if (this.posY != this.targetY) {
      this.posY += (this.targetY - this.posY) / 2;
    }
    // tolerance is divided by 5 in integers, so values under 5 only match an exact hit.
    if (GameUtil.distance(this.posX, this.posY, this.targetX, this.targetY) <= this.tolerance / 5) {
      return 2;
    }
    return 1;
  }
  
  @Override
  public final void paint(Graphics g)
  {
    // view must be set before paint or update.
    this.view.draw(g);
  }
  
  @Override
  public final void update()
  {
    this.view.update();
  }
}
