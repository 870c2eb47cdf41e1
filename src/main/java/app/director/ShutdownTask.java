/*
 * Runnable for the render thread. Mode 0 clears only the renderer's current frame. Any other mode
 * releases the renderer, nulls the controller's field and quits the render thread.
 */
package app.director;

import android.os.HandlerThread;

public final class ShutdownTask implements Runnable {
	public final DirectorController owner;
	public final int mode;

	public ShutdownTask(DirectorController owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				DirectorRenderer directorRenderer = this.owner.renderer;
				if (directorRenderer != null) {
					directorRenderer.currentFrame = null;
					return;
				}
				return;
			default:
				DirectorController directorController = this.owner;
				DirectorRenderer directorRenderer2 = directorController.renderer;
				if (directorRenderer2 != null) {
					directorRenderer2.release();
				}
				// Nulled even if it was already null, so later tasks such as RemoveTask see no
				// renderer and skip their work.
				directorController.renderer = null;
				HandlerThread handlerThread = directorController.getRenderThread();
				if (handlerThread != null) {
					// quitSafely lets messages already due in the queue finish before the looper
					// stops.
					handlerThread.quitSafely();
				}
		}
	}
}
