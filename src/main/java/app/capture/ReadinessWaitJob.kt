package app.capture

private class ReadinessWaitJob(
    val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        // Cancels queued jobs and returns without waiting.
        viewModel.cancelQueuedJobs()
    }
}
