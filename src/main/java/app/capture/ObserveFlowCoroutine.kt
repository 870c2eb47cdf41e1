/*
 * Suspends until the camera manager's state flow emits a value accepted by
 * IsSessionOpenPredicate(2, null), and discards that value.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.flow.first

@JvmName(name = "observeFlowCoroutine")
private suspend fun CaptureViewModel.observeFlowCoroutine() {
    val flow = this@observeFlowCoroutine.cameraManager.state
    flow.first(IsSessionOpenPredicate(2, null))
}
