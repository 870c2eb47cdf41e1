package app.capture3

/**
 * Process-wide start-up timestamps (elapsedRealtime). Writers hold [lock].
 */
object StartupTimer {
    val lock = Any()

    /** Time of the first activity resume in this process; null until then. */
    var firstResumedAt: Long? = null
}
