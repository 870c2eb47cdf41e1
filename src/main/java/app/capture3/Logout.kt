package app.capture3

/**
 * Event with the fixed type tag "logout" and only a timestamp.
 */
data class Logout(override val at: String) : CaptureUtils() {
    override val type: String
        get() = "logout"
}
