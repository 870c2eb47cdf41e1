/*
 * Completion attacher for the recorder and video capture. By kind code it passes the completer and
 * the stored pair to Recorder.o, Recorder.f or VideoCapture.f, and returns that call's result.
 */
package androidx.camera.video;

import futures.CompletionAttacher;

import androidx.camera.core.impl.SessionConfig;

public final class b_2 implements CompletionAttacher {
    public final int g;
    public final Object i;
    public final Object n;

    public b_2(int kind, Object target, Object argument) {
        this.g = kind;
        this.i = target;
        this.n = argument;
    }

    @Override // futures.CompletionAttacher
    public final Object attachCompleter(futures.Completer completer) {
        switch (this.g) {
            case 0:
                return Recorder.o((Recorder) this.i, completer, (Recorder.RecordingRecord) this.n);
            case 1:
                return Recorder.f((Recorder) this.i, completer, (Recorder.RecordingRecord) this.n);
            default:
                // Argument order differs here: the session builder comes before the completer,
                // while both Recorder calls take the completer first.
                return VideoCapture.f((VideoCapture) this.i, (SessionConfig.Builder) this.n, completer);
        }
    }
}
