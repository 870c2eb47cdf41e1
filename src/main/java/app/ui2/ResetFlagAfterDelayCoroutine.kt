package app.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Reset Flag After Delay Coroutine
 *
 * @property inProgress
 * @property total
 */
class ResetFlagAfterDelayCoroutine(
    private val inProgress: MutableState<Boolean>,
    private val total: MutableIntState
) {
    /**
     * Clears [inProgress] 1.5 s later when it is set and [total] is positive.
     *
     * @param onExit
     */
    suspend operator fun invoke(onExit: CoroutineScope) {
        // Both conditions are read once, before the wait. If total drops to zero during the 1.5 s,
        // the flag is still cleared.
        if (inProgress.value && total.intValue > 0) {
            kotlinx.coroutines.delay(1500L)
            inProgress.value = false
        }
    }
}
