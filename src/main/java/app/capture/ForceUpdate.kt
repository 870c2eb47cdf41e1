/*
 * Probe outcome for a mandatory update, carrying the download location, checksum, size and release
 * notes.
 */
package app.capture

data class ForceUpdate(
    val url: String,
    val message: String?,
    val version: String?,
    val apkUrl: String,
    val sha256: String?,
    val size: Long,
    val releaseNotes: List<String>
) : ProbeResult()
