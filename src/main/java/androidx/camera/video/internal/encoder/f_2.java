/*
 * One class serves two interfaces: holding a ByteBufferInput, it attaches a completer through one
 * of two static helpers chosen by the mode; holding a MediaFormat, it answers getMediaFormat
 * through a MediaCodecCallback helper. Which interface is used decides the required type of the
 * held object.
 */
package androidx.camera.video.internal.encoder;

import futures.Completer;

import android.media.MediaFormat;

// Serves as a completer attacher for a ByteBufferInput or as an OutputConfig for a MediaFormat.
public final class f_2 implements futures.CompletionAttacher, OutputConfig {
    public final int g;
    public final Object i;

    public f_2(Object holder, int mode) {
        this.g = mode;
        this.i = holder;
    }

    @Override // futures.CompletionAttacher
    public Object attachCompleter(Completer completer) {
        // Mode 0 uses the first helper and any other value the second; the helper's result is
        // returned as is.
        switch (this.g) {
            case 0:
                return EncoderImpl.ByteBufferInput.c((EncoderImpl.ByteBufferInput) this.i, completer);
            default:
                return EncoderImpl.ByteBufferInput.h((EncoderImpl.ByteBufferInput) this.i, completer);
        }
    }

    /**
     * This method ignores g and always casts i to MediaFormat.
     */
    @Override // androidx.camera.video.internal.encoder.OutputConfig
    public MediaFormat getMediaFormat() {
        return EncoderImpl.MediaCodecCallback.a((MediaFormat) this.i);
    }
}
