/*
 * Base for the menus: passes render and update to Stage, adding an empty tick().
 */
package screen;

import unnamed.Stage;

public class ScreenBase
  extends Stage
{
  @Override
  public void render(unnamed.Graphics ga)
  {
    super.render(ga);
  }
  
  @Override
  public void update()
  {
    super.update();
  }
  
  public void tick() {}
}
