/*
 * Kotlin function object that posts a ConnectingRunnable carrying a time and two ints to the
 * controller's handler. StartRecordingTask supplies the video width and height as index and slot.
 */
package app.director;

import android.os.Handler;

public final class PostFrameSupplier implements kotlin.jvm.functions.Function0 {
	public final DirectorController owner;
	public final long time;
	public final int index;
	public final int slot;

	public PostFrameSupplier(DirectorController owner, long time, int index, int slot) {
		this.owner = owner;
		this.time = time;
		this.index = index;
		this.slot = slot;
	}

	@Override
	public final Object invoke() {
		DirectorController directorController = this.owner;
		Handler handler = directorController.handler;
		// Reads the handler once, so the null check and the post use the same reference. A null
		// handler drops the work.
		if (handler != null) {
			handler.post(new ConnectingRunnable(directorController, this.time, this.index, this.slot));
		}
		return kotlin.Unit.INSTANCE;
	}
}
