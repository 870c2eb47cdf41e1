/*
 * Immutable coded frame size plus rotation, validated on construction and compared over all three
 * fields.
 */
package app.pairing;


import java.util.Arrays;
import app.preset.HashUtils;

public final class VideoGeometry {
    public final int codedWidth;
    public final int codedHeight;
    public final int rotation;

    public VideoGeometry(int codedWidth, int codedHeight, int rotation) {
        this.codedWidth = codedWidth;
        this.codedHeight = codedHeight;
        this.rotation = rotation;
        // Fields are assigned before the checks, but a failing check throws, so no invalid
        // instance escapes.
        if (codedWidth <= 0) {
            // All three checks use the same message, so the exception does not say which value
            // failed.
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (codedHeight <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Rotation must be exactly 0, 90, 180 or 270. For example, (1920, 1080, 45) and (0, 1080,
        // 90) throw IllegalArgumentException, while (1920, 1080, 270) is accepted.
        if (!Arrays.asList(new Integer[]{0, 90, 180, 270}).contains(Integer.valueOf(rotation))) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoGeometry)) {
            return false;
        }
        VideoGeometry videoGeometry = (VideoGeometry) obj;
        return this.codedWidth == videoGeometry.codedWidth && this.codedHeight == videoGeometry.codedHeight && this.rotation == videoGeometry.rotation;
    }

    @Override
    public final int hashCode() {
        // The hash covers width, height and rotation, matching equals.
        return Integer.hashCode(this.rotation) + HashUtils.combine(this.codedHeight, Integer.hashCode(this.codedWidth) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BraririaLinkVideoGeometry(codedWidth=");
        sb.append(this.codedWidth);
        sb.append(", codedHeight=");
        sb.append(this.codedHeight);
        sb.append(", rotation=");
        return sb.append(this.rotation).append(")").toString();
    }
}
