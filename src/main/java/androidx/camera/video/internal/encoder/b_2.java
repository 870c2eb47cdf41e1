package androidx.camera.video.internal.encoder;

import app.enhance.DeviceRecord;

// Runs an EncoderImpl action or a DeviceRecord update with two longs; g selects which.
public final class b_2 implements Runnable {
    public final int g;
    public final Object s;
    public final long i;
    public final long n;

    public b_2(Object target, long timestamp, long deadline, int mode) {
        this.g = mode;
        this.s = target;
        this.i = timestamp;
        this.n = deadline;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 needs s to be an EncoderImpl and any other mode a DeviceRecord; a mismatch throws
        // ClassCastException on run, not on construction.
        switch (this.g) {
            case 0:
                EncoderImpl.k((EncoderImpl) this.s, this.i, this.n);
                return;
            default:
                DeviceRecord deviceRecord = (DeviceRecord) this.s;
                // The first long is matched against pendingToken, so a run queued for a superseded
                // token does nothing.
                long timestamp = this.i;
                long deadline = this.n;
                // Only acts if the record is still pending for this same token.
                if (!deviceRecord.released && deviceRecord.pending && timestamp == deviceRecord.pendingToken) {
                    deviceRecord.setPending(false, deadline);
                    return;
                }
                return;
        }
    }
}
