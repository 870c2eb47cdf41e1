/*
 * Runnable that runs one of two static SurfaceEdge steps on a stored edge, chosen by a kind code.
 */
package androidx.camera.core.processing;

public final class g_2 implements Runnable {
    public final int g;
    public final SurfaceEdge i;

    public g_2(SurfaceEdge surfaceEdge, int kind) {
        this.g = kind;
        this.i = surfaceEdge;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        SurfaceEdge surfaceEdge = this.i;
        // Only 0 selects SurfaceEdge.a; every other code, not just 1, selects SurfaceEdge.b.
        switch (kind) {
            case 0:
                SurfaceEdge.a(surfaceEdge);
                return;
            default:
                SurfaceEdge.b(surfaceEdge);
                return;
        }
    }
}
