/*
 * Packs one deferred call into a Runnable. The constructor keeps a kind code, a target and an
 * argument. run() casts the two objects to the types that kind needs and hands them to a static
 * method on DefaultSurfaceProcessor, SurfaceOutputImpl or SurfaceProcessorWithExecutor.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

public final class a_2 implements Runnable {
    public final int g;
    public final Object i;
    public final Object n;

    public a_2(int kind, Object target, Object argument) {
        this.g = kind;
        this.i = target;
        this.n = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 to 4 each pick one call, and any other code, such as 5 or -1, takes the default
        // branch. A target of the wrong type for the chosen kind fails with ClassCastException
        // only when run() executes.
        switch (this.g) {
            case 0:
                DefaultSurfaceProcessor.a((DefaultSurfaceProcessor) this.i, (AutoValue_DefaultSurfaceProcessor_PendingSnapshot) this.n);
                return;
            case 1:
                SurfaceOutputImpl.c((SurfaceOutputImpl) this.i, (AtomicReference) this.n);
                return;
            case 2:
                DefaultSurfaceProcessor.l((DefaultSurfaceProcessor) this.i, (SurfaceRequest) this.n);
                return;
            case 3:
                DefaultSurfaceProcessor.g((DefaultSurfaceProcessor) this.i, (SurfaceOutput) this.n);
                return;
            case 4:
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) this.i, (SurfaceRequest) this.n);
                return;
            default:
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) this.i, (SurfaceOutput) this.n);
                return;
        }
    }
}
