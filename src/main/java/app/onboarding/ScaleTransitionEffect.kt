package app.onboarding

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.capture2.CaptureViewModel

/**
 * Resize drag handling; the start size is taken in dp from the pointer input area.
 */
suspend fun PointerInputScope.ScaleTransitionEffect(
    viewModel: CaptureViewModel,
    widthState: MutableState<Float>,
    heightState: MutableState<Float>,
) {
    // The local copy is used to turn the pixel size into dp, e.g. 1080 px at density 2.7 gives
    // 400.
    val density = density
    // The size states are set at drag start and then grow with each event's delta, so each
    // onResize call gets the start size plus the delta accumulated so far.
    detectDragGestures(
        onDragStart = {
            widthState.value = size.width / density
            heightState.value = size.height / density
            viewModel.onResizeStart(widthState.value, heightState.value)
        },
        onDrag = { change, dragAmount ->
            change.consume()
            widthState.value += dragAmount.x
            heightState.value += dragAmount.y
            viewModel.onResize(widthState.value, heightState.value)
        },
    )
}
