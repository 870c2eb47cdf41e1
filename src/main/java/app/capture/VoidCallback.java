package app.capture;

import android.media.AudioRecord;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Callback with no arguments; kind picks the body. Kind 0 releases an audio record once: the
 * stop watchdog and the end of the stop both hold it, and only the first call releases.
 */
public final class VoidCallback implements Function0<Unit> {
    public final int kind;
    public final AtomicBoolean done;
    public final AudioRecord record;

    public VoidCallback(int kind, AtomicBoolean done, AudioRecord record) {
        this.kind = kind;
        this.done = done;
        this.record = record;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                if (this.done.compareAndSet(false, true) && this.record != null) {
                    try {
                        this.record.release();
                    } catch (Exception e) {
                        Log.w("AudioPassthrough", "AudioRecord.release failed: " + e.getMessage());
                    }
                }
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
