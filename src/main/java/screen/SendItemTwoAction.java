/*
 * When run, sends a skill cast request for the stored item id and slot with a final argument of 2.
 */
package screen;

import unnamed.Action;
import unnamed.RequestSender;

final class SendItemTwoAction implements Action {
    private int extra;
    private int itemId;
    private int slot;

    public SendItemTwoAction(FarmScreen owner, int id, int extra2, int slot2) {
        this.itemId = id;
        this.extra = extra2;
        this.slot = slot2;
    }

    @Override
    public final void execute() {
        // itemId is narrowed to short and slot to byte, so larger values wrap. For example, a slot
        // of 300 is sent as 44.
        RequestSender.getInstance().sendSkillCast((short) this.itemId, (byte) this.slot, 2);
    }
}
