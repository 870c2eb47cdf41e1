/*
 * Wraps the view model's cancelQueuedJobs call in a suspend invoke.
 */
package app.capture


import app.capture2.CaptureViewModel
private class ReadinessWaitJob(
    val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        viewModel.cancelQueuedJobs()
    }
}
