/*
 * Kotlin function object bound to a controller and a captured sequence. Kinds 0 and 1 post an
 * ActionRunnable (mode 6 or 7) to the controller's handler. Kind 2 reports whether the captured
 * sequence is still the controller's current auxiliary generation.
 */
package app.director;

import android.os.Handler;

public final class CaptureGuard implements kotlin.jvm.functions.Function0 {
	public final int kind;
	public final long sequence;
	public final DirectorController owner;

	/**
	 * This two-argument constructor always builds the kind-2 check.
	 */
	public CaptureGuard(long sequence, DirectorController owner) {
		this.kind = 2;
		this.sequence = sequence;
		this.owner = owner;
	}

	public CaptureGuard(DirectorController owner, long sequence, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.sequence = sequence;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				DirectorController directorController = this.owner;
				Handler handler = directorController.handler;
				if (handler != null) {
					// Posting moves the work onto the handler's thread. If the handler is null,
					// nothing is posted, yet invoke still returns Unit.
					handler.post(new ActionRunnable(this.sequence, directorController, 6));
				}
				return kotlin.Unit.INSTANCE;
			case 1:
				DirectorController directorController2 = this.owner;
				Handler handler2 = directorController2.handler;
				if (handler2 != null) {
					handler2.post(new ActionRunnable(this.sequence, directorController2, 7));
				}
				return kotlin.Unit.INSTANCE;
			default:
				long j = this.sequence;
				DirectorController directorController3 = this.owner;
				// True only while the auxiliary generation still equals the value captured at construction and
				// the controller is not disposed.
				return Boolean.valueOf(j == directorController3.getAuxiliaryGeneration().get() && !directorController3.released);
		}
	}
}
