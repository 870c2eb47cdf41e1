/*
 * Forwards each status snapshot's state until the collecting coroutine is cancelled.
 */
package app.capture

/**
 * 收集 [CameraSource] 的状态流并转发给 [CaptureEngineManager]。
 */
class HighlightObserver(
    private val analyzer: CameraSource,
    private val sink: CaptureEngineManager,
) {
    suspend fun observe() {
        analyzer.status.collect { snap ->
            sink.updateState(snap.state)
        }
    }
}
