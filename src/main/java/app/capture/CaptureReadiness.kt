/*
 * Bundles the USB link class, advertised maximum width, height and fps, 4K flags and truth verdict
 * for one readiness check.
 */
package app.capture

import app.capture3.ActStatus

internal data class CaptureReadiness(
    val usbLink: UsbSpeedClass,
    val advertisedMaxWidth: Int?,
    val advertisedMaxHeight: Int?,
    val advertisedMaxFps: Int?,
    val hasAdvertisedFourK: Boolean,
    val truthVerdict: ActStatus,
    val nativeDisplayFourK: Boolean,
)
