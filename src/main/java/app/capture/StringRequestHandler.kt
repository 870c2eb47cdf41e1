package app.capture


import app.capture2.CaptureViewModel
class StringRequestHandler(
    private val viewModel: CaptureViewModel,
    private val input: String,
) {
    /** Runs the entitlement check for the input at the current clock value. */
    suspend fun handle() {
        // The clock is read once, so the check uses a single timestamp.
        val now = viewModel.clock.now
        viewModel.checkEntitlement(now, input, PortraitFaceRegion(viewModel))
    }
}
