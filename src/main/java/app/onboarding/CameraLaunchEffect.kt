package app.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.capture2.CaptureViewModel

/**
 * Tap handling: a double tap toggles [visibleState], a single tap goes to the view model.
 */
suspend fun PointerInputScope.CameraLaunchEffect(
    viewModel: CaptureViewModel,
    visibleState: MutableState<Boolean>,
) {
    // Because onDoubleTap is set, a single tap is reported only after the double-tap timeout.
    // onTap gets the visibility at that moment.
    detectTapGestures(
        onDoubleTap = { visibleState.value = !visibleState.value },
        onTap = { offset -> viewModel.onPreviewTap(offset, visibleState.value) },
    )
}
