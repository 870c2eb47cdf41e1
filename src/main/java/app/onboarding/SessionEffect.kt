/*
 * Multiplies the zoom state by each pinch event's zoom factor.
 */
package app.onboarding

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pinch handling that scales the value in [zoomState].
 */
suspend fun PointerInputScope.SessionEffect(
    zoomState: MutableState<Float>,
) {
    // Factors compound with no clamping, so 1.0 × 1.1 × 1.1 gives 1.21.
    detectTransformGestures { _, _, zoom, _ ->
        zoomState.value = zoomState.value * zoom
    }
}
