package unnamed;

// ShortNamedOption - Menu entry that also draws a sprite from the sprite table
final class ShortNamedOption extends MenuItem {
    private final short slotIndex;

    ShortNamedOption(ServerMessageHandler2 handler, String name, Action action, short slotIndex) {
        super(name, action);
        this.slotIndex = slotIndex;
    }

    @Override
    public final void drawLabel(Graphics g, int y, int x) {
        // The label is drawn as the sprite at slotIndex instead of text. Note y comes before x.
        screen.SpriteTable.drawSprite(g, this.slotIndex, y, x, 3);
    }
}
