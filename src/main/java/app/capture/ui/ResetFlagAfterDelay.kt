package app.capture.ui

import kotlinx.coroutines.delay

/**
 * Resets [flag] to false 1.5 seconds after it was raised while [page] is past the first page.
 */
internal suspend fun resetFlagAfterDelay(flag: U.X_2<Boolean>, page: U.b0_2) {
    if (flag.value && page.k() > 0) {
        // If the coroutine is cancelled during this delay, the flag stays raised.
        delay(1500L)
        flag.value = false
    }
}
