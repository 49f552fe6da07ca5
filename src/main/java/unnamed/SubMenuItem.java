/*
 * A menu item whose label is drawn by its character through renderExtra.
 */
package unnamed;

final class SubMenuItem extends MenuItem {
    private CharacterMover owner2;

    public SubMenuItem(FarmMainMenu owner, String text, SelectTargetAction action, CharacterMover owner2) {
        super(text, action);
        this.owner2 = owner2;
    }

    @Override
    public final void drawLabel(Graphics g, int x, int y) {
        // The draw point is moved down by half the character's spriteHeight, with the final
        // renderExtra flag false.
        this.owner2.renderExtra(g, x, y + (this.owner2.spriteHeight / 2), false);
    }
}
