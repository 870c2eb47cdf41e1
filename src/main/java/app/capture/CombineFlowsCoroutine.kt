/*
 * Once both flows have emitted, pairs their latest status and enabled values on each change and
 * collects the pairs into ActionDispatchJob(this, 2).
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.flow.combine

@JvmName(name = "combineFlowsCoroutine")
private suspend fun CaptureViewModel.combineFlowsCoroutine() {
    combine(statusFlow, enabledFlow) { status, enabled ->
        Pair(status, enabled)
    }.collect(ActionDispatchJob(this, 2))
}
