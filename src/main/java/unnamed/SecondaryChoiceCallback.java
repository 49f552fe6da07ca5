/*
 * Dialog action that sends the alternate purchase reply, opcode 81, with mode 1 and the choice
 * passed in.
 */
package unnamed;

final class SecondaryChoiceCallback implements Action {
   private int choice = 0;

   public SecondaryChoiceCallback(ServerMessageHandler handler, int choice) {
      this.choice = choice;
   }

   @Override
   public final void execute() {
      RequestSender.getInstance().sendPurchaseAlt(1, this.choice);
   }
}
