/*
 * Runnable that either closes a stored DeferrableSurface or decrements its use count, so that
 * either step can be queued on an executor instead of being made inline.
 */
package androidx.camera.core.processing;

import androidx.camera.core.impl.DeferrableSurface;

public final class i_2 implements Runnable {
    public final int g;
    public final DeferrableSurface i;

    public i_2(DeferrableSurface deferrableSurface, int kind) {
        this.g = kind;
        this.i = deferrableSurface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.g;
        DeferrableSurface deferrableSurface = this.i;
        // Only 0 closes the surface; any other code decrements its use count.
        switch (kind) {
            case 0:
                deferrableSurface.close();
                return;
            default:
                deferrableSurface.decrementUseCount();
                return;
        }
    }
}
