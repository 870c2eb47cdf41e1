package app.capture.ui

import androidx.compose.runtime.MutableState
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import com.brariria.capturestudio.diagnose.MyTicketsRepository.ApiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Checks the entered e-mail, requests a claim code for it and moves on to the code step. */
internal class RequestEmailCodeCoroutine(
    private val email: String,
    private val source: String,
    private val emailState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val sendingState: MutableState<Boolean>,
    private val expiresAt: MutableState<Long?>,
    private val step: MutableState<VerificationStep>,
) {
    suspend fun invoke() {
        // An invalid address stores the email parameter as the error text and sends no request.
        if (!MyTicketsRepository.isValidEmail(emailState.value)) { errorState.value = email; return }
        setChecked(sendingState, true); errorState.value = null
        runCatching {
            // Spaces and letter case are dropped only for the request; emailState keeps the typed
            // text.
            val urlEmail = emailState.value.trim().lowercase()
            val r = withContext(Dispatchers.IO) { MyTicketsRepository.requestClaimCode(source, urlEmail) }
            // The server value is seconds from now, e.g. 90 allows the next request 90000 ms from
            // now. Without one, the next request is allowed 60000 ms from now.
            expiresAt.value = System.currentTimeMillis() + (r.nextRequestAfter?.let { it * 1000 } ?: 60000)
            step.value = VerificationStep.Code
        }.onFailure { errorState.value = (it as? ApiError)?.message ?: it.message }
        // runCatching swallows the failure, so this runs on both outcomes.
        setChecked(sendingState, false)
    }
}
