/*
 * Four portrait controls that shift a single value in 0..1. apply and clamped bound the controls
 * to the same ranges (lift and rosiness 0..1, warmth and contrast -1..1, non-finite values as 0).
 * hasAdjustments reports whether any finite control is on its active side. The copy method and the
 * constructors build new instances, since every field is final.
 */
package app.lut;

import app.android.CoerceUtils;
import app.preset.HashUtils;

public final class PortraitAdjustments {
    public final float contrast;
    public final float lift;
    public final float rosiness;
    public final float warmth;

    /** No adjustment: every control at 0. */
    public PortraitAdjustments() {
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public PortraitAdjustments(float lift, float warmth, float contrast, float rosiness) {
        this.lift = lift;
        this.warmth = warmth;
        this.contrast = contrast;
        this.rosiness = rosiness;
    }

    // Each set bit in mask keeps the current value of that field
    public static PortraitAdjustments copy(PortraitAdjustments adjustments, float lift, float warmth, float contrast, float rosiness, int mask) {
        // Example: mask 5 (bits 1 and 4) keeps lift and contrast from the source and takes warmth
        // and rosiness from the arguments.
        float newLift = (mask & 1) != 0 ? adjustments.lift : lift;
        float newWarmth = (mask & 2) != 0 ? adjustments.warmth : warmth;
        float newContrast = (mask & 4) != 0 ? adjustments.contrast : contrast;
        float newRosiness = (mask & 8) != 0 ? adjustments.rosiness : rosiness;
        return new PortraitAdjustments(newLift, newWarmth, newContrast, newRosiness);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PortraitAdjustments)) {
            return false;
        }
        PortraitAdjustments portraitAdjustments = (PortraitAdjustments) obj;
        return Float.compare(this.lift, portraitAdjustments.lift) == 0 &&
                Float.compare(this.warmth, portraitAdjustments.warmth) == 0 &&
                Float.compare(this.contrast, portraitAdjustments.contrast) == 0 &&
                Float.compare(this.rosiness, portraitAdjustments.rosiness) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.rosiness) + HashUtils.combine(this.contrast, HashUtils.combine(this.warmth, Float.hashCode(this.lift) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "PortraitAdjustments(lift=" + this.lift + ", warmth=" + this.warmth + ", contrast=" + this.contrast + ", rosiness=" + this.rosiness + ")";
    }

    // Non-finite adjustments count as 0
    public final float apply(float value, float amount, float bias) {
        // The result is value plus four terms, each scaled by amount bounded to 0..1. Lift pushes
        // toward 1 by (1 - value) * 0.14, warmth adds 0.04 * bias, contrast adds (value - 0.5) *
        // 0.18, and rosiness adds 0.035 when bias exceeds 0.5 or -0.01 otherwise. The sum is then
        // bounded to 0..1. Example: value 0.5, lift 1, amount 1 and the others 0 gives 0.5 + 0.5 *
        // 0.14 = 0.57.
        float lift = this.lift;
        float clampedLift = !Float.isInfinite(lift) && !Float.isNaN(lift) ? CoerceUtils.coerceInFloat(lift, 0.0f, 1.0f) : 0.0f;
        float warmth = this.warmth;
        float clampedWarmth = !Float.isInfinite(warmth) && !Float.isNaN(warmth) ? CoerceUtils.coerceInFloat(warmth, -1.0f, 1.0f) : 0.0f;
        float contrast = this.contrast;
        float clampedContrast = !Float.isInfinite(contrast) && !Float.isNaN(contrast) ? CoerceUtils.coerceInFloat(contrast, -1.0f, 1.0f) : 0.0f;
        float rosiness = this.rosiness;
        float clampedRosiness = !Float.isInfinite(rosiness) && !Float.isNaN(rosiness) ? CoerceUtils.coerceInFloat(rosiness, 0.0f, 1.0f) : 0.0f;
        float strength = CoerceUtils.coerceInFloat(amount, 0.0f, 1.0f);
        return CoerceUtils.coerceInFloat(clampedRosiness * strength * (bias > 0.5f ? 0.035f : -0.01f)
                + ((value - 0.5f) * clampedContrast * strength * 0.18f + (clampedWarmth * strength * 0.04f * bias + ((1.0f - value) * clampedLift * strength * 0.14f + value))), 0.0f, 1.0f);
    }

    public final boolean hasAdjustments() {
        // Lift and rosiness count only when positive, since apply bounds them below at 0; warmth
        // and contrast count when nonzero in either direction. NaN or infinite values never count,
        // matching the 0 they become in apply.
        return (!Float.isInfinite(this.lift) && !Float.isNaN(this.lift) && this.lift > 0.0f) ||
                (!Float.isInfinite(this.warmth) && !Float.isNaN(this.warmth) && this.warmth != 0.0f) ||
                (!Float.isInfinite(this.contrast) && !Float.isNaN(this.contrast) && this.contrast != 0.0f) ||
                (!Float.isInfinite(this.rosiness) && !Float.isNaN(this.rosiness) && this.rosiness > 0.0f);
    }

    public final PortraitAdjustments clamped() {
        // Uses the same bounds and non-finite rule as apply, so clamped().apply(...) returns the
        // same result as apply(...).
        return new PortraitAdjustments(
                !Float.isInfinite(this.lift) && !Float.isNaN(this.lift) ? CoerceUtils.coerceInFloat(this.lift, 0.0f, 1.0f) : 0.0f,
                !Float.isInfinite(this.warmth) && !Float.isNaN(this.warmth) ? CoerceUtils.coerceInFloat(this.warmth, -1.0f, 1.0f) : 0.0f,
                !Float.isInfinite(this.contrast) && !Float.isNaN(this.contrast) ? CoerceUtils.coerceInFloat(this.contrast, -1.0f, 1.0f) : 0.0f,
                !Float.isInfinite(this.rosiness) && !Float.isNaN(this.rosiness) ? CoerceUtils.coerceInFloat(this.rosiness, 0.0f, 1.0f) : 0.0f);
    }

    // Bits 1 and 2 of mask replace lift and warmth with 0
    public PortraitAdjustments(float lift, float warmth, int mask) {
        // Contrast and rosiness are always 0 here.
        this((mask & 1) != 0 ? 0.0f : lift, (mask & 2) != 0 ? 0.0f : warmth, 0.0f, 0.0f);
    }
}
