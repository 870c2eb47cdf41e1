/*
 * Super-resolution backends with string keys. Each key other than off matches a flag name in
 * PlatformCapabilities.toString, which reports only gles3Lanczos2Cas as true.
 */
package app.enhance;

public enum SuperResolutionBackend {
    OFF("off"),
    DIRECT_SR("directSr"),
    NVIDIA_RTX_VSR("nvidiaRtxVsr"),
    AMD_FSR2("amdFsr2"),
    APPLE_VT_ML_SR("appleVtMlSr"),
    APPLE_METALFX_TEMPORAL("appleMetalFXTemporal"),
    APPLE_METALFX_SPATIAL("appleMetalFXSpatial"),
    SNAPDRAGON_GSR2("snapdragonGsr2"),
    VULKAN_FSR("vulkanFsr"),
    D3D11_LANCZOS2_CAS("d3d11Lanczos2Cas"),
    GLES3_LANCZOS2_CAS("gles3Lanczos2Cas");

    public final String key;

    SuperResolutionBackend(String str) {
        this.key = str;
    }
}
