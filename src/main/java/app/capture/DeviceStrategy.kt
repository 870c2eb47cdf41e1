package app.capture

/**
 * Capture settings resolved for a device.
 */
data class DeviceStrategy(
    val preferredCodec: String,
    val maxFps: Int,
    val supportsNv12Direct: Boolean,
    val supports120fps: Boolean,
    val audioMaxSampleRate: Int,
    val qualityWarning: String? = null,
)
