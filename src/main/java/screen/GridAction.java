package screen;

import com.TeaM.Avatar.CanvasAvatar;

import unnamed.Action;
import unnamed.NamedRecord;
import unnamed.Text;

/**
 * Action of a record cell in the city panel: asks to confirm, then buys the record's item (x) in
 * its unit (kind) with packet -24.
 */
final class GridAction implements Action {
    private ChatState owner;
    private NamedRecord record;

    public GridAction(ChatState screen, NamedRecord namedRecord) {
        owner = screen;
        record = namedRecord;
    }

    @Override
    public final void execute() {
        CanvasAvatar.showConfirm(Text.buyQuestion, new ShortIntCommand(owner, record.x, record.kind));
    }
}
