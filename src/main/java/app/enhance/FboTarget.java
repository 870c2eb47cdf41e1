/*
 * Mutable record of a texture id, a framebuffer id and a width and height, all starting at zero.
 * Equality, hashing and text form use all four fields. Two targets therefore match only when both
 * ids and the size agree.
 */
package app.enhance;

import app.preset.HashUtils;

public final class FboTarget {
    public int textureId;
    public int fboId;
    public int width;
    public int height;

    public FboTarget() {
        this.textureId = 0;
        this.fboId = 0;
        this.width = 0;
        this.height = 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FboTarget)) {
            return false;
        }
        FboTarget other = (FboTarget) obj;
        if (this.textureId != other.textureId) {
            return false;
        }
        if (this.fboId != other.fboId) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        return this.height == other.height;
    }

    public final int hashCode() {
        // Folds textureId, fboId and width through HashUtils.combine, then adds the hash of
        // height. This is the same field set that equals compares.
        return Integer.hashCode(this.height) + HashUtils.combine(this.width, HashUtils.combine(this.fboId, Integer.hashCode(this.textureId) * 31, 31), 31);
    }

    public final String toString() {
        int i = this.textureId;
        int i2 = this.fboId;
        int i3 = this.width;
        int i4 = this.height;
        StringBuilder w = new StringBuilder("FboTarget(textureId=").append(i).append(", fboId=").append(i2).append(", width=");
        w.append(i3);
        w.append(", height=");
        w.append(i4);
        w.append(")");
        return w.toString();
    }
}
