package app.capture3

/**
 * 设备能力检测结果
 */
data class DeviceStrategy(
    val preferredCodec: String,
    val maxFps: Int,
    val supportsNv12Direct: Boolean,
    val supports120fps: Boolean,
    val audioMaxSampleRate: Int,
    val qualityWarning: String?,
)
