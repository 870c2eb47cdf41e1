/*
 * Listener that forwards the received value, plus two stored objects, to one of two static helpers
 * chosen by a kind code.
 */
package androidx.camera.video;

import android.content.Context;
import android.net.Uri;

import util.CaptureListener;

public final class l implements CaptureListener {
    public final int a;
    public final Object b;
    public final Object c;

    public l(int kind, Object target, Object argument) {
        this.a = kind;
        this.b = target;
        this.c = argument;
    }

    @Override // util.CaptureListener
    public final void accept(Object value) {
        // Kind 0 expects a Uri, with stored output options and a Context; any other code expects a
        // Throwable, with a stored Recorder and completer.
        switch (this.a) {
            case 0:
                Recorder.RecordingRecord.d((MediaStoreOutputOptions) this.b, (Context) this.c, (Uri) value);
                return;
            default:
                Recorder.l((Recorder) this.b, (futures.Completer) this.c, (Throwable) value);
                return;
        }
    }
}
