/*
 * An Action that, when executed, calls CanvasAvatar.closeDialog.
 */
package com.TeaM.Avatar;

import unnamed.Action;

final class CanvasTickCallback implements Action {
	@Override
	public final void execute() {
		CanvasAvatar.closeDialog();
	}
}
