/*
 * Installs a horizontal drag detector whose start handler writes the boolean state and whose end
 * handler writes the int state. The drag handler receives the Context and the progress float. All
 * three handlers use variant 0, whereas CaptureStateCollector builds the same handlers with
 * variant 1 and a callback.
 */
package app.capture.ui

import android.content.Context
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** 指针输入:拖动开始、结束与拖动过程交给各自的处理器(带 Context 的变体)。 */
class SignInStateCollector(
    val state: MutableState<Boolean>,
    val intState: MutableIntState,
    val context: Context,
    val progress: MutableFloatState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectHorizontalDragGestures(
            onDragStart = DragStartHandler(state, 0),
            onDragEnd = DragEndHandler(intState, 0),
            onHorizontalDrag = DragHandler(context, progress, 0)
        )
    }
}
