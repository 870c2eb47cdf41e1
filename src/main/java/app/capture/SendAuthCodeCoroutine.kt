/*
 * Sends an auth code once autoUpdateJob has finished. On success it sets buyingState and restarts
 * profileJob with countdownTask; any failure other than cancellation clears buyingState and
 * publishes an error code to lifecycleState. isPreviewReady is set false on every exit.
 */
package app.capture


import app.capture2.CaptureViewModel
import com.brariria.capturestudio.entitlement.AccountError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal suspend fun CaptureViewModel.sendAuthCode(phoneNumber: String, countryCode: String) {
    try {
        autoUpdateJob.join()
        // Rechecks cancellation after the join, before the network call.
        currentCoroutineContext().ensureActive()
        storeAccountApi.exchangeCode(phoneNumber, countryCode)
        buyingState.value = true
        profileJob?.cancel()
        profileJob = viewModelScope.launch {
            countdownTask()
        }
    } catch (cancelled: CancellationException) {
        // Rethrown so that cancellation propagates instead of being reported as a failure.
        throw cancelled
    } catch (e: Exception) {
        buyingState.value = false
        // Exceptions that are not AccountError report the NETWORK code; SERVER_ERROR is replaced
        // by a fixed string below.
        val code = (e as? AccountError)?.code ?: AccountError.NETWORK.code
        val message = if (code == AccountError.SERVER_ERROR.code) {
            "AUTH_CODE_SEND_FAILED"
        } else {
            code
        }
        lifecycleState.value = message
    } finally {
        isPreviewReady.value = false
    }
}
