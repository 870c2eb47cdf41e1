/*
 * Binds an EncoderImpl and a mode number into a Runnable whose run() calls one of six static
 * EncoderImpl helpers on that encoder.
 */
package androidx.camera.video.internal.encoder;

// Runs one of six EncoderImpl actions; g selects which.
public final class d_2 implements Runnable {
    public final int g;
    public final EncoderImpl i;

    public d_2(EncoderImpl encoderImpl, int mode) {
        this.g = mode;
        this.i = encoderImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Modes 0 to 4 each pick a fixed helper; 5 and every other value, negative ones too, run
        // the default helper, so an unexpected mode runs it instead of throwing.
        switch (this.g) {
            case 0:
                EncoderImpl.a(this.i);
                return;
            case 1:
                EncoderImpl.p(this.i);
                return;
            case 2:
                EncoderImpl.c(this.i);
                return;
            case 3:
                EncoderImpl.i(this.i);
                return;
            case 4:
                EncoderImpl.h(this.i);
                return;
            default:
                EncoderImpl.b(this.i);
                return;
        }
    }
}
