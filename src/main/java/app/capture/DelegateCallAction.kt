/*
 * Passes its force flag to the view model's finishRecording and returns whatever that call yields.
 */
package app.capture


import app.capture2.CaptureViewModel
class DelegateCallAction(
    private val viewModel: CaptureViewModel,
    private val force: Boolean,
) {
    suspend operator fun invoke(): Any? = viewModel.finishRecording(force)
}
