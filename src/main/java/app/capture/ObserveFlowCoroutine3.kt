/*
 * Collects camera zoom state into a CaptureStateHandler holding the view model, the calling scope
 * and a fresh w_2.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.w_2

internal suspend fun CoroutineScope.observeFlowCoroutine3(viewModel: CaptureViewModel) {
    // Shared counter handed to the collector
    val ref = w_2(0)
    viewModel.cameraController.zoomState.collect(CaptureStateHandler(ref, viewModel, this))
}
