/*
 * Holds fixed, ordered lists of super-resolution and interpolation backends and picks an
 * interpolation backend from that order. isSupportedBackend marks four interpolation backends as
 * supported. selectBackend walks interpolators in order, skips those same four and returns the
 * first other entry, so with the current list it yields CAUSAL_BLEND_30_TO_60.
 */
package app.enhance

object BackendRegistry {
    /** 可用的超分后端列表。 */
    val upscalers: List<SuperResolutionBackend> = listOf(
        SuperResolutionBackend.DIRECT_SR,
        SuperResolutionBackend.NVIDIA_RTX_VSR,
        SuperResolutionBackend.APPLE_VT_ML_SR,
        SuperResolutionBackend.APPLE_METALFX_TEMPORAL,
        SuperResolutionBackend.AMD_FSR2,
        SuperResolutionBackend.SNAPDRAGON_GSR2,
        SuperResolutionBackend.VULKAN_FSR,
        SuperResolutionBackend.APPLE_METALFX_SPATIAL,
        SuperResolutionBackend.D3D11_LANCZOS2_CAS,
        SuperResolutionBackend.GLES3_LANCZOS2_CAS,
    )

    /** 可用的插帧后端列表，按顺序挑选。 */
    val interpolators: List<InterpolationBackend> = listOf(
        InterpolationBackend.NVIDIA_NVOF,
        InterpolationBackend.DIRECTML_RIFE,
        InterpolationBackend.APPLE_VT_ML_INTERPOLATION,
        InterpolationBackend.D3D11_PYRAMID_OPTICAL_FLOW,
        InterpolationBackend.CAUSAL_BLEND_30_TO_60,
    )

    /**
     * The when is used as an expression, so it has to cover every backend, and each new backend
     * must be classified here.
     */
    fun isSupportedBackend(backend: InterpolationBackend): Boolean = when (backend) {
        InterpolationBackend.NVIDIA_NVOF,
        InterpolationBackend.DIRECTML_RIFE,
        InterpolationBackend.APPLE_VT_ML_INTERPOLATION,
        InterpolationBackend.D3D11_PYRAMID_OPTICAL_FLOW -> true
        InterpolationBackend.CAUSAL_BLEND_30_TO_60,
        InterpolationBackend.OFF -> false
    }

    /** 返回列表中第一个不受支持的后端，找不到时为 OFF。 */
    fun selectBackend(caps: PlatformCapabilities): InterpolationBackend {
        // List order alone decides the result. The skipped cases match the true cases of
        // isSupportedBackend, so reordering or adding entries changes which backend is returned.
        for (mode in interpolators) {
            when (mode) {
                InterpolationBackend.OFF -> return mode
                InterpolationBackend.NVIDIA_NVOF,
                InterpolationBackend.DIRECTML_RIFE,
                InterpolationBackend.APPLE_VT_ML_INTERPOLATION,
                InterpolationBackend.D3D11_PYRAMID_OPTICAL_FLOW -> continue
                InterpolationBackend.CAUSAL_BLEND_30_TO_60 -> return mode
            }
        }
        // Reached only when every entry is one of the four skipped backends, for example if
        // CAUSAL_BLEND_30_TO_60 were removed from interpolators.
        return InterpolationBackend.OFF
    }
}
