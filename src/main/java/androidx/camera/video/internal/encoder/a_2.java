package androidx.camera.video.internal.encoder;

// Runs one of two EncoderImpl actions with a timestamp; g selects which.
public final class a_2 implements Runnable {
    public final int g;
    public final EncoderImpl i;
    public final long n;

    public a_2(EncoderImpl encoderImpl, long timestamp, int mode) {
        this.g = mode;
        this.i = encoderImpl;
        this.n = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 hands the stored long to EncoderImpl.l; any other mode hands it to EncoderImpl.e.
        switch (this.g) {
            case 0:
                EncoderImpl.l(this.i, this.n);
                return;
            default:
                EncoderImpl.e(this.i, this.n);
                return;
        }
    }
}
