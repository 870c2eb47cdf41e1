/*
 * Runnable that applies one of three actions to a stored SettableSurface when run: closing it,
 * dropping one use count, or the static SurfaceEdge.SettableSurface.d step.
 */
package androidx.camera.core.processing;

public final class h_2 implements Runnable {
    public final int g;
    public final SurfaceEdge.SettableSurface i;

    public h_2(SurfaceEdge.SettableSurface settableSurface, int kind) {
        this.g = kind;
        this.i = settableSurface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        SurfaceEdge.SettableSurface settableSurface = this.i;
        // Codes 2 and above, and negative codes, all reach the static step.
        switch (kind) {
            case 0:
                settableSurface.close();
                return;
            case 1:
                settableSurface.decrementUseCount();
                return;
            default:
                SurfaceEdge.SettableSurface.d(settableSurface);
                return;
        }
    }
}
