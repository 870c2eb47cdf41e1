/*
 * Click handler that gives long-press haptic feedback and then calls the view model. Kinds 0 and 1
 * both toggle recording, and any other kind captures a screenshot.
 */
package app.capture.ui

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.capture2.CaptureViewModel

class HapticViewModelAction(
    val haptic: HapticFeedback,
    val viewModel: CaptureViewModel,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> { haptic.performHapticFeedback(HapticFeedbackType.LongPress); viewModel.toggleRecording() }
            1 -> { haptic.performHapticFeedback(HapticFeedbackType.LongPress); viewModel.toggleRecording() }
            else -> { haptic.performHapticFeedback(HapticFeedbackType.LongPress); viewModel.captureScreenshot() }
        }
    }
}
