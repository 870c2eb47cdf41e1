package androidx.camera.video.internal.audio;

// Runs one of two AudioSource actions with a flag; g selects which.
public final class a_2 implements Runnable {
    public final int g;
    public final AudioSource i;
    public final boolean n;

    public a_2(AudioSource audioSource, boolean flag, int mode) {
        this.g = mode;
        this.i = audioSource;
        this.n = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 runs AudioSource.e; every other value, not just 1, runs AudioSource.k with the
        // same source and flag.
        switch (this.g) {
            case 0:
                AudioSource.e(this.i, this.n);
                return;
            default:
                AudioSource.k(this.i, this.n);
                return;
        }
    }
}
