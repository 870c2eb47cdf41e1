/*
 * Immutable output width and height with value equality; the hash is height + 31 * width.
 */
package app.pairing;


public final class OutputSize {
    public final int width;
    public final int height;

    /**
     * No validation, so any int values, including zero or negatives, are stored.
     */
    public OutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutputSize)) {
            return false;
        }
        OutputSize outputSize = (OutputSize) obj;
        return this.width == outputSize.width && this.height == outputSize.height;
    }

    @Override
    public final int hashCode() {
        // For example, 1280x720 hashes to 720 + 39680 = 40400.
        return Integer.hashCode(this.height) + (Integer.hashCode(this.width) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("ScreenShareOutputSize(width=").append(this.width).append(", height=").append(this.height).append(")").toString();
    }
}
