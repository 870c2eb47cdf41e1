/*
 * Runnable holding three objects and a kind code. run() casts them to the types that kind needs
 * and forwards all three to a static method of Recorder.SetupVideoTask, Recorder or VideoCapture.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.Timebase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class p_2 implements Runnable {
    public final int g;
    public final Object s;
    public final Object i;
    public final Object n;

    /**
     * Parameters arrive as owner, first, second and then kind, but the fields store them as s, i
     * and n, with the kind in g.
     */
    public p_2(Object owner, Object first, Object second, int kind) {
        this.g = kind;
        this.s = owner;
        this.i = first;
        this.n = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        Object first = this.i;
        Object owner = this.s;
        Object second = this.n;
        switch (kind) {
            case 0:
                Recorder.SetupVideoTask.a((Recorder.SetupVideoTask) owner, (SurfaceRequest) first, (Timebase) second);
                return;
            case 1:
                Recorder.e((Recorder) owner, (SurfaceRequest) first, (Timebase) second);
                return;
            // In the default branch the owner is an AtomicBoolean rather than a recorder object.
            default:
                VideoCapture.e((AtomicBoolean) owner, (SessionConfig.Builder) first, (CameraCaptureCallback) second);
                return;
        }
    }
}
