package app.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.capture.ui.StepIndicator
import app.capture.ui2.CaptureOptionsPanel
import app.capture2.CaptureViewModel

/**
 * @param mode Selects the options panel (0) or the step indicator.
 * @param viewModel CaptureViewModel.
 * @param valueState Current step shown by the step indicator.
 * @param visibleState Visibility flag, cleared when the options panel is dismissed.
 */
@Composable
fun AnimatedVisibilityScope.VisibilityContent(
    mode: Int,
    viewModel: CaptureViewModel,
    valueState: MutableState<Int>,
    visibleState: MutableState<Boolean>,
) {
    // Mode 0 shows the options panel. Any other value, including negatives, shows the step
    // indicator.
    when (mode) {
        // Dismissing only clears visibleState; the view model is not told.
        0 -> CaptureOptionsPanel(viewModel, { visibleState.value = false })
        else -> {
            // The indicator only reads valueState; step changes go through the view model, not
            // this state.
            StepIndicator(
                valueState.value,
                { viewModel.previousStep() },
                { viewModel.nextStep() },
                { viewModel.skipSteps() },
            )
        }
    }
}
