/*
 * Packs a mode number and three untyped references into a Runnable that casts them and calls one
 * of three static helpers on ByteBufferInput, MediaCodecCallback or EncoderImpl. Because the
 * fields are Object, callers must match the argument types to the mode.
 */
package androidx.camera.video.internal.encoder;

import androidx.camera.core.impl.Observable;

import java.util.ArrayList;
import java.util.concurrent.Executor;

// Dispatches to one of three encoder actions with three arguments; g selects which.
public final class e_2 implements Runnable {
    public final int g;
    public final Object n;
    public final Object i;
    public final Object s;

    /**
     * The typed constructor fixes mode 1, so the MediaCodecCallback branch always gets its
     * callback, executor and EncoderCallback in the slots it reads.
     */
    public e_2(EncoderImpl.MediaCodecCallback mediaCodecCallback, Executor executor, EncoderCallback encoderCallback) {
        this.g = 1;
        this.n = mediaCodecCallback;
        this.i = executor;
        this.s = encoderCallback;
    }

    /**
     * The second parameter is stored in s and the third in i; for mode 0 that means the observer
     * is passed before the executor.
     */
    public e_2(Object first, Object third, Object second, int mode) {
        this.g = mode;
        this.n = first;
        this.s = third;
        this.i = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 2 and any other value fall to the default branch, which reads s as an ArrayList and
        // i as a Runnable.
        switch (this.g) {
            case 0:
                EncoderImpl.ByteBufferInput.d((EncoderImpl.ByteBufferInput) this.n, (Observable.Observer) this.s, (Executor) this.i);
                return;
            case 1:
                EncoderImpl.MediaCodecCallback.b((EncoderImpl.MediaCodecCallback) this.n, (Executor) this.i, (EncoderCallback) this.s);
                return;
            default:
                ArrayList list = (ArrayList) this.s;
                EncoderImpl.o((EncoderImpl) this.n, list, (Runnable) this.i);
                return;
        }
    }
}
