/*
 * Closeable that runs its action at most once, however many threads call close.
 */
package app.pairing;

import app.capture3.CaptureActionRunnable;

import java.io.Closeable;

public final class OnceCloser implements Closeable, AutoCloseable {
    public final CaptureActionRunnable onClose;
    public boolean open;

    public OnceCloser(CaptureActionRunnable onClose) {
        this.onClose = onClose;
        this.open = true;
    }

    @Override
    public void close() {
        boolean shouldRun = false;
        synchronized (this) {
            if (this.open) {
                this.open = false;
                shouldRun = true;
            }
        }
        if (shouldRun) {
            // The action runs outside the lock; later callers return at once without waiting, and
            // if the action throws it is never retried.
            this.onClose.invoke();
        }
    }
}
