/*
 * Holds the requested and actual capture dimensions with a measured frame rate, and formats them
 * for display; a missing value prints as "-".
 */
package app.capture

import java.util.Locale

data class CaptureFormatEvidence(
    val requestedWidth: Int?,
    val requestedHeight: Int?,
    val actualWidth: Int?,
    val actualHeight: Int?,
    val measuredFps: Float
) {
    /**
     * A missing side counts as 0, so UHD needs both actual sides present and at least 3840x2160.
     */
    fun isUhd(): Boolean = (actualWidth ?: 0) >= 3840 && (actualHeight ?: 0) >= 2160
    fun describe(): String {
        val req = if (requestedWidth != null && requestedHeight != null) "${requestedWidth}x$requestedHeight" else "-"
        val act = if (actualWidth != null && actualHeight != null) "${actualWidth}x$actualHeight" else "-"
        // For example, 29.7 formats as "30", giving "REQ -  ACT 3840x2160  30 FPS".
        val fps = if (measuredFps > 0f) "%.0f".format(Locale.US, measuredFps) else "-"
        return "REQ $req  ACT $act  $fps FPS"
    }
}
