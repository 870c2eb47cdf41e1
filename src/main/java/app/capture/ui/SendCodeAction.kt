/*
 * Turns a submitReport call into a no-argument callback that starts a coroutine in the captured
 * scope. It passes along the install id, both message strings and the shared state holders.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches [submitReport] in [scope] with the captured state. */
internal class SendCodeAction(
    private val scope: CoroutineScope,
    private val installId: String,
    private val codeWrongLeftFmt: String,
    private val codeExpiredHint: String,
    private val sending: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val email: MutableState<String>,
    private val code: MutableState<String>,
    private val success: MutableState<Boolean>,
    private val step: MutableState<VerificationStep>,
) : () -> Unit {
    override fun invoke() {
        // Returns at once, and submitReport finishes later inside the scope.
        scope.launch { submitReport(installId, codeWrongLeftFmt, codeExpiredHint, sending, error, email, code, success, step) }
    }
}
