package unnamed;

// OptionSelectAction - Answers a -59 option list with the row the user picked
final class OptionSelectAction implements Action {
    private final int index;
    private final int listId;
    private final byte kind;

    OptionSelectAction(GameFlow parent, int index, int listId, byte kind) {
        this.index = index;
        this.listId = listId;
        this.kind = kind;
    }

    @Override
    public final void execute() {
        // -59 [i list id, b kind, b row]: the id and kind as the server sent them, then the row.
        PacketSender.getInstance().sendIntByteInt(this.listId, this.kind, this.index);
    }
}
