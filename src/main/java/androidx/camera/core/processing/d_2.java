/*
 * Serves either as a completion attacher or as a transformation-info listener, and each role
 * forwards its callback argument, with the two stored objects, to a static method.
 */
package androidx.camera.core.processing;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.SurfaceRequest;

/**
 * The two fields hold different types in each role: an InternalImageProcessor and an
 * ImageProcessor.Request for attaching, or a DefaultSurfaceProcessor and a SurfaceRequest for
 * listening. Calling the other role's method throws ClassCastException.
 */
public final class d_2 implements SurfaceRequest.TransformationInfoListener, futures.CompletionAttacher {
    public final Object g;
    public final Object i;

    public d_2(Object first, Object second) {
        this.g = first;
        this.i = second;
    }

    @Override // futures.CompletionAttacher
    public final Object attachCompleter(futures.Completer completer) {
        return InternalImageProcessor.a((InternalImageProcessor) this.g, (ImageProcessor.Request) this.i, completer);
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        DefaultSurfaceProcessor.f((DefaultSurfaceProcessor) this.g, (SurfaceRequest) this.i, transformationInfo);
    }
}
