/*
 * Bound to the looper of the creating thread; each message, whatever its what, runs
 * GameMidlet.updateGuiState.
 */
package com.TeaM.Avatar;

import android.os.Handler;
import android.os.Message;

final class GuiHandler extends Handler {
	private GameMidlet midlet;

	GuiHandler(GameMidlet midlet) {
		super();
		this.midlet = midlet;
	}

	@Override
	public final void handleMessage(Message message) {
		GameMidlet.updateGuiState();
	}
}
