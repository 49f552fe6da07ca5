/*
 * Menu item that runs a TargetSelectAction and draws as its label the given character's
 * renderExtra output, moved down by half its sprite height.
 */
package unnamed;

final class ScrollUpAction extends MenuItem
{

    public ScrollUpAction(FarmMenu slot, String s, TargetSelectAction avatar, CharacterMover slot1)
    {
        super(s, avatar);
        owner3 = slot1;
    }

    @Override
    public final void drawLabel(Graphics graphics, int i, int j)
    {
        owner3.renderExtra(graphics, i, j + owner3.spriteHeight / 2, false);
    }

    private CharacterMover owner3;
}
