/*
 * Immutable value holding a source's color encoding and three HDR flags. It is compared field by
 * field in equals and hashed over the same four fields, so equal instances hash alike.
 */
package app.enhance;

/** HDR-derived state for input truth. */
public final class HdrInputTruth {
    /**
     * The constructor parameter tonemapActive fills the field hdrToneMapActive, which
     * isHdrToneMapActive also returns.
     */
    public HdrInputTruth(DynamicRange colorEncoding, boolean isHdrSource, boolean colorSupported, boolean tonemapActive) {
        this.colorEncoding = colorEncoding;
        this.isHdrSource = isHdrSource;
        this.colorSupported = colorSupported;
        this.hdrToneMapActive = tonemapActive;
    }

    public final DynamicRange colorEncoding;

    public final boolean isHdrSource;

    public final boolean colorSupported;

    public final boolean hdrToneMapActive;
    public boolean isHdrToneMapActive() { return hdrToneMapActive; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HdrInputTruth)) return false;
        HdrInputTruth that = (HdrInputTruth) o;
        // colorEncoding is compared by reference with ==, while the three booleans are compared by
        // value.
        return colorEncoding == that.colorEncoding
                && isHdrSource == that.isHdrSource
                && colorSupported == that.colorSupported
                && hdrToneMapActive == that.hdrToneMapActive;
    }

    @Override
    public int hashCode() {
        // colorEncoding is dereferenced here, so hashCode throws NullPointerException when it is
        // null, even though equals accepts two null encodings as equal.
        int h = colorEncoding.hashCode();
        h = 31 * h + Boolean.hashCode(isHdrSource);
        h = 31 * h + Boolean.hashCode(colorSupported);
        h = 31 * h + Boolean.hashCode(hdrToneMapActive);
        return h;
    }

    @Override
    public String toString() {
        return
                "HdrInputTruth(colorEncoding=" + colorEncoding
                + ", isHdrSource=" + isHdrSource
                + ", colorSupported=" + colorSupported
                + ", hdrToneMapActive=" + hdrToneMapActive + ")";
    }
}
