/*
 * Immutable override for the second detail pass, holding an enabled flag, a sharpness and an
 * anti-ringing strength. copy builds variants field by field under a bit mask, and isEffective
 * reports whether the override has any effect.
 */
package app.enhance;

/**
 * Sharpness and anti-ringing override for the second detail pass.
 */
public final class SecondPassDetailOverride {
    /** Off, with the detail pass's default strengths. */
    public SecondPassDetailOverride() {
        this(0f, 0.75f, false);
    }

    /**
     * The parameter order is sharpness, antiRinging, enabled, which differs from the field order,
     * so positional calls must follow this order.
     */
    public SecondPassDetailOverride(float sharpness, float antiRinging, boolean enabled) {
        this.enabled = enabled;
        this.sharpness = sharpness;
        this.antiRinging = antiRinging;
    }

    public final boolean enabled;

    public final float sharpness;

    public final float antiRinging;

    /**
     * Copies {@code source}; set bits of {@code mask} keep the source's value
     * for enabled (1), sharpness (2) and antiRinging (4).
     */
    public static SecondPassDetailOverride copy(SecondPassDetailOverride source, boolean enabled, float sharpness,
            float antiRinging, int mask) {
        // Example: mask 5 keeps source.enabled and source.antiRinging but takes the new sharpness
        // argument. Mask 0 never reads source, so source may then be null.
        boolean newEnabled = (mask & 1) != 0 ? source.enabled : enabled;
        float newSharpness = (mask & 2) != 0 ? source.sharpness : sharpness;
        float newAntiRinging = (mask & 4) != 0 ? source.antiRinging : antiRinging;
        return new SecondPassDetailOverride(newSharpness, newAntiRinging, newEnabled);
    }

    public float getAntiRinging() {
        return antiRinging;
    }

    public float getSharpness() {
        return sharpness;
    }

    public boolean isEffective() {
        // Requires enabled and a sharpness above 0.0001. An enabled override with sharpness 0, or
        // 0.00005, counts as having no effect, and antiRinging plays no part.
        return enabled && sharpness > 0.0001f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SecondPassDetailOverride)) return false;
        SecondPassDetailOverride that = (SecondPassDetailOverride) o;
        if (this.enabled != that.enabled) return false;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, matching
        // the Float.hashCode values used in hashCode.
        if (Float.compare(this.sharpness, that.sharpness) != 0) return false;
        return Float.compare(this.antiRinging, that.antiRinging) == 0;
    }

    @Override
    public int hashCode() {
        int h = Boolean.hashCode(enabled);
        h = 31 * h + Float.hashCode(sharpness);
        h = 31 * h + Float.hashCode(antiRinging);
        return h;
    }

    @Override
    public String toString() {
        return "SecondPassDetailOverride(enabled=" + enabled
                + ", sharpness=" + sharpness + ", antiRinging=" + antiRinging + ")";
    }
}
