/*
 * Binds a target object and a mode into a Runnable that fires one notification on it: stop, start
 * or pause on an EncoderCallback, or reachEndData on a MediaCodecCallback.
 */
package androidx.camera.video.internal.encoder;

// Fires one encoder callback notification; g selects which.
public final class k implements Runnable {
    public final int g;
    public final Object i;

    public k(Object target, int mode) {
        this.g = mode;
        this.i = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The cast depends on the mode: modes 0 to 2 need an EncoderCallback, while 3 or any other
        // value needs a MediaCodecCallback, else run() throws ClassCastException.
        switch (this.g) {
            case 0:
                ((EncoderCallback) this.i).onEncodeStop();
                return;
            case 1:
                ((EncoderCallback) this.i).onEncodeStart();
                return;
            case 2:
                ((EncoderCallback) this.i).onEncodePaused();
                return;
            default:
                ((EncoderImpl.MediaCodecCallback) this.i).reachEndData();
                return;
        }
    }
}
