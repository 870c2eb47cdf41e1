/*
 * Asks the view model's lifecycle launcher for a reservation, then runs the success callback when
 * allowed, or shows an error naming the refused limit.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.Allowed
import app.entitlement2.RefusedResult
import com.brariria.capturestudio.R

class ResultDispatcher(
    private val viewModel: CaptureViewModel,
    private val code: Int?,
    private val onSuccess: () -> Unit,
) {
    /**
     * Requests a reservation and runs onSuccess, or shows the refusal message.
     */
    suspend fun dispatch() {
        // A null code is passed through to reserve unchanged.
        val result = viewModel.lifecycleLauncher.reserve(code, CaptureEvent(viewModel, 21))
        when (result) {
            Allowed -> { onSuccess() }
            is RefusedResult -> viewModel.showError(viewModel.formatString(R.string.trial_capture_limit_reached, result.limit))
        }
    }
}
