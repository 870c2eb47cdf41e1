/*
 * Immutable width and height pair with value equality and plain getters.
 */
package app.pairing;


public final class Dimensions {
    public final int width;
    public final int height;

    /**
     * No validation, so zero or negative sizes are stored as given.
     */
    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions dimensions = (Dimensions) obj;
        if (this.width != dimensions.width) {
            return false;
        }
        return this.height == dimensions.height;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so this is height + 31 * width; for 1920x1080
        // that gives 1080 + 59520 = 60600, and large values wrap on overflow.
        return Integer.hashCode(this.height) + (Integer.hashCode(this.width) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Dimensions(width=").append(this.width).append(", height=").append(this.height).append(")").toString();
    }
}
