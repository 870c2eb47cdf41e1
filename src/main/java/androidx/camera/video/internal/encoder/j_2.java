/*
 * Carries either a codec output-buffer event or an error report in one Runnable; run() forwards
 * the stored values to a static helper on MediaCodecCallback or EncoderImpl chosen by the mode.
 */
package androidx.camera.video.internal.encoder;

import android.media.MediaCodec;

// Delivers an output buffer or an error to the encoder side; g selects which.
public final class j_2 implements Runnable {
    public final int g;
    public final Object n;
    public final Object s;
    public final Object t;
    public final int i;

    /**
     * Fixes mode 0, storing the callback, the BufferInfo, the MediaCodec and the buffer index that
     * the output-buffer helper reads.
     */
    public j_2(EncoderImpl.MediaCodecCallback mediaCodecCallback, MediaCodec.BufferInfo bufferInfo, MediaCodec mediaCodec, int index) {
        this.g = 0;
        this.n = mediaCodecCallback;
        this.s = bufferInfo;
        this.t = mediaCodec;
        this.i = index;
    }

    /**
     * Used for the error modes: i holds the code, s the message and t the throwable; the target
     * must be an EncoderCallback for mode 1 and an EncoderImpl for any other value.
     */
    public j_2(Object target, int code, String message, Throwable throwable, int mode) {
        this.g = mode;
        this.n = target;
        this.i = code;
        this.s = message;
        this.t = throwable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Field i is reused: a buffer index in mode 0, an error code in every other mode.
        switch (this.g) {
            case 0:
                EncoderImpl.MediaCodecCallback.e((EncoderImpl.MediaCodecCallback) this.n, (MediaCodec.BufferInfo) this.s, (MediaCodec) this.t, this.i);
                return;
            case 1:
                EncoderImpl.j((EncoderCallback) this.n, this.i, (String) this.s, (Throwable) this.t);
                return;
            default:
                EncoderImpl.d((EncoderImpl) this.n, this.i, (String) this.s, (Throwable) this.t);
                return;
        }
    }
}
