/*
 * Adapts one of four screens that each take CaptureViewModel into a (Composer, Int) content
 * lambda. kind picks the screen, and the same viewModel is handed to whichever screen is chosen.
 */
package app.capture.ui

import androidx.compose.runtime.updateChangedFlags
import app.capture.ui2.DiagnosticsScreen
import app.capture.ui2.UpdateScreen
import app.capture2.CaptureViewModel
import app.onboarding.CaptureScreen
import app.onboarding.PermissionGate

/**
 * Lambda wrapper for composable screens that need CaptureViewModel.
 */
internal class ViewModelComposableLambda(
    private val viewModel: CaptureViewModel,
    private val changed: Int,
    private val kind: Int
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Int, Unit> {

    override fun invoke(p1: androidx.compose.runtime.Composer, p2: Int) {
        when (kind) {
            // p2 is not used. Each branch derives its flags from the stored changed value with its
            // lowest bit set, passed through updateChangedFlags.
            0 -> DiagnosticsScreen(viewModel, p1, updateChangedFlags(changed or 1))
            1 -> CaptureScreen(viewModel, p1, updateChangedFlags(changed or 1))
            2 -> PermissionGate(viewModel, p1, updateChangedFlags(changed or 1))
            else -> UpdateScreen(viewModel, p1, updateChangedFlags(changed or 1))
        }
    }
}
