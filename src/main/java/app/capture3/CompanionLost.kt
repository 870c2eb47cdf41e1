package app.capture3

/**
 * Event with the fixed type tag "companion_lost"; deviceKey may be null.
 */
data class CompanionLost(override val at: String, val deviceKey: String?) : CaptureUtils() {
    override val type: String
        get() = "companion_lost"
}
