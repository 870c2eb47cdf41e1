/*
 * Describes the performance notice to display: its kind, the load verdict, measured drop and GPU
 * times, and the suggested or restorable heights and frame-generation choices.
 */
package app.enhance

data class PerfAdviceView(
    val kind: OverlayNotice = OverlayNotice.NONE,
    val verdict: LoadState,
    val dropPercent: Double,
    val gpuP95Ms: Double,
    val gpuLineMs: Double,
    val recommendedHeight: Int = -1,
    val restoreHeight: Int = 0,
    val autoLevel: Int,
    val recoverReady: Boolean = false,
    val recommendFrameGenOff: Boolean = false,
    val restoreFrameGen: Boolean = false,
    val recommendPause: Boolean = false,
    val autoPaused: Boolean = false,
) {
    companion object {
        /**
         * No notice, an OK verdict, zeroed metrics, recommendedHeight -1, restoreHeight 0 and
         * every flag false.
         */
        val DEFAULT = PerfAdviceView(OverlayNotice.NONE, LoadState.OK, 0.0, 0.0, 0.0, -1, 0, 0, false, false, false, false, false)
    }
}
