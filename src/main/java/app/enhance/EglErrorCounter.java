/*
 * Counts EGL call outcomes for the surface whose id is held in surfaceId. A result reported for
 * any other surface id is ignored, and no counter changes.
 */
package app.enhance;

public final class EglErrorCounter {
    public long badCount;
    public long lostCount;
    public long successCount;
    public long surfaceId;
    public long unknownCount;

    // Tallies EGL error codes reported for the tracked surface; returns true only for EGL_SUCCESS (12288).
    public final boolean recordResult(int i, long j) {
        if (j != this.surfaceId) {
            return false;
        }
        // 12301 (EGL_BAD_SURFACE) goes to badCount and 12302 (EGL_CONTEXT_LOST) goes to lostCount.
        // Any other non-success code goes to unknownCount. Each of these three paths returns
        // false.
        if (i != 12288) {
            if (i != 12301) {
                if (i != 12302) {
                    this.unknownCount++;
                    return false;
                }
                this.lostCount++;
                return false;
            }
            this.badCount++;
            return false;
        }
        this.successCount++;
        return true;
    }
}
