/*
 * Immutable progress record holding a decoded-frame count and visibility progress, both starting
 * at zero.
 */
package app.pairing

data class ConfigurationProgress(
    val decodedFrames: Long = 0L,
    val visibleFrameProgress: VisibilityProgress = VisibilityProgress(0, 0, false, false),
)
