/*
 * Runnable that passes one stored object to one of four static steps selected by a kind code: a
 * setup-task callback, the encoder session, an Encoder for the recorder, or the video capture.
 */
package androidx.camera.video;

import androidx.camera.video.internal.encoder.Encoder;

public final class q_2 implements Runnable {
    public final int g;
    public final Object i;

    public q_2(Object target, int kind) {
        this.g = kind;
        this.i = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        Object target = this.i;
        // Any code outside 0 to 2 treats the target as a VideoCapture.
        switch (kind) {
            case 0:
                Recorder$SetupVideoTask$1.a((Recorder$SetupVideoTask$1) target);
                return;
            case 1:
                VideoEncoderSession.e((VideoEncoderSession) target);
                return;
            case 2:
                Recorder.j((Encoder) target);
                return;
            default:
                VideoCapture.d((VideoCapture) target);
                return;
        }
    }
}
