/*
 * Dialog action that sends a purchase reply through the shared request sender, using mode 1 and
 * the choice fixed at construction.
 */
package unnamed;

final class PrimaryChoiceCallback implements Action {
   private int choice = 0;

   public PrimaryChoiceCallback(ServerMessageHandler handler, int choice) {
      this.choice = choice;
   }

   @Override
   public final void execute() {
      RequestSender.getInstance().sendPurchase(1, this.choice);
   }
}
