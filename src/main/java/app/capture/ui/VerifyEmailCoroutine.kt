package app.capture.ui

import androidx.compose.runtime.MutableState
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Requests a new claim code for the entered e-mail and stores when the next request is allowed. */
internal class VerifyEmailCoroutine(
    private val email: String,
    private val sending: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val emailState: MutableState<String>,
    private val expiresAt: MutableState<Long?>,
) {
    suspend fun invoke() {
        // There is no e-mail validity check and no step change here, unlike
        // RequestEmailCodeCoroutine.
        setChecked(sending, true); error.value = null
        runCatching {
            val urlEmail = emailState.value.trim().lowercase()
            // The email parameter takes the first argument, the position where
            // RequestEmailCodeCoroutine passes source. The address comes from emailState.
            val r = withContext(Dispatchers.IO) { MyTicketsRepository.requestClaimCode(email, urlEmail) }
            // Seconds times 1000 give milliseconds from now. The fallback is 60000 ms from now.
            expiresAt.value = System.currentTimeMillis() + (r.nextRequestAfter?.let { it * 1000 } ?: 60000)
        }.onFailure { error.value = (it as? ApiError)?.message ?: it.message }
        setChecked(sending, false)
    }
}
