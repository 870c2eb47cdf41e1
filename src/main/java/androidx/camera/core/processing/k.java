/*
 * Completion attacher that hands the completer, with the stored target, to
 * SurfaceEdge.SettableSurface.e or SurfaceOutputImpl.b by kind code, and returns whatever that
 * call returns.
 */
package androidx.camera.core.processing;

public final class k implements futures.CompletionAttacher {
    public final int g;
    public final Object i;

    public k(Object target, int kind) {
        this.g = kind;
        this.i = target;
    }

    @Override // futures.CompletionAttacher
    public final Object attachCompleter(futures.Completer completer) {
        int kind = this.g;
        Object target = this.i;
        // Any code but 0 treats the target as a SurfaceOutputImpl.
        switch (kind) {
            case 0:
                return SurfaceEdge.SettableSurface.e((SurfaceEdge.SettableSurface) target, completer);
            default:
                return SurfaceOutputImpl.b((SurfaceOutputImpl) target, completer);
        }
    }
}
