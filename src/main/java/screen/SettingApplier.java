/*
 * An Action that copies the record's id into a static target: ExitZone.targetId when the kind is
 * 2, FollowZone.targetId for any other kind.
 */
package screen;

import unnamed.Action;
import unnamed.ExitZone;
import unnamed.FollowZone;
import unnamed.IdRecord;

final class SettingApplier implements Action {

	private byte flag;
	private IdRecord source;

	public SettingApplier(FarmScreen farmScreen, byte kind, IdRecord record) {
		flag = kind;
		source = record;
	}

	@Override
	public final void execute() {
		if (flag == 2) {
			ExitZone.targetId = source.id;
		} else {
			FollowZone.targetId = source.id;
		}
	}
}
