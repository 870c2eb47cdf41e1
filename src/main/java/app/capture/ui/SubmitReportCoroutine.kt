package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture.ui2.setSubmitting
import app.diagnose.DiagnoseResponse
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verifies the entered code for the given email and stores the result.
 * [MyTicketsRepository.ApiError] subclasses are reflected into the UI state:
 * - CodeWrong: [wrongCodeTemplate] filled with the remaining attempts in [error], code field cleared
 * - CodeExpired: [codeExpired] in [error], code field cleared, back to the email step
 * - everything else: the error message.
 */
internal suspend fun submitReportCoroutine(
    appId: String,
    wrongCodeTemplate: String,
    codeExpired: String,
    submitting: MutableState<Boolean>,
    error: MutableState<String?>,
    email: MutableState<String>,
    pin: MutableState<String>,
    onSubmitted: MutableState<DiagnoseResponse?>,
    submitStatus: MutableState<SubmitStatus>,
) {
    // The busy flag is raised and the old error cleared before the request, so a stale message
    // never shows during a new attempt.
    setSubmitting(submitting, true)
    error.value = null
    try {
        val normalizedEmail = email.value.trim().lowercase()
        val code = pin.value
        // The network call runs on the IO dispatcher, off the main thread.
        val response = withContext(Dispatchers.IO) {
            MyTicketsRepository.verifyClaim(appId, normalizedEmail, code)
        }
        onSubmitted.value = response
        submitStatus.value = SubmitStatus.Success
    } catch (e: MyTicketsRepository.ApiError.CodeWrong) {
        // With two attempts left the template receives the string "2".
        error.value = String.format(wrongCodeTemplate, e.attemptsLeft.toString())
        pin.value = ""
    } catch (e: MyTicketsRepository.ApiError.CodeExpired) {
        error.value = codeExpired
        pin.value = ""
        submitStatus.value = SubmitStatus.Email
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        error.value = (e as? MyTicketsRepository.ApiError)?.message ?: e.message
    } finally {
        // This runs on every path, so the busy flag is always lowered.
        setSubmitting(submitting, false)
    }
}
