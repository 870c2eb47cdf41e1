/*
 * Runnable that, on a stored Recorder, tries to service a pending recording for kind 0, or runs
 * the static Recorder.k for any other code.
 */
package androidx.camera.video;

public final class f_2 implements Runnable {
    public final int g;
    public final Recorder i;

    public f_2(Recorder recorder, int kind) {
        this.g = kind;
        this.i = recorder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        Recorder recorder = this.i;
        switch (kind) {
            case 0:
                recorder.tryServicePendingRecording();
                return;
            default:
                Recorder.k(recorder);
                return;
        }
    }
}
