/*
 * The scope argument is never used. The call suspends the caller until sendDiagnostic returns, and
 * its final flag is true on every run.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture.ui2.DiagnosticsScreens
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs [DiagnosticsScreens.sendDiagnostic] with the captured states.
 */
class DiagnosticsSaveCoroutine(
    private val secureContext: String,
    private val verifiedStrict: MutableState<Boolean>,
    private val verifiedLoose: MutableState<Boolean>,
    private val httpError: MutableState<Boolean>,
    private val httpStatusCode: MutableState<Int?>,
    private val replyText: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(cs: CoroutineScope) {
        DiagnosticsScreens.sendDiagnostic(
            secureContext, verifiedStrict, verifiedLoose,
            httpError, httpStatusCode, replyText, true
        )
    }
}
