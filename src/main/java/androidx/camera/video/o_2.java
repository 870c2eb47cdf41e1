/*
 * Runnable for six deferred recorder and capture calls. Each casts the stored target and argument
 * to the types its kind code needs, such as a record and an event, an encoder session and a
 * Surface, or a capture and a DeferrableSurface.
 */
package androidx.camera.video;

import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;

import java.util.concurrent.Executor;

public final class o_2 implements Runnable {
    public final int g;
    public final Object i;
    public final Object n;

    public o_2(int kind, Object target, Object argument) {
        this.g = kind;
        this.i = target;
        this.n = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        Object argument = this.n;
        Object target = this.i;
        switch (kind) {
            case 0:
                Recorder.RecordingRecord.f((Recorder.RecordingRecord) target, (VideoRecordEvent) argument);
                return;
            case 1:
                VideoCapture$2.a((VideoCapture$2) target, (SessionConfig.Builder) argument);
                return;
            case 2:
                VideoEncoderSession.c((VideoEncoderSession) target, (Surface) argument);
                return;
            case 3:
                // Kind 3 reverses the order: the stored target is an Executor, yet Recorder.c
                // receives the Runnable argument first and the executor second.
                Executor executor = (Executor) target;
                Recorder.c((Runnable) argument, executor);
                return;
            case 4:
                Recorder.g((Recorder) target, (VideoOutput.SourceState) argument);
                return;
            // Codes 5 and above, and negative codes, reach VideoCapture.c.
            default:
                VideoCapture.c((VideoCapture) target, (DeferrableSurface) argument);
                return;
        }
    }
}
