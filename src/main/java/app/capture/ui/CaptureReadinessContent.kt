/*
 * Stores the arguments of a CaptureScreen call and, when invoked with a composer, calls
 * CaptureScreenKt.CaptureScreen again with them, passing changed or'd with 1 through U.d_2.X.
 */
package app.capture.ui

import app.capture2.CaptureViewModel
import app.capture.ui2.CaptureScreenKt

/**
 * Recomposes the capture screen with the arguments it was first called with.
 */
class CaptureScreenRestart(
    val viewModel: CaptureViewModel,
    val onCaptureReadiness: () -> Unit,
    val modifier: g0.o_2,
    val changed: Int,
    val variant: Int,
) : (U.o_2, Int) -> Unit {
    override fun invoke(composer: U.o_2, flags: Int) {
        // Both branches make the identical call, so any variant gives the same result.
        when (variant) {
            0 -> {
                val updatedFlags = U.d_2.X(changed or 1)
                CaptureScreenKt.CaptureScreen(viewModel, onCaptureReadiness, modifier, composer, updatedFlags)
            }
            else -> {
                val updatedFlags = U.d_2.X(changed or 1)
                CaptureScreenKt.CaptureScreen(viewModel, onCaptureReadiness, modifier, composer, updatedFlags)
            }
        }
    }
}
