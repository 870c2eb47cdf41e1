/*
 * Pointer-input handler that holds readyState true from the first press until that gesture ends.
 */
package app.firstrun

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

class SurfaceReadyEffect(
    private val readyState: MutableState<Boolean>
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        // Holds the state true while a pointer is down, watching events before the children see them.
        scope.awaitEachGesture {
            // With requireUnconsumed false and the Initial pass, a press counts even if a child
            // later consumes it.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            readyState.value = true
            try {
                waitForUpOrCancellation(PointerEventPass.Initial)
            } finally {
                readyState.value = false
            }
        }
    }
}
