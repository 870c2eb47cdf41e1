/*
 * Value type holding an enable flag with temperature, tint, vibrance and saturation doubles; the
 * no-argument constructor gives the enabled state with all four at 0, and copy builds variants
 * field by field.
 */
package app.lut;

import app.preset.HashUtils;

public final class ProColorSection {
    public final boolean enabled;
    public final double temperature;
    public final double tint;
    public final double vibrance;
    public final double saturation;

    public ProColorSection() {
        this(true, 0.0d, 0.0d, 0.0d, 0.0d);
    }

    public ProColorSection(boolean enabled, double temperature, double tint, double vibrance, double saturation) {
        this.enabled = enabled;
        this.temperature = temperature;
        this.tint = tint;
        this.vibrance = vibrance;
        this.saturation = saturation;
    }

    // Each set bit in mask keeps the current value of that field
    public static ProColorSection copy(ProColorSection proColorSection, boolean enabled, double temperature, double tint, double vibrance, double saturation, int mask) {
        // Bits 1, 2, 4, 8 and 16 keep enabled, temperature, tint, vibrance and saturation. For
        // example, mask 1 keeps only the flag, and mask 31 returns a copy equal to the source.
        boolean newEnabled = (mask & 1) != 0 ? proColorSection.enabled : enabled;
        double newTemperature = (mask & 2) != 0 ? proColorSection.temperature : temperature;
        double newTint = (mask & 4) != 0 ? proColorSection.tint : tint;
        double newVibrance = (mask & 8) != 0 ? proColorSection.vibrance : vibrance;
        double newSaturation = (mask & 16) != 0 ? proColorSection.saturation : saturation;
        // Throws NullPointerException for a null source, even when mask is 0 and no field of it is
        // read.
        proColorSection.getClass();
        return new ProColorSection(newEnabled, newTemperature, newTint, newVibrance, newSaturation);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProColorSection)) {
            return false;
        }
        ProColorSection proColorSection = (ProColorSection) obj;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
        // Double.hashCode, so equal sections hash alike.
        return this.enabled == proColorSection.enabled &&
                Double.compare(this.temperature, proColorSection.temperature) == 0 &&
                Double.compare(this.tint, proColorSection.tint) == 0 &&
                Double.compare(this.vibrance, proColorSection.vibrance) == 0 &&
                Double.compare(this.saturation, proColorSection.saturation) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the flag's hash times 31 and folds the doubles in declaration
        // order.
        return Double.hashCode(this.saturation) + HashUtils.combine(this.vibrance, HashUtils.combine(this.tint, HashUtils.combine(this.temperature, Boolean.hashCode(this.enabled) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "ProColorSection(enabled=" + this.enabled + ", temperature=" + this.temperature + ", tint=" + this.tint + ", vibrance=" + this.vibrance + ", saturation=" + this.saturation + ")";
    }
}
