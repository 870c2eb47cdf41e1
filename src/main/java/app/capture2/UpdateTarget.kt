package app.capture2

/** Holds the update fields shared by UpdateAvailable and ForceUpdate. */
data class UpdateTarget(
    val version: String, val apkUrl: String, val sha256: String, val size: Long, val url: String
)
