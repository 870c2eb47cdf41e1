/*
 * Coroutine body that clears a visibility flag two seconds after it starts, and does nothing if
 * the flag is already false at launch.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState

/**
 * Hide status after 2 seconds
 */
internal class HideStatusAfterDelay(val visible: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (visible.value) {
            delay(2000)
            visible.value = false
        }
    }
}
