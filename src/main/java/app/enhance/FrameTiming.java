package app.enhance;

public final class FrameTiming {

    public CoordinatorDiagnostics timer;

    public long startTime;

    /** Elapsed time, clamped at zero, divided by the given scale. */
    public static float scaledElapsed(float pixels, long endTime, long startTime) {
        long elapsedMul = (endTime - startTime);
        // A negative span, when endTime precedes startTime, counts as zero.
        if (elapsedMul < 0L) {
            elapsedMul = 0L;
        }
        // Zero pixels gives Infinity, or NaN if elapsed is also zero.
        return ((float) elapsedMul) / pixels;
    }
}
