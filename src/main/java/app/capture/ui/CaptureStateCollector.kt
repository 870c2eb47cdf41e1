/*
 * Installs a horizontal drag detector on the pointer input scope. Drag start goes to a handler
 * over the boolean state, drag end to one over the int state, and each drag step to one built from
 * onClick and the progress float. All three handlers are built with variant 1.
 */
package app.capture.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** 指针输入:拖动开始、结束与拖动过程交给各自的处理器(带回调的变体)。 */
class CaptureStateCollector(
    val state: MutableState<Boolean>,
    val intState: MutableIntState,
    val onClick: (String) -> Unit,
    val progress: MutableFloatState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectHorizontalDragGestures(
            onDragStart = DragStartHandler(state, 1),
            onDragEnd = DragEndHandler(intState, 1),
            onHorizontalDrag = DragHandler(onClick, progress, 1)
        )
    }
}
