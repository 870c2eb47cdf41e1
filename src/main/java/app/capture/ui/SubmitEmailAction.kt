/*
 * Wraps an email submission as a no-argument callback. Each call launches a coroutine in the given
 * scope that runs RequestEmailCodeCoroutine with the hint, the install id and the shared form
 * states.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitEmailAction(
    private val scope: CoroutineScope,
    private val invalidEmailHint: String,
    private val installId: String,
    private val email: MutableState<String>,
    private val error: MutableState<String?>,
    private val sending: MutableState<Boolean>,
    private val resendAt: MutableState<Long?>,
    private val step: MutableState<VerificationStep>,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so invoke never waits for the request.
        scope.launch {
            RequestEmailCodeCoroutine(
                invalidEmailHint, installId, email, error, sending, resendAt, step
            ).invoke()
        }
    }
}
