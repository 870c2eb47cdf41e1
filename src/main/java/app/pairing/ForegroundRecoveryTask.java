/*
 * Runnable that tears down the receiver's decoder and audio. Then, only if no newer session
 * generation has started, it publishes either an error status or a status that passes no values.
 */
package app.pairing;

import app.flow.ObservableState;

public final class ForegroundRecoveryTask implements Runnable {
    public final long generation;
    public final boolean failed;
    public final ScreenShareReceiver owner;

    public ForegroundRecoveryTask(ScreenShareReceiver owner, long generation, boolean failed) {
        this.owner = owner;
        this.generation = generation;
        this.failed = failed;
    }

    @Override
    public final void run() {
        ScreenShareReceiver owner = this.owner;
        long generation = this.generation;
        boolean failed = this.failed;
        // Release happens before the generation check, so it runs even when the task is stale.
        owner.releaseDecoderAndAudio();
        synchronized (owner.sessionLock) {
            // A mismatch means a newer session has begun, and that session's state is left
            // untouched.
            if (generation == owner.generation.get()) {
                ObservableState state = owner.state;
                // The last argument marks which fields keep their default values.
                ReceiverStatus status = failed
                        ? new ReceiverStatus(ReceiverState.ERROR, null, "foreground_recovery_failed", 8190)
                        : new ReceiverStatus(null, null, null, 16383);
                state.updateState(null, status);
            }
        }
    }
}
