/*
 * Attaches a Completer by passing it, together with a shared AtomicReference, to one of five
 * static helpers on InputBufferImpl, BufferCopiedEncodedData, EncodedDataImpl or EncoderImpl.
 */
package androidx.camera.video.internal.encoder;

import futures.Completer;

import java.util.concurrent.atomic.AtomicReference;

// Stores a completer into an AtomicReference via one of several helpers; g selects which.
public final class l implements futures.CompletionAttacher {
    public final int g;
    public final AtomicReference i;

    public l(AtomicReference atomicReference, int mode) {
        this.g = mode;
        this.i = atomicReference;
    }

    @Override // futures.CompletionAttacher
    public final Object attachCompleter(Completer completer) {
        // Modes 0 to 3 map to fixed helpers; 4 and every other value use EncoderImpl.n, and the
        // helper's return value is passed back unchanged.
        switch (this.g) {
            case 0:
                return InputBufferImpl.a(this.i, completer);
            case 1:
                return BufferCopiedEncodedData.b(this.i, completer);
            case 2:
                return EncodedDataImpl.b(this.i, completer);
            case 3:
                return EncoderImpl.q(this.i, completer);
            default:
                return EncoderImpl.n(this.i, completer);
        }
    }
}
