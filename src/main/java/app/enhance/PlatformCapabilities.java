/*
 * Capability record in which only hdrToneMap varies. Every other flag in the text form is a fixed
 * literal, and only gles3Lanczos2Cas and causalBlend30To60 are true. Equality compares hdrToneMap
 * alone, while hashCode mixes the constant flags with it.
 */
package app.enhance;

import app.preset.HashUtils;

public final class PlatformCapabilities {
    public final boolean hdrToneMap;

    public PlatformCapabilities(boolean hdrToneMap) {
        this.hdrToneMap = hdrToneMap;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlatformCapabilities)) {
            return false;
        }
        PlatformCapabilities platformCapabilities = (PlatformCapabilities) obj;
        return platformCapabilities.hdrToneMap == this.hdrToneMap;
    }

    public final int hashCode() {
        // Folds sixteen flags in the same order as toString: directSr innermost, true in the
        // gles3Lanczos2Cas and causalBlend30To60 positions, and hdrToneMap last. The hash of
        // temporalNr, false, is added afterward. Changing a printed constant requires changing its
        // position here too.
        int mixed = HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(
                HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(
                HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(
                Boolean.hashCode(false) * 31, 31, false), 31, false), 31, false), 31, false), 31, false), 31, false), 31, false), 31, false),
                31, true), 31, false), 31, false), 31, false), 31, false), 31, true), 31, this.hdrToneMap);
        return Boolean.hashCode(false) + mixed;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PlatformCapabilities(directSr=false, nvidiaRtxVsr=false, amdFsr2=false, appleVtMlSr=false, appleMetalFXTemporal=false, appleMetalFXSpatial=false, snapdragonGsr2=false, vulkanFsr=false, d3d11Lanczos2Cas=false, gles3Lanczos2Cas=true, nvidiaNvof=false, directMlRife=false, appleVtMlInterpolation=false, d3d11PyramidOpticalFlow=false, causalBlend30To60=true, hdrToneMap=");
        return sb.append(this.hdrToneMap).append(", temporalNr=false)").toString();
    }
}
