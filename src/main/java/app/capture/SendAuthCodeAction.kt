/*
 * Sends a login code to the given phone number once autoUpdateJob has finished, and only when the
 * active session region is CN. On success it sets isPreviewReady and restarts the countdown job in
 * viewModelScope. On failure it stores an error code in lifecycleState. buyingState is cleared in
 * finally whatever the outcome.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.Region
import com.brariria.capturestudio.entitlement.AccountError
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SendAuthCodeAction(
    private val viewModel: CaptureViewModel,
    private val phoneNumber: String,
) {
    suspend operator fun invoke() {
        // Clears the ready flag and any earlier error before the attempt so stale results are not
        // shown.
        viewModel.isPreviewReady.value = false
        viewModel.lifecycleState.value = null
        try {
            viewModel.autoUpdateJob.join()
            // Stops here if the caller was cancelled while waiting on the join.
            currentCoroutineContext().ensureActive()
            if (viewModel.activeSessionFlow.value != Region.CN) throw AccountError.REGION_MISMATCH.error
            viewModel.activeClient.sendLoginCode(phoneNumber)
            viewModel.isPreviewReady.value = true
            // Cancelling the previous countdown means only one countdown runs at a time.
            viewModel.profileJob?.cancel()
            viewModel.profileJob = viewModel.viewModelScope.launch {
                CountdownJob(viewModel).invoke()
            }
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so it is not reported as a send error.
            throw cancellation
        } catch (error: Exception) {
            // Errors that are not AccountError are reported with the network code, and the
            // server-error code is shown as "AUTH_CODE_SEND_FAILED".
            val code = (error as? AccountError)?.code ?: AccountError.NETWORK.error.code
            viewModel.lifecycleState.value =
                if (code == AccountError.SERVER_ERROR.error.code) "AUTH_CODE_SEND_FAILED" else code
        } finally {
            viewModel.buyingState.value = false
        }
    }
}
