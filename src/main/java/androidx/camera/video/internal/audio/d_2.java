/*
 * Binds an AudioSourceCallback, a boolean and a mode number into a Runnable whose run() hands the
 * callback and the boolean to one of two static AudioSource helpers.
 */
package androidx.camera.video.internal.audio;

// Notifies an AudioSourceCallback with a flag; g selects which notification.
public final class d_2 implements Runnable {
    public final int g;
    public final AudioSource.AudioSourceCallback i;
    public final boolean n;

    /**
     * The mode comes last, and all fields are final, so an instance always runs the same branch
     * with the same flag.
     */
    public d_2(AudioSource.AudioSourceCallback audioSourceCallback, boolean flag, int mode) {
        this.g = mode;
        this.i = audioSourceCallback;
        this.n = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only mode 0 reaches the first helper; any other mode, negative ones included, runs the
        // second.
        switch (this.g) {
            case 0:
                AudioSource.h(this.i, this.n);
                return;
            default:
                AudioSource.j(this.i, this.n);
                return;
        }
    }
}
