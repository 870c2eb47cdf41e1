/*
 * An event whose primary label is its at string and whose secondary label is always
 * companion_lost.
 */
package app.capture3

data class CompanionLost(val at: String, val deviceKey: String?) : CaptureUtils() {
    override val primaryLabel: String
        get() = at

    override val secondaryLabel: String
        get() = "companion_lost"
}
