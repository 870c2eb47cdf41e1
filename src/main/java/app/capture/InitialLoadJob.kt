package app.capture

class InitialLoadJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        viewModel.policySpec.load()
    }
}
