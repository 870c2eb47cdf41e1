package app.capture.ui

import kotlinx.coroutines.delay

/**
 * Clears [flag] 1.5 seconds after it was raised while [page] is past the first page.
 */
internal suspend fun clearFlagAfterDelay(flag: U.X_2<Boolean>, page: U.b0_2) {
    if (flag.value && page.k() > 0) {
        // Cancelling the coroutine while it waits here leaves the flag true.
        delay(1500L)
        flag.value = false
    }
}
