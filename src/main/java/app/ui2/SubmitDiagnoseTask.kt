/*
 * Checks a code for an email through the repository and drives the claim flow only by writing to
 * caller-owned states. Loading is set and the error cleared before the call. Success stores the
 * claim and moves to Success, and loading is reset in finally after any outcome.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import app.diagnose.ClaimResponse

class SubmitDiagnoseTask(
    private val callId: String,
    private val codeWrongFormat: String,
    private val callIdHint: String,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val email: MutableState<String>,
    private val code: MutableState<String>,
    private val claim: MutableState<ClaimResponse?>,
    private val step: MutableState<ClaimStep>,
) {
    suspend fun run() {
        loading.value = true
        error.value = null
        try {
            // The email is trimmed and lowercased, while the code is sent as typed.
            val result = MyTicketsRepository.verifyCode(callId, email.value.trim().lowercase(), code.value)
            claim.value = result
            step.value = ClaimStep.Success
        } catch (e: MyTicketsRepository.ApiError.CodeWrong) {
            // A wrong code reports the remaining attempts and clears the input. An expired code
            // also returns the flow to the Email step.
            error.value = String.format(codeWrongFormat, e.remainingAttempts.toString())
            code.value = ""
        } catch (e: MyTicketsRepository.ApiError.CodeExpired) {
            error.value = callIdHint
            code.value = ""
            step.value = ClaimStep.Email
        } catch (e: Throwable) {
            error.value = (e as? MyTicketsRepository.ApiError)?.message ?: e.message
        } finally {
            loading.value = false
        }
    }
}
