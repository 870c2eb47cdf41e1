package app.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Reset Flag After Delay Coroutine 2
 *
 * @property inProgress
 * @property total
 */
class ResetFlagAfterDelayCoroutine2(
    private val inProgress: MutableState<Boolean>,
    private val total: MutableIntState
) {
    /**
     * Clears [inProgress] 1.5 s later when it is set and [total] is positive.
     *
     * @param onExit
     */
    suspend operator fun invoke(onExit: CoroutineScope) {
        if (inProgress.value && total.intValue > 0) {
            // delay is cancellable. Cancelling during these 1500 ms leaves inProgress set to true.
            kotlinx.coroutines.delay(1500L)
            inProgress.value = false
        }
    }
}
