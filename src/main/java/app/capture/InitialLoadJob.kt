/*
 * Suspends while the view model's policy spec loads.
 */
package app.capture


import app.capture2.CaptureViewModel
class InitialLoadJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        viewModel.policySpec.load()
    }
}
