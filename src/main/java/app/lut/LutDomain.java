/*
 * Immutable value holding one float per color channel, with field-by-field equality and a matching
 * hash, so it can serve as a map key or be compared.
 */
package app.lut;

import app.preset.HashUtils;

public final class LutDomain {
    public final float red;
    public final float green;
    public final float blue;

    public LutDomain(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LutDomain)) {
            return false;
        }
        LutDomain lutDomain = (LutDomain) obj;
        // Float.compare makes NaN equal to NaN and 0.0 unequal to -0.0, the same split
        // Float.hashCode draws, so equal objects always hash alike.
        return Float.compare(this.red, lutDomain.red) == 0 &&
                Float.compare(this.green, lutDomain.green) == 0 &&
                Float.compare(this.blue, lutDomain.blue) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds red first, then green, then blue.
        return Float.hashCode(this.blue) + HashUtils.combine(this.green, Float.hashCode(this.red) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LutDomain(red=");
        sb.append(this.red);
        sb.append(", green=");
        sb.append(this.green);
        sb.append(", blue=");
        return sb.append(this.blue).append(")").toString();
    }
}
