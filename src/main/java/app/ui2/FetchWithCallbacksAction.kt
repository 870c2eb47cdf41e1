/*
 * Listens for taps on a pointer input scope, routing double taps to the success callback and
 * single taps to the failure callback through adapters.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.capture3.ActionCallbackAdapter

class FetchWithCallbacksAction(private val onSuccess: () -> Unit, private val onFailure: () -> Unit) {
    suspend fun run(scope: PointerInputScope) {
        // detectTapGestures suspends while it handles gestures, so run returns only when its
        // coroutine ends.
        scope.detectTapGestures(
            onDoubleTap = ActionCallbackAdapter(onSuccess, 2) as (androidx.compose.ui.geometry.Offset) -> Unit,
            onTap = ActionCallbackAdapter(onFailure, 3) as (androidx.compose.ui.geometry.Offset) -> Unit
        )
    }
}
