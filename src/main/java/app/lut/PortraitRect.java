/*
 * Axis-aligned rectangle in normalized 0..1 coordinates, with a widening step, a validity test and
 * a conversion to center plus half-size.
 */
package app.lut;

import app.preset.HashUtils;

public final class PortraitRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public PortraitRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Each side moves outward by the given amount and is kept inside 0..1. For example, (0.2, 0.3,
     * 0.6, 0.7) with 0.1 and 0.4 gives (0.1, 0, 0.7, 1). Negative amounts shrink the rect and can
     * leave it invalid, which isValid detects.
     */
    public final PortraitRect inset(float xCenter, float yCenter) {
        return new PortraitRect(
                Math.max(0.0f, this.left - xCenter),
                Math.max(0.0f, this.top - yCenter),
                Math.min(1.0f, this.right + xCenter),
                Math.min(1.0f, this.bottom + yCenter));
    }

    public final boolean isValid() {
        // Requires all four edges to be finite and inside the unit square, with a strictly
        // positive width and height; a zero-area rect is invalid.
        return !Float.isInfinite(this.left) && !Float.isNaN(this.left) &&
                !Float.isInfinite(this.top) && !Float.isNaN(this.top) &&
                !Float.isInfinite(this.right) && !Float.isNaN(this.right) &&
                !Float.isInfinite(this.bottom) && !Float.isNaN(this.bottom) &&
                this.left >= 0.0f && this.top >= 0.0f &&
                this.right <= 1.0f && this.bottom <= 1.0f &&
                this.right > this.left && this.bottom > this.top;
    }

    public final float[] toCenterAndHalfSize() {
        // Returns {centerX, centerY, halfWidth, halfHeight}; (0.2, 0.3, 0.6, 0.7) gives {0.4, 0.5,
        // 0.2, 0.2}, and an invalid rect gives four zeros.
        return isValid() ? new float[]{
                (this.left + this.right) / 2.0f,
                (this.top + this.bottom) / 2.0f,
                (this.right - this.left) / 2.0f,
                (this.bottom - this.top) / 2.0f
        } : new float[4];
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PortraitRect)) {
            return false;
        }
        PortraitRect portraitRect = (PortraitRect) obj;
        return Float.compare(this.left, portraitRect.left) == 0 &&
                Float.compare(this.top, portraitRect.top) == 0 &&
                Float.compare(this.right, portraitRect.right) == 0 &&
                Float.compare(this.bottom, portraitRect.bottom) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds left, top, right and bottom in that order.
        return Float.hashCode(this.bottom) + HashUtils.combine(this.right, HashUtils.combine(this.top, Float.hashCode(this.left) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "PortraitRect(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }
}
