/*
 * Packs a mode number and two untyped references into a Runnable whose run() casts them and calls
 * one of eleven static helpers on EncoderImpl or its nested ByteBufferInput, MediaCodecCallback
 * and SurfaceInput types. The caller must supply objects whose runtime types fit the chosen mode,
 * or the casts throw ClassCastException.
 */
package androidx.camera.video.internal.encoder;

import futures.Completer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.camera.core.impl.Observable;
import androidx.camera.video.internal.BufferProvider;

import java.util.Map;
import java.util.concurrent.Executor;

// Dispatches to one of several encoder actions with two arguments; g selects which.
public final class c_2 implements Runnable {
    public final int g;
    public final Object i;
    public final Object n;

    public c_2(int mode, Object first, Object second) {
        this.g = mode;
        this.i = first;
        this.n = second;
    }

    /**
     * This constructor stores the MediaCodecCallback in n and the other value in i, the reverse of
     * the general constructor's order; cases 0, 5 and 8 read the callback from n.
     */
    public c_2(EncoderImpl.MediaCodecCallback mediaCodecCallback, Object first, int mode) {
        this.g = mode;
        this.n = mediaCodecCallback;
        this.i = first;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any mode outside 0 to 9 runs the default branch, which treats i as an EncoderImpl and n
        // as a Completer.
        switch (this.g) {
            case 0:
                EncoderImpl.f((Executor) this.i, (EncoderImpl.MediaCodecCallback) this.n);
                return;
            case 1:
                EncoderImpl.g((EncoderImpl) this.i, (InputBufferImpl) this.n);
                return;
            case 2:
                EncoderImpl.ByteBufferInput.b((Map.Entry) this.i, (BufferProvider.State) this.n);
                return;
            case 3:
                EncoderImpl.ByteBufferInput.e((Observable.Observer) this.i, (BufferProvider.State) this.n);
                return;
            case 4:
                EncoderImpl.ByteBufferInput.f((EncoderImpl.ByteBufferInput) this.i, (Observable.Observer) this.n);
                return;
            case 5:
                // Storage order and argument order differ here: n, the callback, is passed first
                // and i, the MediaFormat, second.
                EncoderImpl.MediaCodecCallback.f((EncoderImpl.MediaCodecCallback) this.n, (MediaFormat) this.i);
                return;
            case 6:
                EncoderImpl.MediaCodecCallback.c((EncoderCallback) this.i, (EncodedDataImpl) this.n);
                return;
            case 7:
                EncoderImpl.MediaCodecCallback.d((EncoderCallback) this.i, (MediaFormat) this.n);
                return;
            case 8:
                EncoderImpl.MediaCodecCallback.h((EncoderImpl.MediaCodecCallback) this.n, (MediaCodec.CodecException) this.i);
                return;
            case 9:
                EncoderImpl.SurfaceInput.a((Encoder.SurfaceInput.OnSurfaceUpdateListener) this.i, (Surface) this.n);
                return;
            default:
                EncoderImpl.m((EncoderImpl) this.i, (Completer) this.n);
                return;
        }
    }
}
