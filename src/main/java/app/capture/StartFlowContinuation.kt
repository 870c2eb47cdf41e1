/*
 * Forwards every recorder timer state to the manager; invoke suspends until cancelled.
 */
package app.capture

class StartFlowContinuation(
    private val recorder: VideoRecorder,
    private val manager: CaptureEngineManager
) {
    suspend operator fun invoke(): Nothing = recorder.timerState.collect { manager.applyTimerState(it) }
}
