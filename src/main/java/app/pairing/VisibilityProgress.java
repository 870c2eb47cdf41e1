/*
 * Immutable snapshot of consecutive visible and black sample counts, with flags for confirmed
 * visibility and a black-frame warning, compared field by field.
 */
package app.pairing;

import app.preset.HashUtils;

public final class VisibilityProgress {
    public final int consecutiveBlackSamples;
    public final int consecutiveVisibleSamples;
    public final boolean blackWarning;
    public final boolean visibleConfirmed;

    /**
     * Arguments go in the order visible count, black count, confirmed, warning, unlike the field
     * declaration order; nothing is checked, so counts may be negative and both flags may be true.
     */
    public VisibilityProgress(int consecutiveVisibleSamples, int consecutiveBlackSamples, boolean visibleConfirmed, boolean blackWarning) {
        this.consecutiveVisibleSamples = consecutiveVisibleSamples;
        this.consecutiveBlackSamples = consecutiveBlackSamples;
        this.visibleConfirmed = visibleConfirmed;
        this.blackWarning = blackWarning;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VisibilityProgress)) {
            return false;
        }
        VisibilityProgress visibilityProgress = (VisibilityProgress) obj;
        return this.consecutiveVisibleSamples == visibilityProgress.consecutiveVisibleSamples && this.consecutiveBlackSamples == visibilityProgress.consecutiveBlackSamples && this.visibleConfirmed == visibilityProgress.visibleConfirmed && this.blackWarning == visibilityProgress.blackWarning;
    }

    @Override
    public final int hashCode() {
        // Hashes both counts, mixes in visibleConfirmed through HashUtils.combineBoolean and adds
        // blackWarning's hash last, so every field that equals compares contributes.
        return Boolean.hashCode(this.blackWarning) + HashUtils.combineBoolean(HashUtils.combine(this.consecutiveBlackSamples, Integer.hashCode(this.consecutiveVisibleSamples) * 31, 31), 31, this.visibleConfirmed);
    }

    @Override
    public final String toString() {
        // The output lists the fields in constructor order.
        StringBuilder sb = new StringBuilder("BraririaLinkVisibleFrameProgress(consecutiveVisibleSamples=");
        sb.append(this.consecutiveVisibleSamples);
        sb.append(", consecutiveBlackSamples=");
        sb.append(this.consecutiveBlackSamples);
        sb.append(", visibleConfirmed=");
        sb.append(this.visibleConfirmed);
        sb.append(", blackWarning=");
        return sb.append(this.blackWarning).append(")").toString();
    }
}
