/*
 * Listener whose accept(value) forwards the received value, with one stored object, to a Recorder,
 * recording-record, encoder-session or builder helper chosen by a kind code.
 */
package androidx.camera.video;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.camera.core.SurfaceRequest;

import util.CaptureListener;

public final class k implements CaptureListener {
    public final int a;
    public final Object b;

    public k(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    /**
     * The type accept expects depends on the kind: a Uri for 0, 1 and 3, a SurfaceRequest.Result
     * for 2, and a VideoSpec.Builder otherwise. Passing anything else throws ClassCastException.
     */
    @Override // util.CaptureListener
    public final void accept(Object value) {
        switch (this.a) {
            case 0:
                Recorder.RecordingRecord.e((MediaStoreOutputOptions) this.b, (Uri) value);
                return;
            case 1:
                Recorder.RecordingRecord.h((ParcelFileDescriptor) this.b, (Uri) value);
                return;
            case 2:
                VideoEncoderSession.b((VideoEncoderSession) this.b, (SurfaceRequest.Result) value);
                return;
            case 3:
                Recorder.a((Recorder) this.b, (Uri) value);
                return;
            default:
                Recorder.Builder.a((QualitySelector) this.b, (VideoSpec.Builder) value);
                return;
        }
    }
}
