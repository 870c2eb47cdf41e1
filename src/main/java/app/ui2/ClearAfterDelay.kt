/*
 * Waits four seconds and then clears a pending message; a null value returns at once.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.ClearAfterDelay(pending: MutableState<String?>) {
    if (pending.value != null) {
        delay(4000L)
        pending.value = null
    }
}
