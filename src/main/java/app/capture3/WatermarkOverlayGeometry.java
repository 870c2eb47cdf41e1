/*
 * Immutable size and scale of a watermark overlay: integer texture width and height, plus float
 * scale factors for x and y. Two geometries are equal only when both sizes and both scales agree,
 * and the hash covers the same four fields.
 */
package app.capture3;

public final class WatermarkOverlayGeometry {
    public final float scaleX;
    public final float scaleY;
    public final int textureHeight;
    public final int textureWidth;

    public WatermarkOverlayGeometry(int textureWidth2, int textureHeight2, float scaleX2, float scaleY2) {
        this.textureWidth = textureWidth2;
        this.textureHeight = textureHeight2;
        this.scaleX = scaleX2;
        this.scaleY = scaleY2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WatermarkOverlayGeometry)) {
            return false;
        }
        WatermarkOverlayGeometry watermarkOverlayGeometry = (WatermarkOverlayGeometry) other;
        if (this.textureWidth != watermarkOverlayGeometry.textureWidth) {
            return false;
        }
        if (this.textureHeight != watermarkOverlayGeometry.textureHeight) {
            return false;
        }
        // Scales are compared with Float.compare to match Float.hashCode, so NaN equals NaN while
        // 0.0f and -0.0f differ.
        if (Float.compare(this.scaleX, watermarkOverlayGeometry.scaleX) != 0) {
            return false;
        }
        return Float.compare(this.scaleY, watermarkOverlayGeometry.scaleY) == 0;
    }

    public int hashCode() {
        // Computes ((width*31 + height)*31 + hash(scaleX))*31 + hash(scaleY). For a 256 x 64
        // texture the integer part is 256*31+64 = 8000.
        return Float.hashCode(this.scaleY) + ((Integer.hashCode(this.textureWidth) * 31 + Integer.hashCode(this.textureHeight)) * 31 + Float.hashCode(this.scaleX)) * 31;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("WatermarkOverlayGeometry(textureWidth=");
        builder.append(this.textureWidth);
        builder.append(", textureHeight=");
        builder.append(this.textureHeight);
        builder.append(", scaleX=");
        builder.append(this.scaleX);
        builder.append(", scaleY=");
        return builder.append(this.scaleY).append(")").toString();
    }
}
