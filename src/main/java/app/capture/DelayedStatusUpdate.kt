/*
 * Waits three seconds, then does nothing if deviceFlow or failureCountFlow changed meanwhile;
 * otherwise shows an error whose text depends on whether the camera is opening with zoom above
 * zero.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.CaptureMarker
import kotlinx.coroutines.delay

internal suspend fun CaptureViewModel.delayedStatusUpdate(
    expectedState: CaptureMarker,
    expectedValue: Int
) {
    delay(3_000)
    if (deviceFlow.value != expectedState || failureCountFlow.value != expectedValue) {
        return
    }
    val camera = cameraController
    val resId = if (camera.openingState.value && camera.zoomState.value > 0f) {
        R.string.role_switch_auth_code_sent
    } else {
        R.string.role_switch_auth_failed
    }
    showError(getString2(resId))
}
