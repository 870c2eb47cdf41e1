/*
 * Lets a ScreenShareReceiver serve where an AutoCloseable is expected, such as try-with-resources.
 * close calls shutdown in every mode.
 */
package app.director;

import app.pairing.ScreenShareReceiver;

public final class ResourceCloser implements AutoCloseable {
	public final int mode;
	public final ScreenShareReceiver resource;

	public ResourceCloser(ScreenShareReceiver scheme, int mode) {
		this.mode = mode;
		this.resource = scheme;
	}

	@Override
	public final void close() {
		switch (this.mode) {
			case 0:
				this.resource.shutdown();
				return;
			default:
				this.resource.shutdown();
		}
	}
}
