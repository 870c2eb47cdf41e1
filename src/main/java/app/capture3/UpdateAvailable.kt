/*
 * CameraEvent announcing an update with its version, page and APK URLs, SHA-256 digest, size and
 * notes.
 */
package app.capture3

internal data class UpdateAvailable(
    val version: String,
    val url: String,
    val apkUrl: String,
    val sha256: String,
    val size: Long,
    val releaseNotes: List<String?>,
) : CameraEvent()
