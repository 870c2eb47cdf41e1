package app.capture

/** Result of an update check. */
sealed class ProbeResult

/**
 * The outcome of an update check, carrying everything needed to fetch and verify the APK.
 */
data class UpdateAvailable(
    val version: String,
    val url: String,
    val apkUrl: String,
    val sha256: String,
    val size: Long,
    val releaseNotes: List<String>,
) : ProbeResult()

/** 已是最新，无需处理 */
object NoUpdate : ProbeResult()

