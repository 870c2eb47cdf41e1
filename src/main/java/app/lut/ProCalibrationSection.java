/*
 * Value type holding an enable flag plus a hue and a saturation value for each of red, green and
 * blue, all stored as doubles. The no-argument constructor gives the enabled, all-zero state, and
 * copy derives variants field by field. isNeutral reports whether the section is disabled or every
 * value is near zero.
 */
package app.lut;

import app.preset.HashUtils;

public final class ProCalibrationSection {
    public final boolean enabled;
    public final double redHue;
    public final double redSaturation;
    public final double greenHue;
    public final double greenSaturation;
    public final double blueHue;
    public final double blueSaturation;

    public ProCalibrationSection() {
        // Enabled with every value 0, which isNeutral treats as neutral.
        this(true, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d);
    }

    public ProCalibrationSection(boolean enabled, double redHue, double redSaturation, double greenHue, double greenSaturation, double blueHue, double blueSaturation) {
        this.enabled = enabled;
        this.redHue = redHue;
        this.redSaturation = redSaturation;
        this.greenHue = greenHue;
        this.greenSaturation = greenSaturation;
        this.blueHue = blueHue;
        this.blueSaturation = blueSaturation;
    }

    // Each set bit in mask keeps the current value of that field
    public static ProCalibrationSection copy(ProCalibrationSection proCalibrationSection, boolean enabled, double redHue, double redSaturation, double greenHue, double greenSaturation, double blueHue, double blueSaturation, int mask) {
        // Bits 1, 2, 4, 8, 16, 32 and 64 keep enabled, redHue, redSaturation, greenHue,
        // greenSaturation, blueHue and blueSaturation, in that order. Mask 6 keeps both red values
        // and takes the rest from the arguments, and mask 127 returns a copy equal to the source.
        boolean newEnabled = (mask & 1) != 0 ? proCalibrationSection.enabled : enabled;
        double newRedHue = (mask & 2) != 0 ? proCalibrationSection.redHue : redHue;
        double newRedSaturation = (mask & 4) != 0 ? proCalibrationSection.redSaturation : redSaturation;
        double newGreenHue = (mask & 8) != 0 ? proCalibrationSection.greenHue : greenHue;
        double newGreenSaturation = (mask & 16) != 0 ? proCalibrationSection.greenSaturation : greenSaturation;
        double newBlueHue = (mask & 32) != 0 ? proCalibrationSection.blueHue : blueHue;
        double newBlueSaturation = (mask & 64) != 0 ? proCalibrationSection.blueSaturation : blueSaturation;
        // getClass throws NullPointerException on a null source, even when mask is 0 and no field
        // of it was read.
        proCalibrationSection.getClass();
        return new ProCalibrationSection(newEnabled, newRedHue, newRedSaturation, newGreenHue, newGreenSaturation, newBlueHue, newBlueSaturation);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProCalibrationSection)) {
            return false;
        }
        ProCalibrationSection proCalibrationSection = (ProCalibrationSection) obj;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, matching
        // Double.hashCode.
        return this.enabled == proCalibrationSection.enabled &&
                Double.compare(this.redHue, proCalibrationSection.redHue) == 0 &&
                Double.compare(this.redSaturation, proCalibrationSection.redSaturation) == 0 &&
                Double.compare(this.greenHue, proCalibrationSection.greenHue) == 0 &&
                Double.compare(this.greenSaturation, proCalibrationSection.greenSaturation) == 0 &&
                Double.compare(this.blueHue, proCalibrationSection.blueHue) == 0 &&
                Double.compare(this.blueSaturation, proCalibrationSection.blueSaturation) == 0;
    }

    @Override
    public final int hashCode() {
        // Starts from the flag's hash times 31, then folds the six doubles in declaration order.
        return Double.hashCode(this.blueSaturation) + HashUtils.combine(this.blueHue, HashUtils.combine(this.greenSaturation, HashUtils.combine(this.greenHue, HashUtils.combine(this.redSaturation, HashUtils.combine(this.redHue, Boolean.hashCode(this.enabled) * 31, 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "ProCalibrationSection(enabled=" + this.enabled + ", redHue=" + this.redHue + ", redSaturation=" + this.redSaturation + ", greenHue=" + this.greenHue + ", greenSaturation=" + this.greenSaturation + ", blueHue=" + this.blueHue + ", blueSaturation=" + this.blueSaturation + ")";
    }

    public final boolean isNeutral() {
        // A disabled section is neutral whatever its values. Otherwise each of the six must have a
        // magnitude strictly below 0.001, so 0.0005 passes, 0.001 fails, and NaN fails because
        // every comparison with NaN is false.
        return !this.enabled || (Math.abs(this.redHue) < 0.001d && Math.abs(this.redSaturation) < 0.001d && Math.abs(this.greenHue) < 0.001d && Math.abs(this.greenSaturation) < 0.001d && Math.abs(this.blueHue) < 0.001d && Math.abs(this.blueSaturation) < 0.001d);
    }
}
