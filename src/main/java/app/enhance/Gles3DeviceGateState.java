package app.enhance;

/**
 * Device capabilities checked before the GLES3 enhancement path is used.
 *
 * @property esVersionMajor GLES major version. Must be >= 3.
 * @property esVersionMinor GLES minor version.
 * @property hasExternalImageEssl3 True if external images are usable from ESSL3.
 * @property rgba8Renderable True if the device can render into RGBA8.
 * @property eglSurfaceReady True if an EGL surface is available.
 * @property maxTextureSize Maximum supported 2D texture dimension.
 */
public final class Gles3DeviceGateState {
    /**
     * The constructor accepts any values. The documented minimums are checked only by isUsable.
     */
    public final int esVersionMajor;
    public final int esVersionMinor;
    public final boolean hasExternalImageEssl3;
    public final boolean rgba8Renderable;
    public final boolean eglSurfaceReady;
    public final int maxTextureSize;

    public Gles3DeviceGateState(
            int esVersionMajor,
            int esVersionMinor,
            boolean hasExternalImageEssl3,
            boolean rgba8Renderable,
            boolean eglSurfaceReady,
            int maxTextureSize) {
        this.esVersionMajor = esVersionMajor;
        this.esVersionMinor = esVersionMinor;
        this.hasExternalImageEssl3 = hasExternalImageEssl3;
        this.rgba8Renderable = rgba8Renderable;
        this.eglSurfaceReady = eglSurfaceReady;
        this.maxTextureSize = maxTextureSize;
    }

    /** True when every capability meets the minimum requirement. */
    public boolean isUsable() {
        // esVersionMinor is ignored here. Example: major 3 with max 4096 and all flags true
        // passes; max 2048 fails.
        return esVersionMajor >= 3
                && hasExternalImageEssl3
                && rgba8Renderable
                && eglSurfaceReady
                && maxTextureSize >= 4096;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Gles3DeviceGateState)) return false;
        Gles3DeviceGateState that = (Gles3DeviceGateState) o;
        return esVersionMajor == that.esVersionMajor
                && esVersionMinor == that.esVersionMinor
                && hasExternalImageEssl3 == that.hasExternalImageEssl3
                && rgba8Renderable == that.rgba8Renderable
                && eglSurfaceReady == that.eglSurfaceReady
                && maxTextureSize == that.maxTextureSize;
    }

    @Override
    public int hashCode() {
        // Hash order follows field order, with an extra constant-false slot. equals compares only
        // the six real fields, so equal objects still hash equally.
        int h = Integer.hashCode(esVersionMajor);
        h = 31 * h + Integer.hashCode(esVersionMinor);
        // isLegacyGles2Context, always false
        h = 31 * h + Boolean.hashCode(false);
        h = 31 * h + Boolean.hashCode(hasExternalImageEssl3);
        h = 31 * h + Boolean.hashCode(rgba8Renderable);
        h = 31 * h + Boolean.hashCode(eglSurfaceReady);
        h = 31 * h + Integer.hashCode(maxTextureSize);
        return h;
    }

    @Override
    public String toString() {
        // isLegacyGles2Context is printed as a constant. It is not a field and takes no part in
        // equals.
        return
                "Gles3DeviceGateState(esVersionMajor=" + esVersionMajor
                + ", esVersionMinor=" + esVersionMinor
                + ", isLegacyGles2Context=false, hasExternalImageEssl3=" + hasExternalImageEssl3
                + ", rgba8Renderable=" + rgba8Renderable
                + ", eglSurfaceReady=" + eglSurfaceReady
                + ", maxTextureSize=" + maxTextureSize + ")";
    }
}
