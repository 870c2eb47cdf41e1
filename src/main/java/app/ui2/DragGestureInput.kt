/*
 * Adapts a drag controller to Compose pointer input; an instance serves as the suspend block of a
 * pointer-input modifier.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.director.DragController
import app.director.DragControllerAction

/** Pointer-input block that forwards drag gestures to [controller]. */
class DragGestureInput(
    private val controller: DragController,
    private val index: Int,
    private val enabled: Boolean,
    private val rangeStart: Float,
    private val rangeEnd: Float,
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(scope: PointerInputScope) {
        // End and cancel go to the same controller with different action codes; each movement goes
        // to DragHandler along with the scope, index, enabled flag and range bounds.
        scope.detectDragGestures(
            onDragEnd = DragControllerAction(controller, 3),
            onDragCancel = DragControllerAction(controller, 4),
            onDrag = DragHandler(index, controller, enabled, scope, rangeStart, rangeEnd),
        )
    }
}
