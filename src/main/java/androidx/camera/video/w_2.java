/*
 * Completion attacher that passes the completer to VideoEncoderSession.d when the kind code is 0,
 * and to VideoEncoderSession.f otherwise, returning that call's result.
 */
package androidx.camera.video;

import futures.CompletionAttacher;

public final class w_2 implements CompletionAttacher {
    public final int g;
    public final VideoEncoderSession i;

    public w_2(VideoEncoderSession videoEncoderSession, int kind) {
        this.g = kind;
        this.i = videoEncoderSession;
    }

    @Override // futures.CompletionAttacher
    public final Object attachCompleter(futures.Completer completer) {
        switch (this.g) {
            case 0:
                return VideoEncoderSession.d(this.i, completer);
            default:
                return VideoEncoderSession.f(this.i, completer);
        }
    }
}
