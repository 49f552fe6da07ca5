/*
 * Worker render loop: each pass locks the view's surface canvas, lets the view draw into it, posts
 * it, stores the pass time in owner.frameTime and sleeps to pace the loop.
 */
package com.TeaM.Avatar;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

public final class CanvasDrawThread extends Thread {
	private SurfaceHolder holder;
	private CanvasAvatar view;
	private CanvasAvatar owner;
	/**
	 * Volatile so that setRunning(false) from another thread stops the loop after its current
	 * pass.
	 */
	private volatile boolean running = false;

	public CanvasDrawThread(CanvasAvatar owner, CanvasAvatar view) {
		super();
		this.owner = owner;
		this.view = view;
		this.holder = this.view.getHolder();
	}

	public final void setRunning(boolean run) {
		running = run;
	}

	@Override
	public final void run() {
		Looper.prepare();
		while (running) {
			long l = System.currentTimeMillis();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				view.onDraw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			owner.frameTime = (System.currentTimeMillis() - l);
			try {
				// keep a frame at about 50 ms
				if (owner.frameTime < 50L) {
					// E.g. a 20 ms pass sleeps 30 ms, and a pass of 50 ms or more sleeps only 1
					// ms.
					sleep(50L - owner.frameTime);
				} else
				{
					sleep(1L);
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
