/*
 * Shows the recording controls for mode 0 or the recording panels otherwise, forwarding the
 * enabled flag to either one.
 */
package app.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.capture.ui.RecordingPanels
import app.capture.ui2.RecordingControls
import app.capture2.CaptureViewModel

/**
 * Animated content showing the recording controls (mode 0) or the recording panels.
 */
@Composable
fun AnimatedVisibilityScope.VisibilityWrapper(
    mode: Int,
    enabled: Boolean,
    viewModel: CaptureViewModel,
) {
    when (mode) {
        // Any nonzero mode shows the panels, whose callback toggles them through the view model.
        0 -> RecordingControls.Content(viewModel, controlsEnabled = enabled)
        else -> { RecordingPanels(viewModel, { viewModel.togglePanels() }, enabled) }
    }
}
