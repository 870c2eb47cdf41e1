/*
 * Runs a long-press drag gesture on a pointer input scope. Each drag delta goes to the
 * controller's dragBy, and a cancel calls onDone. Ending the drag hands off to a CaptureAction
 * built from the crop state, the controller, both callbacks and kind 5, so onStart is reached only
 * through that action.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.input.pointer.PointerInputScope
import app.capture.CaptureAction
import app.geometry.CropRect

class CaptureFlowCoroutine(
    private val state: CropRect,
    private val repository: CropController,
    private val onStart: () -> Unit,
    private val onDone: () -> Unit
) : suspend PointerInputScope.() -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectDragGesturesAfterLongPress(
            onDragEnd = CaptureAction(state, repository, onStart, onDone, 5),
            onDragCancel = {
                onDone()
            },
            onDrag = { _, dragAmount ->
                repository.dragBy(dragAmount)
            }
        )
    }
}
