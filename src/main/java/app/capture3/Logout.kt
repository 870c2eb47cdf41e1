/*
 * An event whose primary label is its at string and whose secondary label is always logout.
 */
package app.capture3

data class Logout(val at: String) : CaptureUtils() {
    override val primaryLabel: String
        get() = at

    override val secondaryLabel: String
        get() = "logout"
}
