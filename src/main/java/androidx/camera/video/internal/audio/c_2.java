/*
 * Binds an AudioSource and a mode number into a Runnable whose run() passes the source to one of
 * two static AudioSource helpers chosen by the mode.
 */
package androidx.camera.video.internal.audio;

// Runs one of two AudioSource actions; g selects which.
public final class c_2 implements Runnable {
    public final int g;
    public final AudioSource i;

    public c_2(AudioSource audioSource, int mode) {
        this.g = mode;
        this.i = audioSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 picks the first helper; every other value, not just 1, falls to the default
        // branch.
        switch (this.g) {
            case 0:
                AudioSource.g(this.i);
                return;
            default:
                AudioSource.l(this.i);
                return;
        }
    }
}
