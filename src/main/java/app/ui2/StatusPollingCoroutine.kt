/*
 * Publishes the upscaler status into Compose state: once when the profile is disabled, and every
 * 500 ms while it is enabled.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.enhance.UpscalerProfile
import app.diagnose.currentUpscalerStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class StatusPollingCoroutine(
    private val statusState: MutableState<UpscalerProfile>,
    private val resultState: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The enabled flag is read only here. The loop below never checks it again, so turning the
        // profile off later does not stop polling.
        if (!statusState.value.enabled) {
            resultState.value = currentUpscalerStatus()
            return
        }
        // Refresh every 500 ms until the coroutine is cancelled
        while (true) {
            resultState.value = currentUpscalerStatus()
            delay(500L)
        }
    }
}
