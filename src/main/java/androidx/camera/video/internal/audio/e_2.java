/*
 * Binds a BufferedAudioStream and a mode number into a Runnable that, when run, calls one of four
 * static BufferedAudioStream helpers on that stream.
 */
package androidx.camera.video.internal.audio;

// Runs one of four BufferedAudioStream actions; g selects which.
public final class e_2 implements Runnable {
    public final int g;
    public final BufferedAudioStream i;

    public e_2(BufferedAudioStream bufferedAudioStream, int mode) {
        this.g = mode;
        this.i = bufferedAudioStream;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Modes 0, 1 and 2 select the first three helpers; 3 and any value above or below that
        // range land on the default branch, so an unexpected mode runs the fourth helper instead
        // of failing.
        switch (this.g) {
            case 0:
                BufferedAudioStream.a(this.i);
                return;
            case 1:
                BufferedAudioStream.b(this.i);
                return;
            case 2:
                BufferedAudioStream.f(this.i);
                return;
            default:
                BufferedAudioStream.c(this.i);
                return;
        }
    }
}
