package app.capture


import app.capture2.CaptureViewModel
/**
 * Starts recording and waits for its result.
 */
class ConnectWaitTask(
    private val viewModel: CaptureViewModel
) {
    /**
     * Suspends until the value returned by startRecording completes, then returns its result
     * unchanged.
     */
    suspend operator fun invoke(): Any? {
        val resultChannel = viewModel.startRecording(false)
        return resultChannel.await()
    }
}
