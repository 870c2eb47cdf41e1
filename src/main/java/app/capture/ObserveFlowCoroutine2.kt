/*
 * Reapplies the host's perspective overlay settings each time the recorder controller's state flow
 * emits, suspending while it collects.
 */
package app.capture


import app.capture2.CaptureViewModel
internal class ObserveFlowCoroutine2(
    private val host: CaptureViewModel,
) {
    suspend operator fun invoke() {
        host.recorder.controller.state.collect {
            host.applyPerspectiveOverlaySettings()
        }
    }
}
