package app.capture3

/**
 * The running version is below the server's minimum: the update must be installed.
 */
data class ForceUpdate(
    val size: Long,
    val url: String,
    val message: String,
    val version: String,
    val apkUrl: String,
    val sha256: String,
    val releaseNotes: List<String?>,
) : CameraEvent()
