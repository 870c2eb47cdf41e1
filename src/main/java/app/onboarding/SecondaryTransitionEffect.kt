package app.onboarding

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.capture2.CaptureViewModel

/**
 * Like [ScaleTransitionEffect], with the drag applied in the opposite direction.
 */
suspend fun PointerInputScope.SecondaryTransitionEffect(
    viewModel: CaptureViewModel,
    widthState: MutableState<Float>,
    heightState: MutableState<Float>,
) {
    // The start size is in dp, e.g. 900 px at density 3 gives 300.
    val density = density
    // Each event's delta is subtracted from the size states, so dragging right or down makes the
    // size passed to onResize smaller than the start size by the drag so far.
    detectDragGestures(
        onDragStart = {
            widthState.value = size.width / density
            heightState.value = size.height / density
            viewModel.onResizeStart(widthState.value, heightState.value)
        },
        onDrag = { change, dragAmount ->
            change.consume()
            widthState.value -= dragAmount.x
            heightState.value -= dragAmount.y
            viewModel.onResize(widthState.value, heightState.value)
        },
    )
}
