package app.enhance;

import app.preset.HashUtils;

/**
 * Immutable denoise and deband strengths plus a weight.
 */
public final class CleanLayer {
    public final float denoise;
    public final float deband;
    public final float weight;

    public CleanLayer(float denoise, float deband, float weight) {
        this.denoise = denoise;
        this.deband = deband;
        this.weight = weight;
    }

    /**
     * Copy helper where a set mask bit keeps the source value: 1 for denoise, 2 for deband, 4 for
     * weight. For example, mask 5 keeps denoise and weight and takes the given deband.
     */
    public static CleanLayer copy(CleanLayer cleanLayer, float denoise, float deband, float weight, int mask) {
        float f4 = (mask & 1) != 0 ? cleanLayer.denoise : denoise;
        float f5 = (mask & 2) != 0 ? cleanLayer.deband : deband;
        float f6 = (mask & 4) != 0 ? cleanLayer.weight : weight;
        return new CleanLayer(f4, f5, f6);
    }

    // The layer has an effect only with a non-zero weight and at least one non-zero strength.
    public final boolean isActive() {
        // Values at or below 0.0001, including negatives and NaN, count as zero.
        return this.weight > 0.0001f && (this.denoise > 0.0001f || this.deband > 0.0001f);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CleanLayer)) {
            return false;
        }
        CleanLayer cleanLayer = (CleanLayer) obj;
        // Float.compare makes NaN equal itself and separates 0.0f from -0.0f, which is consistent
        // with Float.hashCode.
        if (Float.compare(this.denoise, cleanLayer.denoise) != 0) {
            return false;
        }
        if (Float.compare(this.deband, cleanLayer.deband) != 0) {
            return false;
        }
        return Float.compare(this.weight, cleanLayer.weight) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(this.weight) + HashUtils.mixFloat(this.deband, Float.hashCode(this.denoise) * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CleanLayer(denoise=");
        sb.append(this.denoise);
        sb.append(", deband=");
        sb.append(this.deband);
        sb.append(", weight=");
        return sb.append(this.weight).append(")").toString();
    }
}
