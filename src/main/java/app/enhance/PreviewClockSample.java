/*
 * Immutable sample of an effective presentation timestamp with two flags, compared and hashed by
 * value.
 */
package app.enhance;

public final class PreviewClockSample {
    public PreviewClockSample(double effectivePts, boolean fallbackActive, boolean synthesizedThisFrame) {
        this.effectivePts = effectivePts;
        this.fallbackActive = fallbackActive;
        this.synthesizedThisFrame = synthesizedThisFrame;
    }

    public final double effectivePts;

    public final boolean fallbackActive;

    public final boolean synthesizedThisFrame;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreviewClockSample)) return false;
        PreviewClockSample that = (PreviewClockSample) o;
        // Double.compare keeps equals consistent with Double.hashCode for special values. Two NaN
        // timestamps compare equal, while 0.0 and -0.0 compare unequal and also hash differently.
        return Double.compare(effectivePts, that.effectivePts) == 0
                && fallbackActive == that.fallbackActive
                && synthesizedThisFrame == that.synthesizedThisFrame;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, in the same order, folding each in as
        // h = 31 * h + fieldHash.
        int h = Double.hashCode(effectivePts);
        h = 31 * h + Boolean.hashCode(fallbackActive);
        h = 31 * h + Boolean.hashCode(synthesizedThisFrame);
        return h;
    }

    @Override
    public String toString() {
        return
                "PreviewClockSample(effectivePts=" + effectivePts
                + ", fallbackActive=" + fallbackActive
                + ", synthesizedThisFrame=" + synthesizedThisFrame + ")";
    }
}
