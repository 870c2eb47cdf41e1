/*
 * Runnable that applies one deferred AudioPassthrough step for generation gen, chosen by type.
 * Types 0, 3 and 4 start recording unconditionally. Types 1 and 2 stop capture and fall back to
 * the next source if the generation gate accepts gen. Type 5 and any unlisted type restart
 * recording only while recording is active, the passthrough is not stopping and gen is accepted;
 * type 6 does the same after clearing pendingRetry.
 */
package app.capture3;

public final class UvcDeferredTask implements Runnable {
    public final int type;
    public final AudioPassthrough passthrough;
    public final long gen;

    public UvcDeferredTask(AudioPassthrough passthrough, long gen, int type) {
        this.type = type;
        this.passthrough = passthrough;
        this.gen = gen;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                passthrough.startRecording(gen);
                break;
            case 1:
                if (passthrough.generationGate.accept(gen)) {
                    passthrough.stopCapture(gen);
                    passthrough.fallbackToNextSource(gen);
                }
                break;
            case 2:
                if (passthrough.generationGate.accept(gen)) {
                    passthrough.stopCapture(gen);
                    passthrough.fallbackToNextSource(gen);
                }
                break;
            case 3:
                passthrough.startRecording(gen);
                break;
            case 4:
                passthrough.startRecording(gen);
                break;
            case 5:
                // Because of short-circuit order, generationGate.accept is only asked once the
                // recording and stopping flags already allow a restart.
                if (passthrough.recordingActive && !passthrough.stopping && passthrough.generationGate.accept(gen)) {
                    passthrough.startRecording(gen);
                }
                break;
            case 6:
                // pendingRetry is cleared before the guard, so the pending retry is dropped even
                // when the restart is then refused.
                passthrough.pendingRetry.set(null);
                if (passthrough.recordingActive && !passthrough.stopping && passthrough.generationGate.accept(gen)) {
                    passthrough.startRecording(gen);
                }
                break;
            default:
                if (passthrough.recordingActive && !passthrough.stopping && passthrough.generationGate.accept(gen)) {
                    passthrough.startRecording(gen);
                }
                break;
        }
    }
}
