/*
 * Runs a plain drag gesture on a pointer input scope. Each drag step goes to a ZoomGesture built
 * from the window, the controller, the scope and both scale factors. Drag end and drag cancel fire
 * ActionInvoker with codes 13 and 14.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import app.director.ActionInvoker
import app.director.DirectorController
import app.director.DirectorWindow

class ScaledFlowCoroutine(
    private val sensor: DirectorController,
    private val config: DirectorWindow,
    private val scaleX: Float,
    private val scaleY: Float
) : suspend PointerInputScope.() -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectDragGestures(
            onDragEnd = ActionInvoker(sensor, 13),
            onDragCancel = ActionInvoker(sensor, 14),
            onDrag = ZoomGesture(config, sensor, scope, scaleX, scaleY)
        )
    }
}
