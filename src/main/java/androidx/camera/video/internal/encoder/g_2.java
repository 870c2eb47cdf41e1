/*
 * Binds a ByteBufferInput, a Completer and a mode into a Runnable that, when run, hands the pair
 * to one of two static ByteBufferInput helpers.
 */
package androidx.camera.video.internal.encoder;

import futures.Completer;

// Runs one of two ByteBufferInput actions with a completer; g selects which.
public final class g_2 implements Runnable {
    public final int g;
    public final EncoderImpl.ByteBufferInput i;
    public final Completer n;

    public g_2(EncoderImpl.ByteBufferInput byteBufferInput, Completer completer, int mode) {
        this.g = mode;
        this.i = byteBufferInput;
        this.n = completer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 selects the first helper; all other values select the second, so only the value 0
        // is distinguished.
        switch (this.g) {
            case 0:
                EncoderImpl.ByteBufferInput.i(this.i, this.n);
                return;
            default:
                EncoderImpl.ByteBufferInput.a(this.i, this.n);
                return;
        }
    }
}
