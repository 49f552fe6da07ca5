/*
 * Sends the selected character's id, the monster's imageId and the stored count, or does nothing
 * when no character is selected.
 */
package screen;

import unnamed.Action;
import unnamed.ActionSender;
import unnamed.MonsterData;

final class ReportAction implements Action {
    private MonsterData item;
    private int amount;

    public ReportAction(ChatState screen, MonsterData monsterData, int count) {
        item = monsterData;
        amount = count;
    }

    @Override
    public final void execute() {
        if (ChatState.selectedCharacter != null) {
            ActionSender.getInstance().sendIntShortByte(ChatState.selectedCharacter.id, item.imageId, amount);
        }
    }
}
