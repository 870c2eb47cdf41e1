/*
 * Binds a ByteBufferInput, a CameraProviderFuture and a mode into a Runnable whose run() forwards
 * both objects to one of two static ByteBufferInput helpers.
 */
package androidx.camera.video.internal.encoder;

import app.tasks.CameraProviderFuture;

// Runs one of two ByteBufferInput actions with a future; g selects which.
public final class h_2 implements Runnable {
    public final int g;
    public final EncoderImpl.ByteBufferInput i;
    public final CameraProviderFuture n;

    public h_2(EncoderImpl.ByteBufferInput byteBufferInput, CameraProviderFuture cameraProviderFuture, int mode) {
        this.g = mode;
        this.i = byteBufferInput;
        this.n = cameraProviderFuture;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only mode 0 reaches the first helper; any other mode, negative or large, runs the
        // second.
        switch (this.g) {
            case 0:
                EncoderImpl.ByteBufferInput.j(this.i, this.n);
                return;
            default:
                EncoderImpl.ByteBufferInput.g(this.i, this.n);
                return;
        }
    }
}
