/*
 * Calls onEvent once per pointer event, looping until the pointer-input coroutine is cancelled.
 */
package app.ui2

import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.observePointerEvents(onEvent: () -> Unit) {
    awaitPointerEventScope {
        while (true) {
            awaitPointerEvent()
            onEvent()
        }
    }
}
