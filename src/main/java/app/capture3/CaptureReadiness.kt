/*
 * Immutable snapshot of the USB link class, advertised size and frame-rate limits, 4K flags and a
 * verdict.
 */
package app.capture3

data class CaptureReadiness(
    val usbLink: UsbSpeedClass,
    val advertisedMaxWidth: Int?,
    val advertisedMaxHeight: Int?,
    val advertisedMaxFps: Int?,
    val hasAdvertisedFourK: Boolean,
    val truthVerdict: ActStatus,
    val nativeDisplayFourK: Boolean,
)
