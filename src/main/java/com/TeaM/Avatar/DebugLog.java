/*
 * Writes prefixed debug lines to standard output; executing it clears CanvasAvatar.activePopup.
 */
package com.TeaM.Avatar;

import unnamed.Action;

public class DebugLog implements Action {
	DebugLog() {
	}

	public static void log(String string) {
		System.out.println("aaa: "+string);
	}
	
	@Override
	public final void execute() {
		CanvasAvatar.activePopup = null;
	}
}
