/*
 * Frame-interpolation backends, each with a string key. Every key except off matches a flag name
 * printed by PlatformCapabilities.toString.
 */
package app.enhance;

public enum InterpolationBackend {
    OFF("off"),
    NVIDIA_NVOF("nvidiaNvof"),
    DIRECTML_RIFE("directMlRife"),
    APPLE_VT_ML_INTERPOLATION("appleVtMlInterpolation"),
    D3D11_PYRAMID_OPTICAL_FLOW("d3d11PyramidOpticalFlow"),
    CAUSAL_BLEND_30_TO_60("causalBlend30To60");

    public final String key;

    InterpolationBackend(String str) {
        this.key = str;
    }
}
