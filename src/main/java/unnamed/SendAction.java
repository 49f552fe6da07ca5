/*
 * When executed, sends the held piece's id as an int code 69 request through the request writer.
 */
package unnamed;

final class SendAction implements Action {
    private CharacterMover piece;

    public SendAction(FarmScreen owner, CharacterMover piece) {
        this.piece = piece;
    }

    @Override
    public final void execute() {
        RequestWriter.getInstance().sendIntCode69(piece.id);

    }
}
