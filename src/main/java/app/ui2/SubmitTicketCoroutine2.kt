/*
 * Validates an entered email and requests a ticket claim code on the IO dispatcher. On success it
 * advances the auth flow to the code step. Loading, error text and expiry are reported through
 * shared Compose states.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import com.brariria.capturestudio.diagnose.RequestClaimCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class SubmitTicketCoroutine2(
    private val invalidMessage: String,
    private val ticketId: String,
    private val textState: MutableState<String>,
    private val messageState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val expiryState: MutableState<Long?>,
    private val statusState: MutableState<AuthStep>
) {

    suspend operator fun invoke() {
        // Validation checks the untrimmed text, while only the value actually sent is trimmed and
        // lowercased.
        if (!MyTicketsRepository.isValidEmail(textState.value)) {
            messageState.value = invalidMessage
            return
        }
        loadingState.value = true
        messageState.value = null
        try {
            val email = textState.value.trim().lowercase()
            val result = withContext(Dispatchers.IO) {
                RequestClaimCode(ticketId, email)
            }
            // expiresAt is scaled from seconds to milliseconds, so 120 becomes 120000. When it is
            // absent, expiry falls back to 60 seconds from now.
            expiryState.value = result.expiresAt?.let { it * 1000L } ?: (System.currentTimeMillis() + 60_000L)
            statusState.value = AuthStep.Code
        } catch (error: Throwable) {
            // An ApiError's message is preferred. Any other Throwable shows its own message, which
            // can be null and then clears the text.
            messageState.value = (error as? MyTicketsRepository.ApiError)?.message ?: error.message
        } finally {
            // Loading is reset on success and on failure alike. The early validation return never
            // set it.
            loadingState.value = false
        }
    }
}
