package app.capture.ui

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Resets [flag] to false 1.5 seconds after it was raised while [page] is past the first page.
 */
internal suspend fun resetFlagAfterDelay(flag: MutableState<Boolean>, page: IntState) {
    if (flag.value && page.intValue > 0) {
        // If the coroutine is cancelled during this delay, the flag stays raised.
        delay(1500L)
        flag.value = false
    }
}
