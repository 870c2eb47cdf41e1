/*
 * Starts recording with a false flag and suspends until the result is ready.
 */
package app.capture


import app.capture2.CaptureViewModel
class AwaitCaptureJob(private val viewModel: CaptureViewModel) {
    suspend operator fun invoke() = viewModel.startRecording(false).await()
}
