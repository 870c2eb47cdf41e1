/*
 * Suspends until recorder.openingState is true, returning at once if it already is.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.flow.first

// 等待录制通道就绪的挂起点：挂起直至 openingState 变为 true
internal class StateFlowAwaiter(private val c: CaptureViewModel) {
    suspend fun await(): Any? = c.recorder.openingState.first { it }
}
