/*
 * Wraps a single object and a kind code as a Runnable. For kinds 0 and 3, run() calls a method on
 * the object itself; for the other kinds it passes the object to a static method of the processor
 * or node classes.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

public final class b_2 implements Runnable {
    public final int g;
    public final Object i;

    public b_2(Object target, int kind) {
        this.g = kind;
        this.i = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any code above 3 or below 0 reaches SurfaceProcessorNode.c, so for those codes the
        // target must be a SurfaceProcessorNode.
        switch (this.g) {
            case 0:
                ((SurfaceRequest) this.i).willNotProvideSurface();
                return;
            case 1:
                DefaultSurfaceProcessor.c((DefaultSurfaceProcessor) this.i);
                return;
            case 2:
                DefaultSurfaceProcessor.k((futures.Completer) this.i);
                return;
            case 3:
                ((SurfaceOutput) this.i).close();
                return;
            default:
                SurfaceProcessorNode.c((SurfaceProcessorNode) this.i);
                return;
        }
    }
}
